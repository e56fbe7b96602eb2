/*
 * Iterator over a single element, null included: hasNext stays true until next has returned the
 * element once, after which next throws NoSuchElementException; remove is never supported.
 */
package app.view;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingleValueIterator
    implements Iterator
{

    public SingleValueIterator(Object element)
    {
        this.element = element;
        pending = true;
    }

    public boolean hasNext()
    {
        return pending;
    }

    public Object next()
    {
        if (!pending)
            throw new NoSuchElementException();
        pending = false;
        return element;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    private boolean pending;
    private final Object element;
}
