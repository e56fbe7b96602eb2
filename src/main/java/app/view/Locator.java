package app.view;

/** Finds the node realizer an edge end is attached to. */
public interface Locator {
    NodeBox getNodeBox();
}
