package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModeAction extends AbstractAction {
	
	private final ModeController master;
	
	ModeAction(ModeController toolbar, String id){
		super(id);
		master = toolbar;
	}

	public void actionPerformed(ActionEvent e) {
		// Always applies mode 0 to the target resolved from the event.
		master.applyMode((byte)0, master.resolveTarget(e));
	}
	
}
