package graph.layering.order;

/**
 * The grouping stage of the layering; owner of the {@link GroupingMap}s.
 */
class GroupingContext {
}
