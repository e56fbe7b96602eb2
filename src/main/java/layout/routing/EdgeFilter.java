/*
 * Data provider whose getBool answers true only for Edge objects selected in the graph passed to
 * the constructor.
 */
package layout.routing;

import layout.base.DataProviderAdapter;
import layout.graph.Edge;
import layout.view.Graph;

/**
 * Accepts only edges that are selected in the given graph.
 */
class EdgeFilter extends DataProviderAdapter {
  private final Graph graph;
  private final RoutingModule outer;

  EdgeFilter(final RoutingModule outer, final Graph graph) {
    this.outer = outer;
    this.graph = graph;
  }

  /**
   * Any other object, null included, yields false.
   */
  public boolean getBool(final Object edge) {
    return edge instanceof Edge 
        && this.graph.isSelected((Edge)edge);
  }
}
