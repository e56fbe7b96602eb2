/*
 * Orders OrderItems by their rank field through Comparisons.compare; any other argument type
 * throws ClassCastException.
 */
package app.view;

import java.util.Comparator;

import graphlib.util.Comparisons;

class OrderComparator implements Comparator {

    private final OrderOwner owner;

    OrderComparator( final OrderOwner owner ) {
        super();
        this.owner = owner;
    }

    public int compare( final Object elem1, final Object elem2 ) {
        final OrderItem i1 = (OrderItem) elem1;
        final OrderItem i2 = (OrderItem) elem2;
        return Comparisons.compare( i1.rank, i2.rank );
    }
}
