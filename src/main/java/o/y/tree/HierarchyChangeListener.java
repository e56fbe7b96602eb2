package o.y.tree;

/** Listener of a GraphHierarchy's changes. */
public interface HierarchyChangeListener {

	void handleChange( HierarchyChangeEvent e );
}
