package o.y.table;

import app.view.ShapeResult;

/** The label model of a label placed on a column of a table node. */
public class ColumnLabelModel {

	private final Column column;

	public ColumnLabelModel( final Column column ) {
		this.column = column;
	}

	/** The column of a label whose model is a ColumnLabelModel, else null. */
	public static Column getColumn( final Object label ) {
		final Object model = ( (ShapeResult) label ).getLabelModel();
		return model instanceof ColumnLabelModel ? ( (ColumnLabelModel) model ).column : null;
	}
}
