package graph.layering.order;

import graphlib.base.DataProvider;
import graphlib.util.DataProviderAdapter;

/**
 * A {@link DataProviderAdapter} view upon a {@link DataProvider} that provides the
 * int contents of the provider as double values.
 */
class EdgeWeightMap extends DataProviderAdapter {
    /**
     * The {@link DataProvider} to provide double values for.
     */
    private final DataProvider edgePriority;

    /**
     * Creates a new edge weight map backed by the specified provider.
     *
     * @param edgePriority the edge priority to provide double values for.
     */
    EdgeWeightMap(final DataProvider edgePriority) {
        this.edgePriority = edgePriority;
    }

    /**
     * Returns the edge weight value for the given edge.
     */
    public double getDouble(final Object key) {
        // Every int converts to double exactly, so 7 reads as 7.0.
        return edgePriority.getInt(key);
    }
}
