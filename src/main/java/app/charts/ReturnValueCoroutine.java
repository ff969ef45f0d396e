package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.refs.EntityHolder;
import app.runtime.AsyncContinuation;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Resumes with whatever holder.value contains when the coroutine runs, not when it was created.
 */
public final class ReturnValueCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final EntityHolder holder;

    public ReturnValueCoroutine(EntityHolder holder, AsyncContinuation continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new ReturnValueCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReturnValueCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // holder must be non-null. A null value is returned as it is.
        return this.holder.value;
    }
}
