/*
 * Read-only iterator over an ArrayList from its last element to its first, starting at the size
 * seen at construction; an empty list yields no elements.
 */
package app.view;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class ReverseListIterator implements Iterator {

    private final ArrayList list;
    private int index;

    ReverseListIterator( final ArrayList list ) {
        super();

        this.list = list;
        this.index = list.size() - 1;
    }

    public boolean hasNext() {
        return this.index > -1;
    }

    public Object next() {
        try {
            // Past the start, get(-1) throws, and the exception is rethrown as
            // NoSuchElementException, as Iterator requires.
            return this.list.get( this.index-- );
        } catch ( IndexOutOfBoundsException ioob ) {
            throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
