package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.database.EntityStore;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Saves one entity through the shared EntityStore in a single step, with no suspension point.
 */
public final class SaveEntityCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final BaseEntity entity;

    public SaveEntityCoroutine(BaseEntity entity, AsyncContinuation continuation) {
        super(continuation);
        this.entity = entity;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        // Builds a fresh instance bound to the new continuation. The first argument is ignored.
        return new SaveEntityCoroutine(this.entity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a new instance and runs it at once, with Unit as the resume value.
        return ((SaveEntityCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        EntityStore.getInstance().save(this.entity);
        return UnitValue.INSTANCE;
    }
}
