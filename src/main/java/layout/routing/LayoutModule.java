package layout.routing;

import app.geom.Point;
import app.graph.Edge;
import app.layout.EdgeLayout;
import app.view.BendCursor;
import app.view.EdgeBox;
import app.view.EdgePort;
import app.view.ViewGraph;
import graphlib.layout.Layouter;
import layout.option.OptionSet;

/**
 * A layout algorithm offered to the user: its options, made once by createLayoutOptions, and the run on a view
 * graph, in which doLayout configures a layouter from the options and launches it on the graph.
 */
public abstract class LayoutModule {

    private final String moduleName;
    private OptionSet options;
    private ViewGraph graph;

    public LayoutModule(String id) {
        this.moduleName = id;
    }

    /** Says whether the module can act on the selected items only; its own options offer that scope, so nothing is kept. */
    public void supportsSelectedItems(boolean b) {
    }

    public String getModuleName() {
        return moduleName;
    }

    /** The options, created on first use; a run reads their values at that time. */
    public OptionSet getOptions() {
        if (options == null) {
            options = createLayoutOptions();
        }
        return options;
    }

    /** The graph of the current run, null outside a run. */
    public ViewGraph getGraph() {
        return graph;
    }

    /** Runs the module on graph with the current option values, then updates the graph's views. */
    public void start(ViewGraph graph) {
        this.graph = graph;
        try {
            doLayout();
        } finally {
            this.graph = null;
        }
        graph.updateViews();
    }

    /**
     * Runs layouter on the graph of the current run, if it can lay it out. The edge layouts it works on take the
     * ports and bends of the edge realizers before the run and hand them back after it.
     */
    public void launchLayouter(Layouter layouter) {
        if (!layouter.canLayout(graph)) {
            return;
        }
        for (Edge e : graph.edges()) {
            EdgeBox realizer = graph.getRealizer(e);
            EdgeLayout layout = graph.getLayout(e);
            layout.setSourcePoint(new Point(realizer.getSourcePort().getOffsetX(), realizer.getSourcePort().getOffsetY()));
            layout.setTargetPoint(new Point(realizer.getTargetPort().getOffsetX(), realizer.getTargetPort().getOffsetY()));
            layout.clearPoints();
            for (BendCursor c = realizer.bends(); c.ok(); c.next()) {
                layout.addPoint(c.bend().getX(), c.bend().getY());
            }
        }
        layouter.doLayout(graph);
        for (Edge e : graph.edges()) {
            EdgeBox realizer = graph.getRealizer(e);
            EdgeLayout layout = graph.getLayout(e);
            realizer.setSourcePort(new EdgePort(layout.getSourcePoint().x, layout.getSourcePoint().y));
            realizer.setTargetPort(new EdgePort(layout.getTargetPoint().x, layout.getTargetPoint().y));
            // the bends that remain keep their identity (and selection)
            int i = 0;
            for (BendCursor c = realizer.bends(); c.ok(); c.next(), i++) {
                if (i < layout.pointCount()) {
                    c.bend().setLocation(layout.getPoint(i).x, layout.getPoint(i).y);
                } else {
                    realizer.getBendList().remove(c.bend());
                }
            }
            for (; i < layout.pointCount(); i++) {
                realizer.appendBend(layout.getPoint(i).x, layout.getPoint(i).y);
            }
        }
    }

    protected abstract OptionSet createLayoutOptions();

    protected abstract void doLayout();
}
