package app.charts;

import g2.Unit;
import i2.Continuation;
import i2.i_2;
import k2.SuspendLambda;
import p2.Function2;
import x2.CoroutineScope;

/**
 * Coroutine body that only reports whether a listener was captured: Unit if present, null if
 * absent. The listener is never called.
 */
public final class NullCheckAction extends SuspendLambda implements Function2 {
    public final EntityCallback $listener;

    public NullCheckAction(EntityCallback $listener, Continuation continuation) {
        super(continuation);
        this.$listener = $listener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2.throwOnFailure(obj);
        return this.$listener != null ? Unit.INSTANCE : null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NullCheckAction(this.$listener, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NullCheckAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
