package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.widget.EntityReferenceFinder;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Returns the entities that reference the given entity, as findReferencingEntities reports them.
 */
public final class GetEntityCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final BaseEntity entity;

    public GetEntityCoroutine(BaseEntity entity, AsyncContinuation continuation) {
        super(continuation);
        this.entity = entity;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new GetEntityCoroutine(this.entity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GetEntityCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // This only forces a null check on referenceFinder(). The lookup below is a static call
        // and does not use that object.
        App.services.referenceFinder().getClass();
        return EntityReferenceFinder.findReferencingEntities(this.entity);
    }
}
