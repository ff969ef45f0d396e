package app.charts;

import app.async.AsyncScope;
import app.backup.RestoreBackupFragment;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.widget.TaggedHolder;
import com.eldebex.smsparser.parser.domain.App;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Calls notifyHostBack on the restore fragment, then reloads data through the data manager.
 */
public final class ResetAndRefreshCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final TaggedHolder holder;

    public ResetAndRefreshCoroutine(TaggedHolder holder, AsyncContinuation continuation) {
        super(continuation);
        this.holder = holder;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new ResetAndRefreshCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ResetAndRefreshCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // With no holder nothing happens: there is no reload, and the result is null rather than
        // Unit.
        if (this.holder != null) {
            ((RestoreBackupFragment) this.holder.target).notifyHostBack();
            App.services.dataManager().reload();
            return UnitValue.INSTANCE;
        }
        return null;
    }
}
