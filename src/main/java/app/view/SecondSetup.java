package app.view;

/** The second setup step of a handler node. */
class SecondSetup implements IncrementalTask {

    SecondSetup(HandlerNode node) {
    }

    public boolean advance() {
        return true;
    }
}
