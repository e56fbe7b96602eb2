/*
 * Data provider for edge filtering whose getBool answers true for any Edge object and false for
 * anything else, null included.
 */
package layout.routing;

import app.graph.Edge;
import graphlib.util.DataProviderAdapter;

/**
 * Accepts every edge.
 */
class AllEdgesFilter extends DataProviderAdapter {
  AllEdgesFilter(final ChannelEdgeRouter outer) {
  }

  public boolean getBool(final Object edge) {
    return edge instanceof Edge;
  }
}
