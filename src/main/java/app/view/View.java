package app.view;

/** A view of a document, e.g. a {@link DiagramView}. */
public interface View {
}
