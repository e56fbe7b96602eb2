package app.graph;

import o.graph.Cursor;

/** Cursor over nodes. */
public interface NodeCursor extends Cursor, Iterable<Node> {

    Node node();
}
