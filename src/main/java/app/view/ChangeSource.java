package app.view;

import javax.swing.event.ChangeListener;

/** A source of change events whose listeners can be asked for and removed. */
interface ChangeSource {

    boolean hasListeners();

    void removeListener(ChangeListener l);
}
