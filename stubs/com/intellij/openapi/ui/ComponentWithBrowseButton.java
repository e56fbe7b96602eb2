// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;

/** A component with a "..." button beside it. */
public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  /**
   * Unlike the platform class, whose BrowseFolderActionListener shows the platform's own file
   * chooser, this stub shows a plain Swing JFileChooser.
   */
  private final Comp childComponent;
  private final JButton browseButton = new JButton("...");

  public ComponentWithBrowseButton(Comp component, ActionListener browseActionListener) {
    super(new BorderLayout(2, 0));
    childComponent = component;
    add(component, BorderLayout.CENTER);
    add(browseButton, BorderLayout.EAST);
    if (browseActionListener != null) browseButton.addActionListener(browseActionListener);
  }

  public final Comp getChildComponent() {
    return childComponent;
  }

  public JButton getButton() {
    return browseButton;
  }

  public void addActionListener(ActionListener listener) {
    browseButton.addActionListener(listener);
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    childComponent.setEnabled(enabled);
    browseButton.setEnabled(enabled);
  }

  /** Opens a file chooser at {@link #getInitialFile()} and puts the chosen path into the component. */
  public static class BrowseFolderActionListener<T extends JComponent> implements ActionListener {
    private final String title;
    private final ComponentWithBrowseButton<T> textComponent;
    private final FileChooserDescriptor fileChooserDescriptor;
    private final TextComponentAccessor<? super T> accessor;

    /**
     * This stub ignores the description and the project; the platform's listener passes both to
     * its file chooser dialog.
     */
    public BrowseFolderActionListener(String title, String description, ComponentWithBrowseButton<T> textField, Project project,
                                      FileChooserDescriptor fileChooserDescriptor, TextComponentAccessor<? super T> accessor) {
      this.title = title;
      this.textComponent = textField;
      this.fileChooserDescriptor = fileChooserDescriptor;
      this.accessor = accessor;
    }

    /** The file the component names, when it exists. */
    protected VirtualFile getInitialFile() {
      String text = accessor.getText(textComponent.getChildComponent());
      if (text == null || text.isBlank()) return null;
      return LocalFileSystem.getInstance().findFileByNioFile(Path.of(text.trim()));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser();
      chooser.setDialogTitle(title);
      chooser.setFileHidingEnabled(false);
      // Only the descriptor's file-or-folder choice is used here; its other settings, such as file
      // filters, do not reach the Swing chooser.
      chooser.setFileSelectionMode(!fileChooserDescriptor.isChooseFolders() ? JFileChooser.FILES_ONLY
                                   : fileChooserDescriptor.isChooseFiles() ? JFileChooser.FILES_AND_DIRECTORIES
                                   : JFileChooser.DIRECTORIES_ONLY);
      VirtualFile initial = getInitialFile();
      if (initial != null) {
        File file = initial.toNioPath().toFile();
        if (file.isDirectory()) chooser.setCurrentDirectory(file);
        else chooser.setSelectedFile(file);
      }
      if (chooser.showOpenDialog(textComponent) == JFileChooser.APPROVE_OPTION) {
        accessor.setText(textComponent.getChildComponent(), chooser.getSelectedFile().getPath());
      }
    }
  }
}
