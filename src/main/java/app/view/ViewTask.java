package app.view;

/** One step of a view animation, run on the event thread by {@link ViewManager}. */
abstract class ViewTask implements Runnable {

    public abstract void run();
}
