/*
 * Breadth-first, level-by-level walk from a set of start nodes over a graph with a grouping
 * hierarchy, reporting to a TraversalListener. Each level follows out-edges, in-edges or both,
 * from every frontier node and from each of its ancestors; hierarchy-traversable edges are
 * resolved through the hierarchy, others directly. The listener can stop the walk from acceptEdge
 * or endLevel.
 */
package app.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import o.y.tree.GraphHierarchy;

final class NodeTraversal {

    /**
     * Bit flags: MODE_BOTH is the other two ORed together, so the bit tests in traverse run both
     * directions for it.
     */
    private static final int MODE_SUCCESSORS = 1;
    private static final int MODE_PREDECESSORS = 2;
    private static final int MODE_BOTH = 3;

    private final GraphHierarchy hierarchy;
    /**
     * Zero or negative means no depth limit; 2 processes levels 1 and 2 and then stops.
     */
    private final int maxDepth;
    /**
     * When true the start nodes are recorded as scanned, which is the only way reachesVisited can
     * ever return true.
     */
    private final boolean markVisited;
    private final int mode;

    NodeTraversal( final GraphHierarchy hierarchy, final byte mode, final int maxDepth, final boolean markVisited ) {
        super();

        this.hierarchy = hierarchy;
        this.maxDepth = maxDepth;
        this.markVisited = markVisited;
        this.mode = NodeTraversal.modeFor( mode );
    }

    /**
     * Bytes 1 and 2 map to their own mode; every other value, including 0 and 3, means both
     * directions.
     */
    private static int modeFor( final byte mode ) {
        switch ( mode ) {
            case 1:
                return NodeTraversal.MODE_SUCCESSORS;
            case 2:
                return NodeTraversal.MODE_PREDECESSORS;
            default:
                return NodeTraversal.MODE_BOTH;
        }
    }

    void traverse( final Collection startNodes, final TraversalListener visitor ) {
        // scannedAdjacents holds hierarchy nodes whose descendants count as already reached;
        // visitedAdjacents holds every node ever reported, so none is accepted twice.
        Set scannedAdjacents = new HashSet();
        Set visitedAdjacents = new HashSet();
        ArrayList unscannedAdjacents = new ArrayList();
        int depth = 0;
        for ( Iterator cit = startNodes.iterator(); cit.hasNext(); ) {
            final Node cn = (Node) cit.next();
            // Duplicate start nodes are visited and queued only once.
            if ( visitedAdjacents.add( cn ) ) {
                visitor.visit( cn );
                unscannedAdjacents.add( cn );
                if ( this.markVisited ) {
                    scannedAdjacents.add( cn );
                }
            }
        }
        while ( !unscannedAdjacents.isEmpty() && ( this.maxDepth < 1 || depth < this.maxDepth ) ) {
            ++depth;
            // Levels passed to the listener start at 1; start nodes get only visit, never
            // acceptEdge.
            visitor.beginLevel( depth );
            final ArrayList adjacents = new ArrayList();
            for ( Iterator it = unscannedAdjacents.iterator(); it.hasNext(); ) {
                final Node scan = (Node) it.next();
                if ( ( this.mode & NodeTraversal.MODE_SUCCESSORS ) == NodeTraversal.MODE_SUCCESSORS ) {
                    // Scans the out-edges of scan and then of each ancestor in turn, up to the
                    // root.
                    for ( Node s = scan; s != null; s = this.hierarchy.parentOf( s ) ){
                        for ( EdgeCursor adj = s.outEdges(); adj.ok(); adj.next() ) {
                            final Edge a = adj.edge();
                            if ( this.hierarchy.isTraversable( a ) ) {
                                final Node target = this.hierarchy.getTarget( a );
                                // A traversable edge counts only if its hierarchy target is scan
                                // itself or lies below a scanned hierarchy node.
                                if ( target == scan || this.reachesVisited( scannedAdjacents, target ) ) {
                                    final Node source = this.hierarchy.getSource( a );
                                    // markEdge fires for every qualifying edge, even when the
                                    // neighbour was already seen; acceptEdge fires only on a first
                                    // sighting.
                                    visitor.markEdge( scan, a, source, depth );
                                    if ( visitedAdjacents.add( source ) ) {
                                        // A neighbour under a scanned node stays in
                                        // visitedAdjacents but is neither accepted nor queued.
                                        if ( !this.reachesVisited( scannedAdjacents, source ) ) {
                                            if ( !visitor.acceptEdge( scan, a, source, depth ) ) {
                                                // Returning false ends the whole traversal at once,
                                                // without endLevel.
                                                return;
                                            }
                                            adjacents.add( source );
                                        }
                                    }
                                }
                            } else if ( scan == s ) {
                                final Node target = a.target();
                                visitor.markEdge( scan, a, target, depth );
                                if ( visitedAdjacents.add( target ) ) {
                                    if ( !visitor.acceptEdge( scan, a, target, depth ) ) {
                                        return;
                                    }
                                    adjacents.add( target );
                                }
                            }
                        }
                    }
                }
                if ( ( this.mode & NodeTraversal.MODE_PREDECESSORS ) == NodeTraversal.MODE_PREDECESSORS ) {
                    // Mirrors the successor pass over in-edges, with source and target swapped.
                    for ( Node s = scan; s != null; s = this.hierarchy.parentOf( s ) ) {
                        for ( EdgeCursor inc = s.inEdges(); inc.ok(); inc.next() ) {
                            final Edge a = inc.edge();
                            if ( this.hierarchy.isTraversable( a ) ) {
                                final Node source = this.hierarchy.getSource( a );
                                if ( source == scan || this.reachesVisited( scannedAdjacents, source ) ) {
                                    final Node target = this.hierarchy.getTarget( a );
                                    visitor.markEdge( scan, a, target, depth );
                                    if ( visitedAdjacents.add( target ) ) {
                                        if ( !this.reachesVisited( scannedAdjacents, target ) ) {
                                            if ( !visitor.acceptEdge( scan, a, target, depth ) ) {
                                                return;
                                            }
                                            adjacents.add( target );
                                        }
                                    }
                                }
                            } else if ( scan == s ) {
                                final Node source = a.source();
                                visitor.markEdge( scan, a, source, depth );
                                if ( visitedAdjacents.add( source ) ) {
                                    if ( !visitor.acceptEdge( scan, a, source, depth ) ) {
                                        return;
                                    }
                                    adjacents.add( source );
                                }
                            }
                        }
                    }
                }
            }
            unscannedAdjacents = adjacents;
            // endLevel runs after the next frontier is built; false stops the walk before the next
            // level.
            if ( !visitor.endLevel( depth ) ) {
                return;
            }
        }
    }

    // marks the ancestors below the first scanned one as scanned too
    private boolean reachesVisited( final Set scannedAdjacents, final Node node ) {
        // Quick exit: with markVisited false the set stays empty for the whole walk.
        if ( scannedAdjacents.isEmpty() ) {
            return false;
        } else {
            final ArrayList path = new ArrayList();
            // Starts at the parent, so node itself being in the set does not count. With parent p
            // and grandparent g in the set, p is added and true is returned, so a later sibling
            // stops at p.
            for ( Node s = this.hierarchy.parentOf( node ); s != null; s = this.hierarchy.parentOf( s ) ) {
                if ( scannedAdjacents.contains( s ) ) {
                    scannedAdjacents.addAll( path );
                    return true;
                } else {
                    path.add( s );
                }
            }
            return false;
        }
    }
}
