package app.graph;

import o.graph.Cursor;

/** Cursor over edges. */
public interface EdgeCursor extends Cursor, Iterable<Edge> {

    Edge edge();
}
