package app.tasks2;

import runtime.KotlinIntrinsics;
import coroutines.BaseJob;
import kotlinx.coroutines.Dispatchers;
import coroutines.StandaloneJob;

import kotlin.coroutines.EmptyCoroutineContext;
import runtime.InterceptorKey;
import kotlin.coroutines.CoroutineContext;

/**
 * Shows the owner's progress indicator, then starts a PhoneLoadJob for it. Both branches of the
 * switch run the same steps.
 */
public final class LaunchTask implements Runnable {
    public final int taskType;
    public final PhoneListFragment owner;

    public LaunchTask(PhoneListFragment fragment, int ordinal) {
        this.taskType = ordinal;
        this.owner = fragment;
    }

    @Override
    public final void run() {
        InterceptorKey interceptorKey = InterceptorKey.INSTANCE;
        EmptyCoroutineContext emptyContext = EmptyCoroutineContext.INSTANCE;
        switch (this.taskType) {
            case 0: {
                int mode = PhoneListFragment.DEFAULT_MODE;
                PhoneListFragment fragment = this.owner;
                // Progress is shown before the job is built, so the indicator is already up when
                // loading begins.
                fragment.showProgress();
                PhoneLoadJob phoneLoadJob = new PhoneLoadJob(fragment, null);
                CoroutineContext newContext = KotlinIntrinsics.mergeContexts(emptyContext, emptyContext, true);
                kotlinx.coroutines.scheduling.d_2 dispatcher = Dispatchers.DEFAULT;
                // Adds the default dispatcher only when the context has no interceptor yet
                CoroutineContext combined = newContext != dispatcher && newContext.get(interceptorKey) == null ? newContext.plus(dispatcher) : newContext;
                BaseJob job = new StandaloneJob(combined, true);
                job.start(1, job, phoneLoadJob);
                return;
            }
            // Any taskType other than 0 takes this branch, and it behaves the same as case 0.
            default: {
                int mode = PhoneListFragment.DEFAULT_MODE;
                PhoneListFragment fragment = this.owner;
                fragment.showProgress();
                PhoneLoadJob phoneLoadJob = new PhoneLoadJob(fragment, null);
                CoroutineContext newContext = KotlinIntrinsics.mergeContexts(emptyContext, emptyContext, true);
                kotlinx.coroutines.scheduling.d_2 dispatcher = Dispatchers.DEFAULT;
                CoroutineContext combined = newContext != dispatcher && newContext.get(interceptorKey) == null ? newContext.plus(dispatcher) : newContext;
                BaseJob job = new StandaloneJob(combined, true);
                job.start(1, job, phoneLoadJob);
                return;
            }
        }
    }
}
