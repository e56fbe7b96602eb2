package app.view;

import app.core.Capability;
import app.graph.Graph;

/**
 * A component that exposes a {@link Graph}.
 */
public interface GraphProvider extends Capability {

    /** Returns the graph of this component. */
    Graph getGraph();

}
