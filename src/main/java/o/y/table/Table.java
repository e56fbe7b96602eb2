package o.y.table;

import java.util.Collection;

/** The rows and columns of a table node. */
public interface Table {

	Collection getRows();

	Collection getColumns();
}
