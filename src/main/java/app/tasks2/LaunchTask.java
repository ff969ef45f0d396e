/*
 * Runnable that shows a PhoneListFragment's progress indicator and then starts a PhoneLoadJob for
 * that fragment in the global coroutine scope. run returns right after launching, so loading
 * continues after run ends, and the job holds on to the fragment it was given. Every taskType
 * value leads to the same steps.
 */
package app.tasks2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlin.coroutines.EmptyCoroutineContext;

public final class LaunchTask implements Runnable {
    public final int taskType;
    public final PhoneListFragment owner;

    /**
     * The ordinal is stored as taskType and chooses the branch taken in run.
     */
    public LaunchTask(PhoneListFragment fragment, int ordinal) {
        this.taskType = ordinal;
        this.owner = fragment;
    }

    @Override
    public final void run() {
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        switch (this.taskType) {
            case 0: {
                PhoneListFragment fragment = this.owner;
                // Progress is shown before the launch, so the indicator is already up when the job
                // begins.
                fragment.showProgress();
                PhoneLoadJob phoneLoadJob = new PhoneLoadJob(fragment);
                // With no dispatcher in the context, the job runs on the default dispatcher.
                BuildersKt.launch(GlobalScope.INSTANCE, emptyContext, CoroutineStart.DEFAULT, phoneLoadJob);
                return;
            }
            default: {
                PhoneListFragment fragment = this.owner;
                fragment.showProgress();
                PhoneLoadJob phoneLoadJob = new PhoneLoadJob(fragment);
                BuildersKt.launch(GlobalScope.INSTANCE, emptyContext, CoroutineStart.DEFAULT, phoneLoadJob);
                return;
            }
        }
    }
}
