package app.view;

/** A task run off the event thread; its errors go to an ErrorHandler. */
class BackgroundTask {
}
