package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RedoAction extends AbstractAction {
    private final EditHistory outer;
    RedoAction (EditHistory thisOuter) {
        super("Redo");
        this.outer = thisOuter;
        this.setEnabled(false);
    }

    public void actionPerformed (ActionEvent e) {
        outer.redo();
        // Runs after every redo, so the action states follow the changed history.
        EditHistory.updateActions(outer);
    }
}
