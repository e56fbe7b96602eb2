/*
 * Walks an array fixed when the cursor is made, with a position that ok, next, toFirst and toLast
 * move. The Nodes and Edges subclasses only cast current() to their element type. Graph, Node and
 * the lists pass a freshly built array, so later changes to the graph do not show in a cursor
 * already made.
 */
package app.graph;

import o.graph.Cursor;

import java.util.Arrays;
import java.util.Iterator;

/** Cursor over a snapshot of elements; iterator() walks them all without moving the cursor. */
public class ArrayCursor<T> implements Cursor, Iterable<T> {

    private final Object[] items;
    /**
     * Starts at 0, so a new cursor stands on the first element. Past the end, or after toLast on
     * an empty array (pos -1), ok is false and current returns null.
     */
    private int pos;

    protected ArrayCursor(Object[] items) {
        this.items = items;
    }

    public boolean ok() {
        return pos >= 0 && pos < items.length;
    }

    public void next() {
        pos++;
    }

    public void toFirst() {
        pos = 0;
    }

    public void toLast() {
        pos = items.length - 1;
    }

    public int size() {
        return items.length;
    }

    public Object current() {
        return ok() ? items[pos] : null;
    }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator() {
        // Arrays.asList wraps the same array, so iteration covers every element regardless of pos.
        return (Iterator<T>) Arrays.asList(items).iterator();
    }

    static final class Nodes extends ArrayCursor<Node> implements NodeCursor {
        Nodes(Object[] items) {
            super(items);
        }

        public Node node() {
            return (Node) current();
        }
    }

    static final class Edges extends ArrayCursor<Edge> implements EdgeCursor {
        Edges(Object[] items) {
            super(items);
        }

        public Edge edge() {
            return (Edge) current();
        }
    }
}
