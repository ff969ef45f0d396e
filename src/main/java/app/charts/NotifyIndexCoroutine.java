package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.refs.IntHolder;
import app.runtime.AsyncContinuation;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Reports the removal of the position held in index to the listener.
 */
public final class NotifyIndexCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final IndexChangeListener listener;
    public final IntHolder index;

    public NotifyIndexCoroutine(IndexChangeListener callback, IntHolder holder, AsyncContinuation continuation) {
        super(continuation);
        this.listener = callback;
        this.index = holder;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new NotifyIndexCoroutine(this.listener, this.index, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyIndexCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // There is no null check here, so a null listener or holder throws. index.value is read at
        // run time, not at creation.
        this.listener.onItemRemoved(this.index.value);
        return UnitValue.INSTANCE;
    }
}
