package app.charts;

import g2.Unit;
import i2.Continuation;
import i2.i_2;
import k2.SuspendLambda;
import p2.Function2;
import x2.CoroutineScope;

/**
 * Coroutine body that runs the captured Runnable on the coroutine's thread.
 */
public final class RunRunnableAction extends SuspendLambda implements Function2 {
    public final Runnable $runnable;

    public RunRunnableAction(Runnable $runnable, Continuation continuation) {
        super(continuation);
        this.$runnable = $runnable;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2.throwOnFailure(obj);
        // A null runnable is skipped, and null is returned instead of Unit.
        if (this.$runnable != null) {
            this.$runnable.run();
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RunRunnableAction(this.$runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunRunnableAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
