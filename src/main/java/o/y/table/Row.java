package o.y.table;

/** A row of a table node. */
public class Row {
}
