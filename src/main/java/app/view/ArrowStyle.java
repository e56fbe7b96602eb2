package app.view;

/** Strategy slot of a node realizer configuration (RealizerConfig). */
public interface ArrowStyle {
}
