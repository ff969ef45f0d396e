/*
 * Coroutine body that reports one removed position to an IndexChangeListener, reading the position
 * from a shared Ref.IntRef. The holder is shared with the code that created the coroutine, so that
 * code can still change element before the body runs, and the listener sees the latest value.
 * create passes the same listener and holder references to each new instance, so all runs share
 * one holder.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.Continuation;

import static kotlin.ResultKt.throwOnFailure;

public final class NotifyIndexCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IndexChangeListener listener;
    public final Ref.IntRef index;

    public NotifyIndexCoroutine(IndexChangeListener callback, Ref.IntRef holder, Continuation continuation) {
        super(2, continuation);
        this.listener = callback;
        this.index = holder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyIndexCoroutine(this.listener, this.index, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyIndexCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // There is no null check here, so a null listener or holder throws. index.element is read at
        // run time, not at creation.
        this.listener.onItemRemoved(this.index.element);
        // The body completes with Unit once the listener returns; an exception from onItemRemoved
        // propagates out of invokeSuspend.
        return Unit.INSTANCE;
    }
}
