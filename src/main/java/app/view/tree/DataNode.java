package app.view.tree;

/** An element of the data tree that a view node shows. */
public class DataNode {
}
