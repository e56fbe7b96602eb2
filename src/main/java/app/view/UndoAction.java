/*
 * Swing action labelled Undo that starts disabled. When triggered, it calls undo on its edit
 * history and then has EditHistory update the actions.
 */
package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {
	
	private final EditHistory history;
	
	UndoAction(EditHistory history){
		super("Undo");
		this.history = history;
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		history.undo();
		EditHistory.updateActions(history);
	}

}
