package layout.algo.router;

import graphlib.layout.LayoutGraph;
import graphlib.layout.Layouter;

/**
 * Routes edges orthogonally: the path finder gives each edge marked under AFFECTED_EDGES_KEY its bends, then the
 * edge distributor spreads the parallel segments that share a channel.
 */
public class ChannelRouter implements Layouter {

    /** Key of the data provider whose getBool marks the edges to route. */
    public static final Object AFFECTED_EDGES_KEY = "AFFECTED_EDGES";

    private PathFinder pathFinder = new PatternPathFinder();
    private EdgeDistributor edgeDistributor = new EdgeDistributor();

    public ChannelRouter() { }

    public PathFinder getPathFinder() {
        return pathFinder;
    }

    public void setPathFinder(PathFinder pathFinder) {
        this.pathFinder = pathFinder;
    }

    public void setEdgeDistributor(EdgeDistributor edgeDistributor) {
        this.edgeDistributor = edgeDistributor;
    }

    public void doLayout(LayoutGraph graph) {
        pathFinder.findPaths(graph);
        if (edgeDistributor != null) {
            edgeDistributor.distribute(graph);
        }
    }

    public boolean canLayout(LayoutGraph graph) {
        return graph != null;
    }
}
