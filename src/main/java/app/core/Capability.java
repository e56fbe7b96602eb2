package app.core;

/** A capability a component exposes, such as its graph (GraphProvider). */
public interface Capability {
}
