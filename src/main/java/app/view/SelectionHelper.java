/*
 * Static helpers over a ViewGraph's selection; the class is never instantiated, since it is
 * abstract and has a private constructor. The helpers read or set selection for nodes, edges,
 * bends, BoundsHolder and PortBox items by runtime type. They select or clear a node together with
 * the bends of its edges, wrap the graph in node, edge and combined selection models, and check
 * whether any node or edge is selected. processGroupSelection walks the GraphHierarchy to report
 * group members and bends that lie outside the current selection, along with enclosing groups that
 * are not selected.
 */
package app.view;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeSelectionModel;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeSelectionModel;
import app.graph.SelectionModel;
import app.util.Filter;
import o.y.tree.GraphHierarchy;

public abstract class SelectionHelper
{
    private SelectionHelper()
    {
    }

    public static boolean containsItem(ViewGraph graph, Object o)
    {
        // Types are tried in this order; null, or an object of none of these types, yields false.
        return o instanceof Node && graph.isNodeSelected((Node)o)
            || o instanceof Edge && graph.isEdgeSelected((Edge)o)
            || o instanceof Bend && graph.isSelected((Bend)o)
            || o instanceof BoundsHolder && graph.isSelected((BoundsHolder)o)
            || o instanceof PortBox && graph.isSelected((PortBox)o);
    }

    public static void setItemSelected(ViewGraph graph, Object o, boolean flag)
    {
        if (o instanceof Node)
        {
            graph.setSelected((Node)o, flag);
            // Unless NodeBox.DEBUG_FLAG is set, only the first matching type is updated, so an
            // object of several types is set under the earliest one; objects of no listed type are
            // ignored.
            if (!NodeBox.DEBUG_FLAG)
                return;
        }
        if (o instanceof Edge)
        {
            graph.setSelected((Edge)o, flag);
            if (!NodeBox.DEBUG_FLAG)
                return;
        }
        if (o instanceof Bend)
        {
            graph.setSelected((Bend)o, flag);
            if (!NodeBox.DEBUG_FLAG)
                return;
        }
        if (o instanceof BoundsHolder)
        {
            graph.setSelected((BoundsHolder)o, flag);
            if (!NodeBox.DEBUG_FLAG)
                return;
        }
        if (o instanceof PortBox)
            graph.setSelected((PortBox)o, flag);
    }

    /**
     * Visits every node in the view and selects it together with the bends of its edges.
     */
    public static void selectAll(ViewGraph graph)
    {
        NodeCursor nodes = graph.nodes();
        while (nodes.ok())
        {
            selectNodeWithEdges(graph, nodes.node());
            nodes.next();
            if (NodeBox.DEBUG_FLAG)
                break;
        }
    }

    /**
     * Selects the node, then every bend of each incident edge that has bends. The
     * edges themselves are not selected here.
     */
    public static void selectNodeWithEdges(ViewGraph graph, Node node)
    {
        // Every bend of each edge is selected, even when the node at the edge's other end stays
        // unselected.
        graph.setSelected(node, true);
        EdgeCursor edges = node.edges();
        while (edges.ok())
        {
            Edge edge = edges.edge();
            scan:
            {
                // Edges without bends contribute nothing and are simply skipped.
                if (graph.getRealizer(edge).bendCount() > 0)
                {
                    BendCursor bends = graph.getRealizer(edge).bends();
                    do
                    {
                        if (!bends.ok())
                            break;
                        graph.setSelected(bends.bend(), true);
                        bends.next();
                        if (NodeBox.DEBUG_FLAG)
                            break scan;
                    } while (!NodeBox.DEBUG_FLAG);
                }
                edges.next();
            }
            if (NodeBox.DEBUG_FLAG)
                break;
        }
    }

    /**
     * Mirror of selectNodeWithEdges: clears the node and the bends of its edges that have bends.
     */
    public static void deselectNodeWithEdges(ViewGraph graph, Node node)
    {
        graph.setSelected(node, false);
        EdgeCursor edges = node.edges();
        while (edges.ok())
        {
            Edge edge = edges.edge();
            scan:
            {
                if (graph.getRealizer(edge).bendCount() > 0)
                {
                    BendCursor bends = graph.getRealizer(edge).bends();
                    do
                    {
                        if (!bends.ok())
                            break;
                        // Bends are cleared even if the node at the edge's other end is still
                        // selected.
                        graph.setSelected(bends.bend(), false);
                        bends.next();
                        if (NodeBox.DEBUG_FLAG)
                            break scan;
                    } while (!NodeBox.DEBUG_FLAG);
                }
                edges.next();
            }
            if (NodeBox.DEBUG_FLAG)
                break;
        }
    }

    public static SelectionModel createSelectionModel(ViewGraph graph)
    {
        // Each call builds new node and edge models over the same graph and joins them.
        return new CombinedSelectionModel(createNodeModel(graph), createEdgeModel(graph));
    }

    public static NodeSelectionModel createNodeModel(ViewGraph graph)
    {
        return new GraphNodeSelectionModel(graph);
    }

    public static EdgeSelectionModel createEdgeModel(ViewGraph graph)
    {
        return new GraphEdgeSelectionModel(graph);
    }

    /**
     * Filters by the view's current node and bend selection and adds to the caller's lists;
     * either list may be left unchanged.
     */
    public static void processGroupSelection(ViewGraph graph, NodeList unselectedNodes, NodeList groupNodes, BendList unselectedBends)
    {
        // The filters are built from the view's selection at call time, so the results reflect
        // that moment's selection.
        processGroupSelectionCore(graph, new SelectedNodeFilter(graph), new SelectedBendFilter(graph), unselectedNodes, groupNodes, unselectedBends);
    }

    static void processGroupSelectionCore(ViewGraph graph, Filter nodeFilter, Filter bendFilter, NodeList unselectedNodes, NodeList groupNodes, BendList unselectedBends)
    {
        // Without a hierarchy for this graph, the method returns and leaves all three lists
        // untouched.
        GraphHierarchy groupTree = GraphHierarchy.getInstance(graph);
        if (groupTree == null)
            return;
        // visited is indexed by node.index(), so indices must lie from 0 to nodeCount - 1. It
        // marks groups already expanded, ancestors already climbed and members already collected,
        // so no node is handled twice.
        boolean visited[] = new boolean[graph.nodeCount()];
        NodeCursor nodes = graph.nodes();
        while (nodes.ok())
        {
            Node current = nodes.node();
            climb:
            while (true)
            {
                Node node = current;
                // Nodes rejected by the filter start no work; only accepted nodes expand their own
                // group and climb their ancestors.
                if (!nodeFilter.accepts(node))
                    break;
                if (groupTree.isGroupNode(node) && !visited[node.index()])
                {
                    addGroupMembers(groupTree, graph, nodeFilter, bendFilter, node, node, unselectedNodes, unselectedBends, visited);
                    visited[node.index()] = true;
                }
                // Example: group G holds accepted node A and rejected node B. If G is accepted and
                // visited first, expanding it puts B in unselectedNodes and marks it, and A's
                // climb then stops at the visited G. If G is rejected instead, A's climb adds G to
                // groupNodes and marks it, and the later iterations for B and G stop at the
                // filter.
                Node parent = groupTree.parentOf(node);
                do
                {
                    if (!groupTree.isGroupNode(parent))
                        break;
                    current = parent;
                    if (NodeBox.DEBUG_FLAG)
                        continue climb;
                    // The climb stops at an ancestor from another graph, before that ancestor is
                    // used to index visited, and at any ancestor already handled; a group already
                    // collected as an unselected member therefore never also lands in groupNodes.
                    if (current.getGraph() != graph || visited[parent.index()])
                        break;
                    // An accepted ancestor has its members collected; a rejected one is reported
                    // as an unselected enclosing group.
                    if (nodeFilter.accepts(parent))
                    {
                        addGroupMembers(groupTree, graph, nodeFilter, bendFilter, parent, parent, unselectedNodes, unselectedBends, visited);
                        if (NodeBox.DEBUG_FLAG)
                            groupNodes.add(parent);
                    } else
                    {
                        groupNodes.add(parent);
                    }
                    visited[parent.index()] = true;
                    parent = groupTree.parentOf(parent);
                } while (!NodeBox.DEBUG_FLAG);
                break;
            }
            nodes.next();
            if (NodeBox.DEBUG_FLAG)
                return;
        }
    }

    /**
     * Depth-first over the hierarchy below parent. group stays the outermost group passed in, so
     * edge targets are tested against it at every level. Either list may be null to skip that kind
     * of collection.
     */
    private static void addGroupMembers(GraphHierarchy groupTree, ViewGraph graph, Filter nodeFilter, Filter bendFilter, Node group, Node parent, NodeList unselectedNodes, BendList unselectedBends, boolean visited[])
    {
        NodeCursor children = groupTree.childCursor(parent);
        while (true)
        {
            // After each child the inner loop breaks out to this point, so status is read again
            // from the cursor; once the children are exhausted, the method returns.
            int status = children.ok() ? 1 : 0;
            scan:
            while (true)
            {
                if (status != 0)
                {
                    Node child = children.node();
                    // A child already visited, for instance one collected under an ancestor group,
                    // is not added again.
                    if (unselectedNodes != null && !visited[child.index()] && !nodeFilter.accepts(child))
                    {
                        unselectedNodes.add(child);
                        visited[child.index()] = true;
                    }
                    if (groupTree.isGroupNode(child))
                        addGroupMembers(groupTree, graph, nodeFilter, bendFilter, group, child, unselectedNodes, unselectedBends, visited);
                    if (unselectedBends != null)
                    {
                        // Only outgoing edges are walked, so an edge is examined from its source,
                        // which is always a member here.
                        Edge edge = child.firstOutEdge();
                        do
                        {
                            if (edge == null)
                                break;
                            EdgeBox realizer = graph.getRealizer(edge);
                            status = realizer.bendCount();
                            if (NodeBox.DEBUG_FLAG)
                                continue scan;
                            // Only edges with a positive count whose target lies inside the same
                            // group have their bends examined.
                            if (status > 0 && groupTree.isInGroup(group, edge.target()))
                            {
                                BendCursor bends = realizer.bends();
                                do
                                {
                                    if (!bends.ok())
                                        break;
                                    status = bendFilter.accepts(bends.bend()) ? 1 : 0;
                                    if (NodeBox.DEBUG_FLAG)
                                        continue scan;
                                    // Bends rejected by bendFilter are collected; a bend may be
                                    // added more than once.
                                    if (status == 0)
                                        unselectedBends.add(bends.bend());
                                    bends.next();
                                } while (!NodeBox.DEBUG_FLAG);
                            }
                            edge = edge.nextOutEdge();
                        } while (!NodeBox.DEBUG_FLAG);
                    }
                    children.next();
                    if (!NodeBox.DEBUG_FLAG)
                        break;
                }
                return;
            }
        }
    }

    public static boolean noNodesSelected(ViewGraph graph)
    {
        NodeCursor nodes = graph.nodes();
        while (nodes.ok())
        {
            boolean selected = graph.isNodeSelected(nodes.node());
            if (NodeBox.DEBUG_FLAG)
                return selected;
            if (selected)
                return false;
            nodes.next();
            if (NodeBox.DEBUG_FLAG)
                break;
        }
        // An empty graph counts as having no selected nodes.
        return true;
    }

    public static boolean noEdgesSelected(ViewGraph graph)
    {
        EdgeCursor edges = graph.edges();
        while (edges.ok())
        {
            // Same early exit as noNodesSelected: the first selected edge returns false, and a
            // graph with no edges returns true.
            boolean selected = graph.isEdgeSelected(edges.edge());
            if (NodeBox.DEBUG_FLAG)
                return selected;
            if (selected)
                return false;
            edges.next();
            if (NodeBox.DEBUG_FLAG)
                break;
        }
        return true;
    }
}
