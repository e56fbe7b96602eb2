// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** A modal Swing dialog: the centre panel, the south additional panel on the left, OK and Cancel on the right. */
public abstract class DialogWrapper {
  public static final int OK_EXIT_CODE = 0;
  public static final int CANCEL_EXIT_CODE = 1;
  public static final String DIALOG_CONTENT_PANEL_PROPERTY = "DialogWrapper.contentPanel";

  private final JDialog window;
  private final Disposable disposable = Disposer.newDisposable("DialogWrapper");
  /**
   * The OK action calls doOKAction directly; the platform's OK action first runs the dialog's
   * validation and keeps the dialog open while that reports errors.
   */
  private final Action okAction = new AbstractAction("OK") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doOKAction();
    }
  };
  private final Action cancelAction = new AbstractAction("Cancel") {
    @Override
    public void actionPerformed(ActionEvent e) {
      doCancelAction();
    }
  };
  private int exitCode = CANCEL_EXIT_CODE;
  private boolean closed;

  /**
   * This stub ignores the project and takes the active window as owner; the platform uses the
   * project to choose the dialog's parent window.
   */
  protected DialogWrapper(Project project) {
    window = new JDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), Dialog.ModalityType.APPLICATION_MODAL);
    window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    window.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancelAction();
      }

      @Override
      public void windowOpened(WindowEvent e) {
        JComponent focused = getPreferredFocusedComponent();
        if (focused != null) focused.requestFocusInWindow();
      }
    });
  }

  protected void init() {
    JPanel root = new JPanel(new BorderLayout(0, 8));
    root.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JComponent center = createCenterPanel();
    if (center != null) root.add(center, BorderLayout.CENTER);
    JPanel south = new JPanel(new BorderLayout());
    JComponent additional = createSouthAdditionalPanel();
    if (additional != null) south.add(additional, BorderLayout.WEST);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    JButton ok = new JButton(okAction);
    buttons.add(ok);
    buttons.add(new JButton(cancelAction));
    south.add(buttons, BorderLayout.EAST);
    root.add(south, BorderLayout.SOUTH);
    root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    root.getActionMap().put("cancel", cancelAction);
    window.setContentPane(root);
    window.getRootPane().setDefaultButton(ok);
    window.pack();
    Dimension size = getInitialSize();
    if (size != null) window.setSize(size);
    window.setLocationRelativeTo(window.getOwner());
  }

  protected abstract JComponent createCenterPanel();

  protected JComponent createSouthAdditionalPanel() {
    return null;
  }

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  protected Dimension getInitialSize() {
    return null;
  }

  /**
   * Nothing here reads this key, so size and position are never saved; the platform stores and
   * restores them under a non-null key.
   */
  protected String getDimensionServiceKey() {
    return null;
  }

  public String getTitle() {
    return window.getTitle();
  }

  public void setTitle(String title) {
    window.setTitle(title);
  }

  public void setResizable(boolean resizable) {
    window.setResizable(resizable);
  }

  public boolean isResizable() {
    return window.isResizable();
  }

  public void setOKButtonText(String text) {
    okAction.putValue(Action.NAME, text);
  }

  public Action getOKAction() {
    return okAction;
  }

  public boolean isOKActionEnabled() {
    return okAction.isEnabled();
  }

  public void setOKActionEnabled(boolean enabled) {
    okAction.setEnabled(enabled);
  }

  public Disposable getDisposable() {
    return disposable;
  }

  public Window getWindow() {
    return window;
  }

  public int getExitCode() {
    return exitCode;
  }

  public void pack() {
    window.pack();
  }

  /** Blocks until the dialog closes. */
  public void show() {
    if (!closed) window.setVisible(true);
  }

  public boolean showAndGet() {
    show();
    return exitCode == OK_EXIT_CODE;
  }

  public void close(int exitCode) {
    if (closed) return;
    closed = true;
    this.exitCode = exitCode;
    window.dispose();
    Disposer.dispose(disposable);
  }

  protected void doOKAction() {
    if (okAction.isEnabled()) close(OK_EXIT_CODE);
  }

  public void doCancelAction() {
    close(CANCEL_EXIT_CODE);
  }
}
