// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.notification;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/** A balloon: a small window at the top right of the screen with the title, the content and the actions. */
public class Notification {
  public enum CollapseActionsDirection { KEEP_LEFTMOST, KEEP_RIGHTMOST }

  private final String title;
  private final String content;
  private final NotificationType type;
  private final List<AnAction> actions = new ArrayList<>();
  private CollapseActionsDirection collapseDirection = CollapseActionsDirection.KEEP_RIGHTMOST;
  private String dropDownText = "Actions";
  private JDialog window;
  private boolean expired;

  /**
   * The groupId argument is ignored in this stub, unlike the platform, where the notification
   * keeps it and getGroupId returns it.
   */
  public Notification(String groupId, String title, String content, NotificationType type) {
    this.title = title;
    this.content = content;
    this.type = type;
  }

  public Notification setCollapseDirection(CollapseActionsDirection direction) {
    collapseDirection = direction;
    return this;
  }

  public Notification setDropDownText(String text) {
    dropDownText = text;
    return this;
  }

  public Notification addAction(AnAction action) {
    actions.add(action);
    return this;
  }

  /** Shows the balloon; with more than two actions, all but the one kept go under the drop-down. */
  public void notify(Project project) {
    // The project argument is ignored and the balloon is built here as a dialog on the calling
    // thread, whereas the platform hands the notification to its own notification system for that
    // project.
    if (expired) return;
    window = new JDialog();
    window.setTitle(title);
    window.setFocusableWindowState(false);
    JPanel panel = new JPanel(new BorderLayout(0, 6));
    panel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 10));
    panel.add(new JLabel("<html><b>" + type + "</b> " + content + "</html>"), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
    List<AnAction> shown = actions;
    List<AnAction> collapsed = List.of();
    if (actions.size() > 2) {
      int kept = collapseDirection == CollapseActionsDirection.KEEP_LEFTMOST ? 0 : actions.size() - 1;
      shown = List.of(actions.get(kept));
      collapsed = new ArrayList<>(actions);
      collapsed.remove(kept);
    }
    for (AnAction action : shown) buttons.add(button(action));
    if (!collapsed.isEmpty()) {
      JPopupMenu menu = new JPopupMenu();
      for (AnAction action : collapsed) {
        JMenuItem item = new JMenuItem(action.getTemplatePresentation().getText());
        item.addActionListener(e -> perform(action));
        menu.add(item);
      }
      JButton more = new JButton(dropDownText + " \u25BE");
      more.addActionListener(e -> menu.show(more, 0, more.getHeight()));
      buttons.add(more);
    }
    panel.add(buttons, BorderLayout.SOUTH);
    window.setContentPane(panel);
    window.pack();
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
    window.setLocation(screen.x + screen.width - window.getWidth() - 10, screen.y + 10);
    window.setVisible(true);
  }

  private JButton button(AnAction action) {
    JButton button = new JButton(action.getTemplatePresentation().getText());
    button.addActionListener(e -> perform(action));
    return button;
  }

  private void perform(AnAction action) {
    AnActionEvent event = new AnActionEvent(action.getTemplatePresentation().clone());
    if (action instanceof NotificationAction notificationAction) notificationAction.actionPerformed(event, this);
    else action.actionPerformed(event);
  }

  public void expire() {
    expired = true;
    if (window != null) window.dispose();
  }
}
