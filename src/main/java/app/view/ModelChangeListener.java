/*
 * Removes itself from its ChangeSource once a change event shows the source has no listeners left,
 * and clears the host's registration by setting it to null.
 */
package app.view;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ModelChangeListener implements ChangeListener {

    private final ListenerHost host;

    private ModelChangeListener( final ListenerHost host ) {
        super();
        this.host = host;
    }

    public void stateChanged( final ChangeEvent ev ) {
        final ChangeSource source = (ChangeSource) ev.getSource();
        if ( !source.hasListeners() ) {
            source.removeListener( this );
            ListenerHost.setRegistration( this.host, null );
        }
    }
}
