package graphlib.layout.edges;

/** Edge geometry as the layering edge selectors see it (opaque). */
public interface EdgeLayout {
}
