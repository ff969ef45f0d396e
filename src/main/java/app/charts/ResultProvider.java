/*
 * The ref is shared rather than copied, so other code holding it can set element at any time
 * before the body runs; a ref that was never set gives null.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that returns whatever the shared Ref.ObjectRef holds when it runs, not when it was
 * created.
 */
public final class ResultProvider extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef $statistic;

    public ResultProvider(Ref.ObjectRef $statistic, Continuation continuation) {
        super(2, continuation);
        this.$statistic = $statistic;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.$statistic.element;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy shares the same ref, so both instances read the same element.
        return new ResultProvider(this.$statistic, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ResultProvider) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
