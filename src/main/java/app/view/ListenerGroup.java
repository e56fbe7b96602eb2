package app.view;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/** Hands each event on to its listeners, in the order they were added. */
public class ListenerGroup implements PropertyChangeListener {

    private final List<PropertyChangeListener> listeners = new ArrayList<>();

    public ListenerGroup() {
    }

    public void add(PropertyChangeListener l) {
        listeners.add(l);
    }

    public void propertyChange(PropertyChangeEvent e) {
        for (PropertyChangeListener l : new ArrayList<>(listeners)) {
            l.propertyChange(e);
        }
    }
}
