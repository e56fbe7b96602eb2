package app.view;

import o.graph.Cursor;

/** Cursor over the bends of an edge realizer. */
public interface BendCursor extends Cursor {
    Bend bend();
}
