/*
 * A Swing action labelled Redo that starts disabled; each trigger calls redo on the edit history
 * and then has EditHistory update the action states.
 */
package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RedoAction extends AbstractAction {
    private final EditHistory history;
    RedoAction (EditHistory history) {
        super("Redo");
        this.history = history;
        this.setEnabled(false);
    }

    public void actionPerformed (ActionEvent e) {
        history.redo();
        EditHistory.updateActions(history);
    }
}
