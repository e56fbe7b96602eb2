// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;
import java.awt.Component;

public final class Messages {
  public static void showWarningDialog(String message, String title) {
    JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);
  }

  /** A text field under the message; OK is enabled while the validator accepts the text. Null on cancel. */
  public static String showInputDialog(Component parent, String message, String title, Icon icon, String initialValue,
                                       InputValidator validator) {
    JTextField field = new JTextField(initialValue == null ? "" : initialValue, 30);
    // This stub ignores parent and takes the active window as owner; the platform uses parent as
    // the dialog's owner.
    DialogWrapper dialog = new DialogWrapper(null) {
      {
        setTitle(title);
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(message, icon, JLabel.LEFT), BorderLayout.NORTH);
        panel.add(field, BorderLayout.CENTER);
        return panel;
      }

      @Override
      public JComponent getPreferredFocusedComponent() {
        return field;
      }

      @Override
      protected void doOKAction() {
        if (validator == null || validator.canClose(field.getText())) super.doOKAction();
      }
    };
    if (validator != null) {
      Runnable check = () -> dialog.setOKActionEnabled(validator.checkInput(field.getText()));
      check.run();
      field.getDocument().addDocumentListener(new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
          check.run();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
          check.run();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
          check.run();
        }
      });
    }
    return dialog.showAndGet() ? field.getText() : null;
  }
}
