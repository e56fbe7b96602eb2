/*
 * Node-typed list; firstNode reads the first cell's value, null when empty.
 */
package app.graph;

/** List of nodes. */
public class NodeList extends ObjectList {

    public NodeList() { }

    public NodeCursor cursor() {
        return new ArrayCursor.Nodes(toArray());
    }

    public Node firstNode() {
        return isEmpty() ? null : (Node) firstCell().getInfo();
    }
}
