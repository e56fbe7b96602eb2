package app.view;

/** One element whose selection changed: a node, an edge, a bend, a label or a port. */
public class SelectionItem {
    private final Object element;

    public SelectionItem(Object element) {
        this.element = element;
    }

    public Object getElement() {
        return element;
    }
}
