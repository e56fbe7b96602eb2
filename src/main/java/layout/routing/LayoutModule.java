package layout.routing;

import app.view.ViewGraph;
import graphlib.layout.Layouter;
import layout.option.OptionSet;

/**
 * A layout algorithm offered to the user: its options, made once by createLayoutOptions, and the run on a view
 * graph, in which doLayout configures a layouter from the options and launches it on the graph.
 */
public abstract class LayoutModule {

    private final String moduleName;
    /** Whether the module can act on the selected items only (its options then offer a scope). */
    private boolean selectedItemsSupported;
    private OptionSet options;
    private ViewGraph graph;

    public LayoutModule(String id) {
        this.moduleName = id;
    }

    public void supportsSelectedItems(boolean b) {
        this.selectedItemsSupported = b;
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

    /** Runs the module on graph with the current option values. */
    public void start(ViewGraph graph) {
        this.graph = graph;
        try {
            doLayout();
        } finally {
            this.graph = null;
        }
    }

    /** Runs layouter on the graph of the current run, if it can lay it out. */
    public void launchLayouter(Layouter layouter) {
        if (layouter.canLayout(graph)) {
            layouter.doLayout(graph);
        }
    }

    protected abstract OptionSet createLayoutOptions();

    protected abstract void doLayout();
}
