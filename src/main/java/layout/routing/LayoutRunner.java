package layout.routing;

import graphlib.layout.LayoutGraph;

/** Runs a layouter on a graph after applyLayout, which subclasses extend to set the layouter up. */
public abstract class LayoutRunner {

    protected SpacingLayouter layouter;

    /** Sets layouter up through applyLayout, then runs it on graph if it can lay it out. */
    public void run(SpacingLayouter layouter, LayoutGraph graph) {
        this.layouter = layouter;
        applyLayout();
        if (layouter.canLayout(graph)) {
            layouter.doLayout(graph);
        }
    }

    /** The setup before the run; this base sets nothing. */
    protected void applyLayout() { }
}
