/*
 * Forwards a finished Task2 to its executor by wrapping this dispatcher and the task in an
 * ActionRunnable; when no listener is set, notifyComplete returns without posting anything.
 */
package app.tasks;

import common.ActionRunnable;

import java.util.concurrent.Executor;

public final class OnCompleteDispatcher implements Dispatcher {
    public final OnCompleteListener listener;
    public final Object lock = new Object();
    public final Executor executor;

    public OnCompleteDispatcher(Executor executor, OnCompleteListener onComplete) {
        this.executor = executor;
        this.listener = onComplete;
    }

    @Override
    public final void notifyComplete(Task2 task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new ActionRunnable(this, 11, task));
    }
}
