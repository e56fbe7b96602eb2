package graphlib.util;

/** Marks comparators that define an ordering of the layering. */
public interface OrderingMarker {
}
