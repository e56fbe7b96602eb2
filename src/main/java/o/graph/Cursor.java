package o.graph;

/** Cursor over a sequence of elements. */
public interface Cursor {

    /** True when the cursor stands on an element. */
    boolean ok();

    void next();

    void toFirst();

    void toLast();

    int size();

    Object current();
}
