package app.view;

import app.util.Filter;

/** Accepts the selected bends of a view graph. */
public class SelectedBendFilter implements Filter {
    private final ViewGraph graph;

    public SelectedBendFilter(ViewGraph graph) {
        this.graph = graph;
    }

    public boolean accepts(Object o) {
        return o instanceof Bend && graph.isSelected((Bend) o);
    }
}
