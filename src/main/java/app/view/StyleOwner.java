package app.view;

/** Configures a node realizer when a configuration is applied to it. */
public interface StyleOwner {
    void configure(NodeRealizer r);
}
