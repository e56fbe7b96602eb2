package app.view;

import java.awt.Component;

/** Told when a watched container gains or loses a child. */
interface ComponentHost {

    void childAdded(Component c);

    void childRemoved(Component c);
}
