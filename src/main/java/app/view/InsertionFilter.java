package app.view;

/** Decides which nodes and edges a copy takes. */
public interface InsertionFilter {
    boolean acceptInsertion(Object element);
}
