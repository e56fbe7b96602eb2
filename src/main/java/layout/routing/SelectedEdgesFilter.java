/*
 * Data provider whose getBool answers true only for Edge objects selected in the graph passed to
 * the constructor.
 */
package layout.routing;

import graphlib.util.DataProviderAdapter;
import app.graph.Edge;
import app.view.ViewGraph;

/**
 * Accepts only edges that are selected in the given graph.
 */
class SelectedEdgesFilter extends DataProviderAdapter {
  private final ViewGraph graph;
  private final ChannelEdgeRouter outer;

  SelectedEdgesFilter(final ChannelEdgeRouter outer, final ViewGraph graph) {
    this.outer = outer;
    this.graph = graph;
  }

  /**
   * Any other object, null included, yields false.
   */
  public boolean getBool(final Object edge) {
    return edge instanceof Edge 
        && this.graph.isEdgeSelected((Edge)edge);
  }
}
