package app.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ModeAction2 extends AbstractAction {

    private final ModeController controller;

    ModeAction2( final ModeController controller, final String name ) {
        super( name );
        this.controller = controller;
    }

    public void actionPerformed( final ActionEvent ev ) {
        // Mode value 3 is always applied, to whatever target the controller derives from the
        // event.
        this.controller.applyMode( (byte) 3, this.controller.resolveTarget( ev ) );
    }
}
