/*
 * Coroutine body that passes one entity to an EntityCallback through onEntitySelected. With no
 * callback it does nothing and returns null instead of Unit, so the result tells a caller whether
 * the entity was delivered.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyEntityAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityCallback $listener;
    public final BaseEntity $entity;

    public NotifyEntityAction(EntityCallback $listener, BaseEntity $entity, Continuation continuation) {
        super(2, continuation);
        this.$listener = $listener;
        this.$entity = $entity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.$listener != null) {
            EntityCallback entityCallback = this.$listener;
            BaseEntity entity = this.$entity;
            // Throws NullPointerException if the entity is null, before the callback sees it.
            Intrinsics.checkNotNullExpressionValue(entity, "$entity");
            entityCallback.onEntitySelected(entity);
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance keeps the same callback and entity for the given continuation.
        return new NotifyEntityAction(this.$listener, this.$entity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyEntityAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
