package o.y.table;

import app.view.NodeBox;
import app.view.ShapeResult;

/** The realizer of a table node: its table, and labels placed on its rows and columns. */
public abstract class TableNodeBox extends NodeBox {

	public abstract Table getTable();

	/** Places label on row, inside or outside the table, at ratio along the row. */
	public abstract void placeLabel( ShapeResult label, Row row, boolean inside, double ratio );

	public abstract void placeLabel( ShapeResult label, Column column, boolean inside, double ratio );
}
