// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;

import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
  public TextFieldWithBrowseButton() {
    super(new JTextField(), null);
  }

  public JTextField getTextField() {
    return getChildComponent();
  }

  public String getText() {
    return getTextField().getText();
  }

  public void setText(String text) {
    getTextField().setText(text);
  }

  /**
   * The listener here ignores description and project, as in ComponentWithBrowseButton.
   */
  public void addBrowseFolderListener(String title, String description, Project project, FileChooserDescriptor descriptor) {
    addActionListener(new BrowseFolderActionListener<>(title, description, this, project, descriptor,
                                                       TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT));
  }
}
