package graph.layering.order;

/**
 * The node filter stage of the layering; owner of the {@link NodeFilterMap}s.
 */
class NodeFilterStage {
}
