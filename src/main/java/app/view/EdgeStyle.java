package app.view;

/** Default edge template of a ViewGraph (setDefaultEdgeStyle); also the edgeStyle slot of a RealizerConfig. */
public class EdgeStyle {
    public EdgeStyle() { }
}
