/*
 * Holds one MainThreadExecutor, shared through a static field.
 */
package app.tasks;

public abstract class Tasks {
    public static final MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();
}
