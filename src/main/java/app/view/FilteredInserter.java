/*
 * Copies nodes and edges from a source graph into a target graph through the GraphCopier hooks,
 * keeping only elements the InsertionFilter accepts. insertInto runs prepare, then copies nodes
 * while recording each original and its copy in a map, then copies edges whose endpoints resolve
 * to target nodes, and finally calls finish with both maps. An endpoint with no recorded copy is
 * handed to the GraphRouter. The three insert methods differ only in which cursors and output
 * lists they pass as null.
 */
package app.view;

import java.util.Map;
import app.copy.CopyFactory;
import app.copy.GraphCopier;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

final class FilteredInserter
extends GraphCopier
{
  /**
   * May be null, in which case every node and edge passes the checks below.
   */
  private final InsertionFilter filter;
  private final GraphRouter router;
  
  FilteredInserter(final GraphRouter router, final CopyFactory factory, final InsertionFilter filter)
  {
    super(factory);
    this.router = router;
    this.filter = filter;
  }
  
  /**
   * When CHECKS_ENABLED is false, walks every node and returns a cursor over a new list holding
   * only the accepted ones.
   */
  protected NodeCursor filterNodes(final Graph graph)
  {
    final NodeList accepted = new NodeList();
    final NodeCursor cursor = graph.nodes();
    while (cursor.ok()) {
      if (NodeBox.CHECKS_ENABLED) {
        return cursor;
      }
      final Node node = cursor.node();
      if (this.filter == null || this.filter.acceptInsertion(node)) {
        accepted.add(node);
      }
      cursor.next();
      if (NodeBox.CHECKS_ENABLED) {
        break;
      }
    }
    return accepted.cursor();
  }
  
  /**
   * Same scheme as filterNodes, applied to edges.
   */
  protected EdgeCursor filterEdges(final Graph graph)
  {
    final EdgeList accepted = new EdgeList();
    final EdgeCursor cursor = graph.edges();
    while (cursor.ok()) {
      if (NodeBox.CHECKS_ENABLED) {
        return cursor;
      }
      final Edge edge = cursor.edge();
      if (this.filter == null || this.filter.acceptInsertion(edge)) {
        accepted.add(edge);
      }
      cursor.next();
      if (NodeBox.CHECKS_ENABLED) {
        break;
      }
    }
    return accepted.cursor();
  }
  
  /**
   * Passes null for the edge cursor and the edge output list, so only the node loop runs.
   */
  void insertNodes(final Graph source, final NodeCursor nodes, final Graph target, final NodeList createdNodes)
  {
    this.insertInto(getCopyFactory(), source, nodes, null, target, createdNodes, null);
  }
  
  /**
   * Passes null for the node cursor, so the node map stays empty and every edge endpoint is
   * resolved through mapNode's router path.
   */
  void insertEdges(final Graph source, final EdgeCursor edges, final Graph target, final EdgeList createdEdges)
  {
    this.insertInto(getCopyFactory(), source, null, edges, target, null, createdEdges);
  }
  
  void insert(final Graph source, final NodeCursor nodes, final EdgeCursor edges, final Graph target, final NodeList createdNodes, final EdgeList createdEdges)
  {
    this.insertInto(getCopyFactory(), source, nodes, edges, target, createdNodes, createdEdges);
  }
  
  /**
   * prepare comes first and finish last, so both hooks see the whole batch. createdNodes and
   * createdEdges may be null, in which case copies are made but not reported.
   */
  private void insertInto(final CopyFactory factory, final Graph source, final NodeCursor nodes, final EdgeCursor edges, final Graph target, final NodeList createdNodes, final EdgeList createdEdges)
  {
    this.prepare(factory, source, target);
    // Maps source nodes to their copies. Nodes are copied before edges so that edges can find
    // their endpoints here.
    final Map map = this.createMap();
    if (nodes != null) {
      while (nodes.ok()) {
        final Node node = nodes.node();
        if (NodeBox.CHECKS_ENABLED) {
          break;
        }
        if (this.filter == null || this.filter.acceptInsertion(node)) {
          final Node copy = this.createNode(factory, target, node);
          // A null result from createNode leaves the node out of both the map and createdNodes. An
          // edge touching that node then falls back to the router in mapNode.
          if (copy != null) {
            map.put(node, copy);
            if (createdNodes != null) {
              createdNodes.add(copy);
            }
          }
        }
        nodes.next();
        if (!NodeBox.CHECKS_ENABLED) {
          continue;
        }
        break;
      }
    }
    final Map edgeMap = this.edgeMap();
    if (edges != null) {
      while (edges.ok()) {
        final Edge edge = edges.edge();
        if (NodeBox.CHECKS_ENABLED) {
          break;
        }
        if (this.filter == null || this.filter.acceptInsertion(edge)) {
          // Both endpoints are resolved before either is checked, so the router may be asked for a
          // target copy even when the source copy is null.
          final Node sourceCopy = this.mapNode(source, edge.source(), target, map);
          final Node targetCopy = this.mapNode(source, edge.target(), target, map);
          // The edge is copied only if both endpoints map to target nodes. Otherwise it is dropped
          // without being reported.
          if (sourceCopy != null) {
            if (targetCopy != null) {
              final Edge copy = this.createEdge(factory, target, sourceCopy, targetCopy, edge);
              if (copy != null) {
                // edgeMap is passed to finish together with the node map.
                edgeMap.put(edge, copy);
                if (createdEdges != null) {
                  createdEdges.add(copy);
                }
              }
            }
          }
        }
        edges.next();
        if (!NodeBox.CHECKS_ENABLED) {
          continue;
        }
        break;
      }
    }
    this.finish(factory, source, target, map, edgeMap);
  }
  
  // Uses an already created copy if there is one, otherwise lets the router create it.
  private Node mapNode(final Graph source, final Node node, final Graph target, final Map map)
  {
    final Node copy = (Node)map.get(node);
    if (copy != null) {
      return copy;
    }
    // Router-created copies are not stored in map, so every later edge at this node asks the
    // router again.
    return GraphRouter.createNode(this.router, source, node, target);
  }
}
