/*
 * Reacts to any property change from the owner's diagram. When the old value is a ViewGraph and
 * the owner holds a listener, that listener is removed from the old graph and cleared. The owner
 * is refreshed in every case.
 */
package app.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ChangeDispatcher implements PropertyChangeListener
{
    private final DiagramBinding owner;
    
    ChangeDispatcher(final DiagramBinding owner) {
        this.owner = owner;
    }
    
    @Override
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        if (DiagramBinding.getListener(this.owner) != null && propertyChangeEvent.getOldValue() instanceof ViewGraph) {
            ((ViewGraph)propertyChangeEvent.getOldValue()).removeListener(DiagramBinding.getListener(this.owner));
            DiagramBinding.setListener(this.owner, null);
        }
        this.owner.refresh();
    }
}
