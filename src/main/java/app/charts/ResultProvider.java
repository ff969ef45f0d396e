package app.charts;

import g2.Unit;
import i2.Continuation;
import i2.i_2;
import k2.SuspendLambda;
import p2.Function2;
import q2.ObjectRef;
import x2.CoroutineScope;

/**
 * Coroutine body that returns whatever the shared ObjectRef holds when it runs, not when it was
 * created.
 */
public final class ResultProvider extends SuspendLambda implements Function2 {
    public final ObjectRef $statistic;

    public ResultProvider(ObjectRef $statistic, Continuation continuation) {
        super(continuation);
        this.$statistic = $statistic;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2.throwOnFailure(obj);
        // This is null if nothing was stored in the reference.
        return this.$statistic.element;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResultProvider(this.$statistic, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResultProvider) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
