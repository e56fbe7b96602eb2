package app.view;

import app.graph.Node;
import app.util.Filter;

/** Accepts the selected nodes of a view graph. */
public class SelectedNodeFilter implements Filter {
    private final ViewGraph graph;

    public SelectedNodeFilter(ViewGraph graph) {
        this.graph = graph;
    }

    public boolean accepts(Object o) {
        return o instanceof Node && graph.isNodeSelected((Node) o);
    }
}
