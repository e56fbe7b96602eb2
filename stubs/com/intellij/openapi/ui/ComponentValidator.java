// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.DocumentAdapter;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.util.function.Supplier;

/**
 * Runs a validator on each change of a text component and shows its error on the component it is installed on: a red
 * outline and the message as tool tip. Disposing the parent stops it.
 */
public class ComponentValidator {
  private final Disposable parent;
  private Supplier<? extends ValidationInfo> validator = () -> null;
  private JComponent component;
  private Border border;

  public ComponentValidator(Disposable parent) {
    this.parent = parent;
  }

  public ComponentValidator withValidator(Supplier<? extends ValidationInfo> validator) {
    this.validator = validator;
    return this;
  }

  public ComponentValidator andRegisterOnDocumentListener(JTextComponent textComponent) {
    DocumentAdapter listener = new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        revalidate();
      }
    };
    textComponent.getDocument().addDocumentListener(listener);
    Disposer.register(parent, () -> textComponent.getDocument().removeDocumentListener(listener));
    return this;
  }

  public ComponentValidator installOn(JComponent component) {
    this.component = component;
    border = component.getBorder();
    Disposer.register(parent, () -> {
      component.setBorder(border);
      component.setToolTipText(null);
    });
    return this;
  }

  private void revalidate() {
    ValidationInfo validationInfo = validator.get();
    if (component != null) {
      component.setBorder(validationInfo == null ? border : BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.RED), border));
      component.setToolTipText(validationInfo == null ? null : validationInfo.message);
    }
  }
}
