package app.view;

import app.graph.ArrayCursor;
import app.graph.ObjectList;
import app.util.ListCell;

/** The bends of an edge realizer, in route order. */
public class BendList extends ObjectList {

    public BendList() { }

    /** A cursor over the bends as they are now, standing on the first. */
    public BendCursor cursor() {
        Object[] items = new Object[size()];
        int i = 0;
        for (ListCell c = firstCell(); c != null; c = c.succ()) {
            items[i++] = c.getInfo();
        }
        return new Bends(items);
    }

    private static final class Bends extends ArrayCursor<Bend> implements BendCursor {
        Bends(Object[] items) {
            super(items);
        }

        public Bend bend() {
            return (Bend) current();
        }
    }
}
