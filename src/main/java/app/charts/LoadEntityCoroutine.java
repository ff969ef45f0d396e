/*
 * Runs EntityReferenceFinder.findReferencingEntities for the captured entity and returns whatever
 * it gives as the coroutine's result, with no suspension.
 */
package app.charts;

import kotlin.ResultKt;
import app.widget.EntityReferenceFinder;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class LoadEntityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Carried into every copy made by create, so each run looks up the same entity.
     */
    public final BaseEntity entity;

    public LoadEntityCoroutine(BaseEntity baseEntity, Continuation continuation) {
        super(2, continuation);
        this.entity = baseEntity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((LoadEntityCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadEntityCoroutine(this.entity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the lookup.
        ResultKt.throwOnFailure(obj);
        App.services.getReferenceFinder();
        // The lookup is a static call on EntityReferenceFinder; its return value becomes the
        // coroutine's value for the awaiting caller.
        return EntityReferenceFinder.findReferencingEntities(this.entity);
    }
}
