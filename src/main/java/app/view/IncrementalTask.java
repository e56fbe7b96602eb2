package app.view;

/** One step of an incremental walk (ElementTraversal). */
public interface IncrementalTask {
    /** Does one step; true when the task is finished. */
    boolean advance();
}
