/*
 * Edge-typed list whose cursor walks a snapshot of its current elements.
 */
package app.graph;

/** List of edges. */
public class EdgeList extends ObjectList {

    public EdgeList() { }

    public EdgeCursor cursor() {
        return new ArrayCursor.Edges(toArray());
    }
}
