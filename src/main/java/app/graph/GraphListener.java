package app.graph;

/** Listener of a Graph: gets a GraphEvent after each change. */
public interface GraphListener {

    void onGraphEvent(Object event);
}
