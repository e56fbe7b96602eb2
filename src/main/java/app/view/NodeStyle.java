package app.view;

/** Default node template of a ViewGraph (setDefaultNodeStyle). */
public class NodeStyle {
    public NodeStyle() { }
}
