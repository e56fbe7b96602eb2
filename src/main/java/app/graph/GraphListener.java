package app.graph;

/** Told of a graph's events. */
public interface GraphListener {
    void onGraphEvent(Object event);
}
