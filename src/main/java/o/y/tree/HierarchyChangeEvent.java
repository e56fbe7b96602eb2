package o.y.tree;

import java.util.EventObject;

/**
 * A change of a GraphHierarchy. The subject is the node for an insert, a removal or a change, the
 * NodeList of the moved nodes for a move (with the tree object that was their parent), the edge for
 * a change of recorded end points, and null for the begin and end of a batch.
 */
public class HierarchyChangeEvent extends EventObject {

	public static final int INSERT = 0;
	public static final int REMOVE = 1;
	public static final int CHANGE = 2;
	public static final int MOVE = 3;
	/** After GraphHierarchy.put recorded an edge's end points; before GraphHierarchy.remove drops them. */
	public static final int EDGE_ENDS_PUT = 5;
	public static final int EDGE_ENDS_REMOVE = 6;
	public static final int BATCH_BEGIN = 10;
	public static final int BATCH_END = 11;

	private final int type;
	private final Object subject;
	private final Object previousParent;

	public HierarchyChangeEvent( final GraphHierarchy source, final int type, final Object subject,
			final Object previousParent ) {
		super( source );
		this.type = type;
		this.subject = subject;
		this.previousParent = previousParent;
	}

	public int getType() {
		return type;
	}

	public Object getSubject() {
		return subject;
	}

	public Object getPreviousParent() {
		return previousParent;
	}
}
