/*
 * Coroutine body that saves one entity through the EntityStore singleton and completes with Unit.
 * It has no suspension point, so the save runs start to finish on whatever dispatcher starts the
 * coroutine. create copies the entity reference into each new instance.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.database.EntityStore;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import static kotlin.ResultKt.throwOnFailure;

public final class SaveEntityCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseEntity entity;

    public SaveEntityCoroutine(BaseEntity entity, Continuation continuation) {
        super(2, continuation);
        this.entity = entity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveEntityCoroutine(this.entity, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveEntityCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // Exceptions from save are not caught here; they fail the coroutine instead of reaching
        // Unit.
        EntityStore.getInstance().save(this.entity);
        return Unit.INSTANCE;
    }
}
