package graph.layering.order;

/**
 * What a {@link LayoutStep} reports to.
 */
public class LayoutResult {
}
