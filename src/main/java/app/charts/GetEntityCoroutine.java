/*
 * Coroutine body that returns the entities referencing a given entity, as computed by
 * EntityReferenceFinder. It runs in one step with no suspension point. create and invoke rebuild
 * an instance carrying the same entity for each run.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widget.EntityReferenceFinder;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import static kotlin.ResultKt.throwOnFailure;

public final class GetEntityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseEntity entity;

    public GetEntityCoroutine(BaseEntity entity, Continuation continuation) {
        super(2, continuation);
        this.entity = entity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetEntityCoroutine(this.entity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GetEntityCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // getClass() only forces a null check on the reference finder from the services container;
        // the lookup itself is a static call and does not use that instance.
        App.services.getReferenceFinder().getClass();
        // The finder's result is returned unchanged as the coroutine's result.
        return EntityReferenceFinder.findReferencingEntities(this.entity);
    }
}
