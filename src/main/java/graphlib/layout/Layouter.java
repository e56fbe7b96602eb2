package graphlib.layout;

/** A layout algorithm. */
public interface Layouter {

    void doLayout(LayoutGraph graph);

    boolean canLayout(LayoutGraph graph);
}
