package o.y.table;

/** A column of a table node. */
public class Column {
}
