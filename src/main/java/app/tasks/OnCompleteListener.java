/*
 * Callback invoked with a Task2 when that task completes.
 */
package app.tasks;

public interface OnCompleteListener {
    void onComplete(Task2 task);
}
