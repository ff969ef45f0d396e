/*
 * Fails its Task2 at most once: under the task's lock, only the first setException marks the task
 * completed and stores the exception, and later calls return; flush runs after the lock is
 * released.
 */
package app.tasks;


public final class TaskCompletionSource {
    public final Task2 task = new Task2();

    public final void setException(Exception exception) {
        Task2 task2 = this.task;
        Intrinsics.checkNotNull(exception, "Exception must not be null");
        Object lock = task2.lock;
        synchronized (lock) {
            if (task2.completed) {
                return;
            }
            task2.completed = true;
            task2.exception = exception;
        }
        task2.dispatcher.flush(task2);
    }
}
