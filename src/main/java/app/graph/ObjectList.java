/*
 * Wraps a CellList: add appends at the end, remove scans from the front, and toArray copies the
 * values into a new array that cursors then walk. Size and emptiness come straight from the cell
 * count.
 */
package app.graph;

import app.util.CellList;
import app.util.ListCell;
import o.graph.Cursor;

/** Doubly linked list of ListCells. */
public class ObjectList {

    private final CellList cells = new CellList();

    public ObjectList() { }

    public void add(Object o) {
        cells.add(o);
    }

    /** Removes the first element equal to o. */
    public boolean remove(Object o) {
        for (ListCell c = cells.firstCell(); c != null; c = c.succ()) {
            // Compares null-aware with equals, and stops at the first match, so a duplicate later
            // in the list stays.
            if (o == null ? c.getInfo() == null : o.equals(c.getInfo())) {
                cells.removeRange(c, c);
                return true;
            }
        }
        return false;
    }

    public int size() {
        return cells.size();
    }

    public boolean isEmpty() {
        return cells.size() == 0;
    }

    public ListCell firstCell() {
        return cells.firstCell();
    }

    public Cursor cursor() {
        return new ArrayCursor<Object>(toArray());
    }

    /** The elements in list order. */
    public Object[] toArray() {
        // Sized from the cell count and filled in list order.
        Object[] items = new Object[cells.size()];
        int i = 0;
        for (ListCell c = cells.firstCell(); c != null; c = c.succ()) {
            items[i++] = c.getInfo();
        }
        return items;
    }
}
