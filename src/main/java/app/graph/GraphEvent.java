package app.graph;

/** A change of a Graph: its type, and the node or edge it concerns (null for the pre- and post-events). */
public final class GraphEvent {

    public static final int NODE_CREATED = 0;
    public static final int NODE_REINSERTED = 1;
    public static final int NODE_REMOVED = 2;
    public static final int EDGE_CREATED = 3;
    public static final int EDGE_REINSERTED = 4;
    public static final int EDGE_REMOVED = 5;
    public static final int PRE_EVENT = 6;
    public static final int POST_EVENT = 7;

    private final Graph graph;
    private final int type;
    private final Object subject;

    public GraphEvent(Graph graph, int type, Object subject) {
        this.graph = graph;
        this.type = type;
        this.subject = subject;
    }

    public Graph getGraph() {
        return graph;
    }

    public int getType() {
        return type;
    }

    public Object getSubject() {
        return subject;
    }
}
