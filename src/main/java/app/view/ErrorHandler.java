package app.view;

/** Takes an error raised by a task. */
interface ErrorHandler {

    void accept(Throwable t);
}
