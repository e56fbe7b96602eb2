package o.y.tree;

/** Style slot of a node realizer's configuration (RealizerConfig.styleKey). */
public interface StyleKey {
}
