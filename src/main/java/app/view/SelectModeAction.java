package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectModeAction extends AbstractAction {
	
	private final ModeController controller;
	
	SelectModeAction(ModeController controller, String name){
		super(name);
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent e) {
		// Always applies the select mode to the target resolved from the event.
		controller.applyMode(ModeController.SELECT, controller.resolveTarget(e));
	}
	
}
