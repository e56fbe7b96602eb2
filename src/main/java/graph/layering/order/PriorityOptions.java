package graph.layering.order;

/**
 * Options of the priority assignment of {@link LayerStrategy#executeWith}; it holds none yet.
 */
public class PriorityOptions {
}
