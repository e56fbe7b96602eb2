package app.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks a list from its first element to its last; removal is unsupported. */
public class ForwardIterator implements Iterator {
    private final ArrayList list;
    private int index;

    public ForwardIterator(ArrayList list) {
        this.list = list;
    }

    public boolean hasNext() {
        return index < list.size();
    }

    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(index++);
    }
}
