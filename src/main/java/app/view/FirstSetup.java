package app.view;

import app.model.Handler;

/** The first setup step of a handler node. */
class FirstSetup implements IncrementalTask {

    FirstSetup(HandlerNode node, Handler handler) {
    }

    public boolean advance() {
        return true;
    }
}
