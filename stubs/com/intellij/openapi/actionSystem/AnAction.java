// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.openapi.actionSystem;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import java.awt.event.ActionEvent;

public abstract class AnAction {
  private final Presentation templatePresentation = new Presentation();

  public AnAction() {
  }

  public AnAction(String text) {
    this(text, null, null);
  }

  public AnAction(String text, String description, Icon icon) {
    templatePresentation.setText(text);
    templatePresentation.setDescription(description);
    templatePresentation.setIcon(icon);
  }

  public final Presentation getTemplatePresentation() {
    return templatePresentation;
  }

  public abstract void actionPerformed(AnActionEvent e);

  public void update(AnActionEvent e) {
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.BGT;
  }

  /** Binds the shortcut's keys in {@code component} while it or a child has the focus: update, then perform if enabled. */
  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
    if (component == null) return;
    for (KeyStroke keyStroke : shortcutSet.getKeyStrokes()) {
      Object key = this + ":" + keyStroke;
      component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, key);
      component.getActionMap().put(key, new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent event) {
          AnActionEvent e = new AnActionEvent(templatePresentation.clone());
          update(e);
          if (e.getPresentation().isEnabled()) AnAction.this.actionPerformed(e);
        }
      });
    }
  }
}
