/*
 * Opens SSH-related IDE windows and prints what the user chose in each, then ends the process with
 * System.exit(0). Every window is shown through SwingUtilities.invokeAndWait, so the calling
 * thread reads the result only after the window has closed. sftpBrowse parses its target with
 * SshCommands.Target and opens an SFTP channel before its dialog, then closes the channel and
 * disposes the connection service. sshOptions and privateKey share the dialog helper, whose OK
 * button is gated by a validation supplier.
 */
package example;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.Disposer;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.SshConnectionService;
import com.intellij.ssh.channels.SftpChannel;
import com.intellij.ssh.rsync.RsyncConfigurable;
import com.intellij.ssh.rsync.RsyncService;
import com.intellij.ssh.ui.PrivateKeyBrowseListener;
import com.intellij.ssh.ui.sftpBrowser.SftpBrowserDialog;
import com.intellij.ssh.ui.unified.SshConnectionConfigPatchForm;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** The SSH UI commands of the example host: each opens its window and prints what the user chose. */
final class SshUiCommands {
  /** A dialog around a panel; OK closes it only while validate gives no message. */
  private static DialogWrapper dialog(String title, JComponent panel, java.util.function.Supplier<ValidationInfo> validate) {
    return new DialogWrapper(null) {
      {
        setTitle(title);
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return panel;
      }

      @Override
      protected void doOKAction() {
        // A non-null message is shown as a warning and the dialog stays open; only a null result
        // lets OK close it.
        ValidationInfo info = validate.get();
        if (info != null) Messages.showWarningDialog(info.message, title);
        else super.doOKAction();
      }
    };
  }

  /** sftp-browse USER@HOST[:PORT] [auth options] [--folders] [PATH]: the remote file tree; prints the chosen path. */
  static void sftpBrowse(String[] args) throws Exception {
    SshCommands.Target target = new SshCommands.Target(args[0]);
    boolean foldersOnly = false;
    String path = null;
    for (int i = 1; i < args.length; i++) {
      // Auth options are tried first; any other argument that is not --folders becomes the path,
      // and the last such argument wins.
      int last = target.option(args, i);
      if (last >= 0) i = last;
      else if (args[i].equals("--folders")) foldersOnly = true;
      else path = args[i];
    }
    // Passes true here, where ssh-exec passes whether a display exists.
    SftpChannel channel = RemoteCredentialsUtil.connectionBuilder(target, null, null, true, null).openSftpChannel(30);
    boolean folders = foldersOnly;
    String start = path;
    // A one-element array lets the lambda hand the chosen path back to this thread.
    String[] chosen = {null};
    SwingUtilities.invokeAndWait(() -> {
      SftpBrowserDialog browser = new SftpBrowserDialog(channel, null, folders, target.host, start, true);
      if (browser.showAndGet()) chosen[0] = browser.getResult();
    });
    System.out.println(chosen[0] == null ? "cancelled" : chosen[0]);
    // The channel is closed and the service disposed before the exit.
    channel.close();
    SshConnectionService.getInstance().dispose();
    System.exit(0);
  }

  /** ssh-options: the advanced SSH parameters form; prints the patch that OK applies. */
  static void sshOptions(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // The disposable is the form's parent and is disposed only after the patch is printed.
      Disposable disposable = Disposer.newDisposable("ssh-options");
      SshConnectionConfigPatchForm form = new SshConnectionConfigPatchForm(disposable);
      boolean ok = dialog("SSH Options", form.getPanel(), form::getValidationInfo).showAndGet();
      // The patch is applied and printed only on OK.
      System.out.println(ok ? form.applyAndGet() : "cancelled");
      Disposer.dispose(disposable);
    });
    System.exit(0);
  }

  /** rsync-settings: the Rsync settings page with Apply; prints the settings of RsyncService afterwards. */
  static void rsyncSettings(String[] args) throws Exception {
    // RsyncService is read after the settings dialog closes, so the output shows the values after
    // any Apply.
    SwingUtilities.invokeAndWait(() -> ShowSettingsUtil.getInstance().showSettingsDialog(null, RsyncConfigurable.class));
    RsyncService settings = RsyncService.getInstance();
    System.out.println("rsync: " + settings.getRsyncPath() + "\nuse specific shell: " + settings.getUseSpecificShell() +
                       "\nshell: " + settings.getShellPath() + "\noptions: " + settings.getOptions());
    System.exit(0);
  }

  /** private-key: a file field whose browse button starts in ~/.ssh; prints the chosen file. */
  static void privateKey(String[] args) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      TextFieldWithBrowseButton field = new TextFieldWithBrowseButton();
      field.getTextField().setColumns(40);
      field.addActionListener(new PrivateKeyBrowseListener(field, FileChooserDescriptorFactory.createSingleFileDescriptor(),
                                                           "Private Key", TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT));
      // The validator always gives null, so OK always closes this dialog.
      boolean ok = dialog("Private Key File", field, () -> null).showAndGet();
      // An empty field prints as cancelled even after OK.
      System.out.println(ok && !field.getText().isEmpty() ? field.getText() : "cancelled");
    });
    System.exit(0);
  }
}
