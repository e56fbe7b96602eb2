package app.view;

import app.view.tree.DataNode;

import java.util.ArrayList;

/** An element of a NodeContainer over a data node; its setup runs as the IncrementalTasks queued in steps. */
abstract class ViewNode {

    final DataNode model;
    final ArrayList steps = new ArrayList();

    ViewNode(NodeContainer container, DataNode model, int index) {
        this.model = model;
    }
}
