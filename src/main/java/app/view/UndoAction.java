package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class UndoAction extends AbstractAction {
	
	private final EditHistory master;
	
	UndoAction(EditHistory la){
		super("Undo");
		master = la;
		// Starts disabled; after each undo the history refreshes its actions.
		setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		master.undo();
		EditHistory.updateActions(master);
	}

}
