package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.input.ActionListener2;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Hands the stored name to the listener once the coroutine runs.
 */
public final class NotifyNameCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final BackupListener listener;
    public final String name;

    public NotifyNameCoroutine(BackupListener callback, String str, AsyncContinuation continuation) {
        super(continuation);
        this.listener = callback;
        this.name = str;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new NotifyNameCoroutine(this.listener, this.name, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyNameCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // The listener is cast to ActionListener2, so a BackupListener that is not one throws
        // here. A null listener gives null instead of Unit.
        if (this.listener != null) {
            ((ActionListener2) this.listener).onResult(this.name);
            return UnitValue.INSTANCE;
        }
        return null;
    }
}
