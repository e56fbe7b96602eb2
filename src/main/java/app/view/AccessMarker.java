package app.view;

/** Marks the package-private constructors of the registries; callers pass null. */
public final class AccessMarker {
    private AccessMarker() { }
}
