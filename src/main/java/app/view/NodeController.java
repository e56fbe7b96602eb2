package app.view;

import app.graph.Graph;

/** The controller of a NodeImpl: exposes the graph of the provider the element was made with. */
public class NodeController implements GraphProvider {

    private final NodeImpl element;

    public NodeController(NodeImpl element) {
        this.element = element;
    }

    public Graph getGraph() {
        return this.element.getPrototype() instanceof GraphProvider provider ? provider.getGraph() : null;
    }
}
