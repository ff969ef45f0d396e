package app.widget;

/**
 * Receives the outcome of a task run from an editor: the texts to show, or just the end of the run.
 */
public interface ActionCallback {
    void dispatchArgs(String... args);

    void finish();
}
