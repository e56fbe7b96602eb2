package o.y.tree;

import app.view.DiagramView;
import app.view.NodeBox;

class PointHitAction extends TreeActionBase {

	private final NodeShapeProvider shapeProvider;

	PointHitAction( final NodeShapeProvider shapeProvider, final NodeBox box, final DiagramView view ) {
		super( box, view );
		this.shapeProvider = shapeProvider;
	}

	/**
	 * A point counts as a hit only if it lies inside the shape the provider gives for this box.
	 */
	protected boolean hits( final NodeBox box, final double x, final double y ) {
		return shapeProvider.getShape( box ).contains( x, y );
	}
}
