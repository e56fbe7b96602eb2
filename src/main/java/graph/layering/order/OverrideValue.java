package graph.layering.order;

/**
 * Marks the values that an {@link OverrideMap} answers.
 */
public interface OverrideValue {
}
