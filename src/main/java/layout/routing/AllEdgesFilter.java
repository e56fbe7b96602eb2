package layout.routing;

import app.graph.Edge;
import graphlib.util.DataProviderAdapter;

/**
 * Accepts every edge.
 */
class AllEdgesFilter extends DataProviderAdapter {
  private final ChannelEdgeRouter outer;

  AllEdgesFilter(final ChannelEdgeRouter outer) {
    this.outer = outer;
  }

  public boolean getBool(final Object edge) {
    return edge instanceof Edge;
  }
}
