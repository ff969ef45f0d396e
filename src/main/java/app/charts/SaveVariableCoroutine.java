package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Variable;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Saves one variable through the backup files service in a single step, with no suspension point.
 */
public final class SaveVariableCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final Variable variable;

    public SaveVariableCoroutine(Variable variable, AsyncContinuation continuation) {
        super(continuation);
        this.variable = variable;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        // Builds a fresh instance bound to the new continuation. The first argument is ignored.
        return new SaveVariableCoroutine(this.variable, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveVariableCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        App.services.backupFiles().saveVariable(this.variable);
        return UnitValue.INSTANCE;
    }
}
