/*
 * Base for mouse targets bound to a component: subclasses supply the cursor and handle each event,
 * which handleMouse passes on with the event's own ID. dispatch lets them forward an event to
 * another component, with new coordinates and ID, through the owning FloatingMouseHandler.
 */
package app.view;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

abstract class FloatingTarget {
    private final FloatingMouseHandler owner;

    private JComponent component;

    FloatingTarget( final FloatingMouseHandler owner, final JComponent component ) {
        super();
        this.owner = owner;
        this.component = component;
    }

    public JComponent getComponent() {
        return this.component;
    }

    public abstract Cursor getCursor();

    public void handleMouse( final MouseEvent event ) {
        this.handleMouseEvent( event, event.getID() );
    }

    public abstract void handleMouseEvent( final MouseEvent event, final int eventID );

    protected void dispatch( final Component comp, final MouseEvent ev, final int x, final int y, final int id ) {
        this.owner.dispatchMouseEvent( comp, ev, x, y, id );
    }
}
