package o.y.tree;

import app.view.DiagramView;
import app.view.NodeBox;

class PointHitAction extends TreeActionBase {

	private final NodeShapeProvider shapeProvider;

	PointHitAction( final NodeShapeProvider shapeProvider, final NodeBox view, final DiagramView canvas ) {
		super( view, canvas );
		this.shapeProvider = shapeProvider;
	}

	/**
	 * A point counts as a hit only if it lies inside the shape the provider gives for this view.
	 */
	protected boolean hits( final NodeBox view, final double x, final double y ) {
		return shapeProvider.getShape( view ).contains( x, y );
	}
}
