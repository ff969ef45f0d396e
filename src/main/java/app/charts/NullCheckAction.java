/*
 * Coroutine body with no side effect: its result is Unit when the captured EntityCallback is
 * present and null when it is absent, so a caller can test for a listener from inside a coroutine.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NullCheckAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityCallback $listener;

    public NullCheckAction(EntityCallback $listener, Continuation continuation) {
        super(2, continuation);
        this.$listener = $listener;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The callback is never called here; only its presence is checked.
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
