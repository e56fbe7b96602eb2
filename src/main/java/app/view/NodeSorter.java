/*
 * Builds the element list both iterators walk: flags pick nodes, edges or both, nodes come from
 * the graph hierarchy when one is registered and from the plain node cursor otherwise, and
 * everything is then regrouped by layer. orderedIterator walks that list forward and
 * reverseIterator walks it backward, each optionally wrapped in an ElementScanner.
 */
package app.view;

import java.util.ArrayList;
import java.util.Iterator;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Graph;
import app.graph.Node;
import app.graph.NodeCursor;
import o.y.tree.GraphHierarchy;

/**
 * Lists a graph's nodes and edges grouped by the layer renderer reports. Layers are kept in
 * ascending order, and within a layer the order of collection is kept.
 */
final class NodeSorter implements ElementOrder {

    private final NodeRenderer renderer;
    /**
     * Package-visible and false by default, so edges normally follow the nodes within each layer.
     */
    boolean edgesFirst;

    NodeSorter( final NodeRenderer renderer ) {
        super();
        this.renderer = renderer;
    }

    public Iterator orderedIterator( final ViewGraph graph, final int flags ) {
        final ForwardIterator nodeIt = new ForwardIterator( this.collectNodes( (Graph) graph, flags ) );
        // Any set bit of PART_KINDS wraps the list in an ElementScanner. The forward iterator passes
        // true.
        if ( ( flags & ElementMasks.PART_KINDS ) != 0 ) {
            return new ElementScanner( graph, nodeIt, flags, true );
        } else {
            return nodeIt;
        }
    }

    /**
     * Backward order visits the highest layer first and reverses the collection order within each
     * layer; the scanner gets false here.
     */
    public Iterator reverseIterator( final ViewGraph graph, final int flags ) {
        final ReverseListIterator nodeIt = new ReverseListIterator( this.collectNodes( (Graph) graph, flags ) );
        if ( ( flags & ElementMasks.PART_KINDS ) != 0 ) {
            return new ElementScanner( graph, nodeIt, flags, false );
        } else {
            return nodeIt;
        }
    }

    private ArrayList collectNodes( final Graph graph, final int flags ) {
        // A kind is included when any bit of its mask is set in flags.
        return this.collectNodesFiltered( graph, ( flags & ElementMasks.NODE_KINDS ) != 0, ( flags & ElementMasks.EDGE_KINDS ) != 0 );
    }

    private ArrayList collectNodesFiltered( final Graph graph, final boolean includeNodes, final boolean includeEdges ) {
        // The capacity is capped at 250, so a large graph does not preallocate its full element
        // count up front.
        final ArrayList ungrouped = new ArrayList( Math.min( 250, graph.nodeCount() + graph.edgeCount() ) );
        // edges are collected before the nodes with edgesFirst, after them otherwise
        if ( includeEdges && this.edgesFirst ) {
            final EdgeCursor edgeIt = graph.edges();
            while ( edgeIt.ok() ) {
                ungrouped.add( edgeIt.edge() );
                edgeIt.next();
            }
        }
        if ( includeNodes ) {
            // With a registered hierarchy, the children of the graph's root are visited by a
            // LayerCollector given this list; otherwise every node is taken in cursor order.
            final GraphHierarchy tree = GraphHierarchy.getInstance( graph );
            if ( tree != null ) {
                tree.visitChildren( tree.rootOf( graph ), new LayerCollector( this, ungrouped ) );
            } else {
                final NodeCursor nodeIt = graph.nodes();
                while ( nodeIt.ok() ) {
                    ungrouped.add( nodeIt.node() );
                    nodeIt.next();
                }
            }
        }
        if ( includeEdges && !this.edgesFirst ) {
            final EdgeCursor edgeIt = graph.edges();
            while ( edgeIt.ok() ) {
                ungrouped.add( edgeIt.edge() );
                edgeIt.next();
            }
        }
        // The collected elements are regrouped by layer, so only the relative order of edges and
        // nodes inside one layer depends on edgesFirst.
        ArrayList result = new ArrayList( ungrouped.size() );
        if ( !ungrouped.isEmpty() ) {
            // From both iterators the argument is a non-null ViewGraph, so this branch runs; any
            // other Graph would leave the result empty.
            if ( graph instanceof ViewGraph ) {
                final ArrayList layers[] = this.splitByLayer( ungrouped, (ViewGraph) graph );
                for ( int i = 0; i < layers.length; ++i ) {
                    final ArrayList layer = layers[i];
                    // Layers that got no element keep a null bucket and are skipped.
                    if ( layer != null ) {
                        for ( int j = 0, n = layer.size(); j < n ; ++j ) {
                            result.add( layer.get( j ) );
                        }
                    }
                }
            }
        }
        return result;
    }

    private ArrayList[] splitByLayer( final ArrayList elements, final ViewGraph graph ) {
        // Starts with ten buckets; a layer at or past the current length grows the array to
        // layer+5, so layer 12 gives 17 slots. Layers must be non-negative because they index the
        // array directly.
        ArrayList buckets[] = new ArrayList[10];
        int maxLayer = 0;
        for ( int i = 0, n = elements.size(); i < n; ++i ) {
            final Object element = elements.get( i );
            int layer;
            if ( element instanceof Node ) {
                layer = this.renderer.getLayer( graph, (Node) element );
            } else {
                layer = this.renderer.getLayer( graph, (Edge) element );
            }
            maxLayer = Math.max( layer, maxLayer );
            if ( layer >= buckets.length ) {
                final ArrayList b[] = new ArrayList[layer + 5];
                System.arraycopy( buckets, 0, b, 0, buckets.length );
                buckets = b;
            }
            if ( buckets[layer] == null ) {
                buckets[layer] = new ArrayList( 64 );
            }
            buckets[layer].add( element );
        }
        // trim the unused buckets above the highest layer
        if ( maxLayer < buckets.length - 1 ) {
            final ArrayList b[] = new ArrayList[maxLayer + 1];
            System.arraycopy( buckets, 0, b, 0, maxLayer + 1 );
            buckets = b;
        }
        return buckets;
    }
}
