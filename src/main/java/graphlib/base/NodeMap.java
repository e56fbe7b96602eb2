package graphlib.base;

/** A DataMap keyed by the nodes of one graph (Graph.createNodeMap); unset values read as null, 0 or false. */
public interface NodeMap extends DataMap {
}
