package app.view;

import app.model.Handler;
import app.view.tree.DataNode;

/** Builds the handler of a view node from its data model. */
final class HandlerFactory {

    private HandlerFactory() {
    }

    static Handler createHandler(DataNode model) {
        return new Handler() {
        };
    }
}
