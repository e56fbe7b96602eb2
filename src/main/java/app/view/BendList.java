package app.view;

import app.graph.ObjectList;
import app.util.ListCell;

/** The bends of an edge realizer, in route order. */
public class BendList extends ObjectList {

    public BendList() { }

    /** A cursor over the bends as they are now, standing on the first. */
    public BendCursor cursor() {
        Bend[] items = new Bend[size()];
        int i = 0;
        for (ListCell c = firstCell(); c != null; c = c.succ()) {
            items[i++] = (Bend) c.getInfo();
        }
        return new BendCursor() {
            private int pos;

            public Bend bend() {
                return (Bend) current();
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
        };
    }
}
