/*
 * Coroutine body that removes one entity from the store returned by EntityStore.getInstance,
 * calling delete on whatever dispatcher runs it, and returns Unit.
 */
package app.charts;

import kotlin.ResultKt;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveEntityAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseEntity $entity;

    public SaveEntityAction(BaseEntity $entity, Continuation continuation) {
        super(2, continuation);
        this.$entity = $entity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The store is looked up when the body runs, not when it is built.
        EntityStore.getInstance().delete(this.$entity);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy for a new continuation targets the same entity.
        return new SaveEntityAction(this.$entity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveEntityAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
