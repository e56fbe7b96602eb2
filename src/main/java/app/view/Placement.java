package app.view;

/** Where an edge end is attached: its anchor and the anchor's data. */
public interface Placement {
    Anchor getNode();
}
