package app.view;

/** Owner of an OrderComparator. */
public class OrderOwner {
}
