package layout.routing;

import app.graph.Edge;
import app.view.ViewGraph;
import graphlib.util.DataProviderAdapter;

/**
 * Accepts only edges whose source or target node is selected in the given graph.
 */
class EdgesAtSelectedNodesFilter extends DataProviderAdapter {
  private final ViewGraph graph;
  EdgesAtSelectedNodesFilter(final ChannelEdgeRouter outer, final ViewGraph graph) {
    this.graph = graph;
  }

  public boolean getBool(final Object edge) {
    return edge instanceof Edge
        && (this.graph.isNodeSelected(((Edge)edge).source()) || this.graph.isNodeSelected(((Edge)edge).target()));
  }
}
