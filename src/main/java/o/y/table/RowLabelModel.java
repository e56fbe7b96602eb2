package o.y.table;

import app.view.ShapeResult;

/** The label model of a label placed on a row of a table node. */
public class RowLabelModel {

	private final Row row;

	public RowLabelModel( final Row row ) {
		this.row = row;
	}

	/** The row of a label whose model is a RowLabelModel, else null. */
	public static Row getRow( final Object label ) {
		final Object model = ( (ShapeResult) label ).getLabelModel();
		return model instanceof RowLabelModel ? ( (RowLabelModel) model ).row : null;
	}
}
