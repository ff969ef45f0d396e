/*
 * Coroutine body that runs a captured Runnable on whatever dispatcher launches it. A null Runnable
 * is skipped and gives null instead of Unit, so the result shows whether anything ran.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class RunRunnableAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Runnable $runnable;

    public RunRunnableAction(Runnable $runnable, Continuation continuation) {
        super(2, continuation);
        this.$runnable = $runnable;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.$runnable != null) {
            // Any exception from run propagates out of the coroutine.
            this.$runnable.run();
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // New instance for the continuation, holding the same Runnable.
        return new RunRunnableAction(this.$runnable, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RunRunnableAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
