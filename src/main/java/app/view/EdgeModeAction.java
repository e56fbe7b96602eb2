package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class EdgeModeAction extends AbstractAction {

    private final ModeController controller;

    EdgeModeAction( final ModeController controller, final String name ) {
        super( name );
        this.controller = controller;
    }

    public void actionPerformed( final ActionEvent ev ) {
        // The edge creation mode is always applied, to whatever target the controller derives from
        // the event.
        this.controller.applyMode( ModeController.CREATE_EDGES, this.controller.resolveTarget( ev ) );
    }
}
