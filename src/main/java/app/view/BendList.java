package app.view;

import app.graph.ArrayCursor;
import app.graph.ObjectList;

/** The bends of an edge realizer, in route order. */
public class BendList extends ObjectList {

    public BendList() { }

    /** A cursor over the bends as they are now, standing on the first. */
    public BendCursor cursor() {
        return new Bends(toArray());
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
