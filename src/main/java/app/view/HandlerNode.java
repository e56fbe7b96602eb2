/*
 * A ViewNode whose Handler is made once, from its model, through HandlerFactory; attachHandler
 * queues a SetupStep for this node, and handlerOf returns that handler.
 */
package app.view;

import app.model.Handler;
import app.view.tree.DataNode;

class HandlerNode extends ViewNode {

    private final Handler handler;
    
    HandlerNode (NodeContainer container, DataNode dataNode, int index) {
        super(container, dataNode, index);
        this.handler = HandlerFactory.createHandler(model);
    }

    void attachHandler () {
        steps.add(new SetupStep(this));
    }

    static Handler handlerOf(HandlerNode node) {
        return node.handler;
    }
}
