// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import java.awt.Color;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * Runs a validator on each change of a text component and shows its error on the component it is installed on: a red
 * outline and the message as tool tip. Disposing the parent stops it.
 */
public class ComponentValidator {
  private static final String KEY = "ComponentValidator";
  private final Disposable parent;
  private Supplier<? extends ValidationInfo> validator = () -> null;
  private JComponent component;
  private Border border;
  private ValidationInfo validationInfo;

  public ComponentValidator(Disposable parent) {
    this.parent = parent;
  }

  public static Optional<ComponentValidator> getInstance(JComponent component) {
    return Optional.ofNullable((ComponentValidator)component.getClientProperty(KEY));
  }

  public ComponentValidator withValidator(Supplier<? extends ValidationInfo> validator) {
    this.validator = validator;
    return this;
  }

  public ComponentValidator andRegisterOnDocumentListener(JTextComponent textComponent) {
    DocumentListener listener = new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        revalidate();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        revalidate();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        revalidate();
      }
    };
    textComponent.getDocument().addDocumentListener(listener);
    Disposer.register(parent, () -> textComponent.getDocument().removeDocumentListener(listener));
    return this;
  }

  public ComponentValidator installOn(JComponent component) {
    this.component = component;
    component.putClientProperty(KEY, this);
    border = component.getBorder();
    Disposer.register(parent, () -> {
      component.putClientProperty(KEY, null);
      component.setBorder(border);
      component.setToolTipText(null);
    });
    return this;
  }

  public void revalidate() {
    validationInfo = validator.get();
    if (component != null) {
      component.setBorder(validationInfo == null ? border : BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.RED), border));
      component.setToolTipText(validationInfo == null ? null : validationInfo.message);
    }
  }

  public ValidationInfo getValidationInfo() {
    return validationInfo;
  }
}
