package app.util;

/** Doubly linked sequence of ListCells; the caller keeps it sorted when it uses findCell. */
public class CellList {

    private ListCell first;
    private ListCell last;
    private int size;

    public CellList() { }

    /** Appends o and returns its cell. */
    public ListCell add(Object o) {
        return insertAfter(last, o);
    }

    public ListCell firstCell() {
        return first;
    }

    public int size() {
        return size;
    }

    /** The last cell whose value compares less than or equal to key (values are Comparable), or null. */
    public ListCell findCell(Object key) {
        ListCell found = null;
        for (ListCell c = first; c != null && ((Comparable) c.getInfo()).compareTo(key) <= 0; c = c.succ) {
            found = c;
        }
        return found;
    }

    /** Inserts o after cell (at the front when cell is null) and returns the new cell. */
    public ListCell insertAfter(ListCell cell, Object o) {
        ListCell c = new ListCell(o);
        c.pred = cell;
        c.succ = cell == null ? first : cell.succ;
        if (c.pred == null) {
            first = c;
        } else {
            c.pred.succ = c;
        }
        if (c.succ == null) {
            last = c;
        } else {
            c.succ.pred = c;
        }
        size++;
        return c;
    }

    /** Removes the cells from..to, both included. */
    public void removeRange(ListCell from, ListCell to) {
        ListCell before = from.pred;
        ListCell after = to.succ;
        for (ListCell c = from; c != after; c = c.succ) {
            size--;
        }
        if (before == null) {
            first = after;
        } else {
            before.succ = after;
        }
        if (after == null) {
            last = before;
        } else {
            after.pred = before;
        }
    }
}
