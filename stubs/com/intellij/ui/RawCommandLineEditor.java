// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.ui;

import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.util.List;
import java.util.function.Function;

/** A text field holding a command line as raw text. */
public class RawCommandLineEditor extends JPanel {
  private final JTextField textField = new JTextField();

  public RawCommandLineEditor(Function<String, List<String>> lineParser, Function<List<String>, String> lineJoiner) {
    super(new BorderLayout());
    add(textField, BorderLayout.CENTER);
  }

  public String getText() {
    return textField.getText();
  }

  public void setText(String text) {
    textField.setText(text);
  }

  public JTextField getTextField() {
    return textField;
  }
}
