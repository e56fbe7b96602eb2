package app.graph;

import app.view.GraphProvider;

/** An element made from a prototype: the provider it is created with, or none. */
public class ElementBase {

    private final Object prototype;

    public ElementBase() {
        this(null);
    }

    public ElementBase(GraphProvider provider) {
        this.prototype = provider;
    }

    public Object getPrototype() {
        return this.prototype;
    }
}
