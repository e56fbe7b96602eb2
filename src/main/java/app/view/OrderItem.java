package app.view;

/** An item ordered by its rank (OrderComparator). */
public class OrderItem {
    double rank;
}
