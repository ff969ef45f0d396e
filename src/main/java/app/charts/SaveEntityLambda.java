/*
 * Hands a BaseEntity to the BaseEntityAdapter stored in a DispatchCallback's payload by calling
 * update, as a coroutine body started through invoke, which copies the lambda with create and runs
 * invokeSuspend. It returns Unit after the update and null when no callback was given, in which
 * case the entity is never checked or used.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import recycler.BaseEntityAdapter;
import app.backup.DispatchCallback;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

public final class SaveEntityLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseEntity entity;
    public final DispatchCallback repository;

    public SaveEntityLambda(DispatchCallback callback, BaseEntity entity, Continuation continuation) {
        super(2, continuation);
        this.repository = callback;
        this.entity = entity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveEntityLambda(this.repository, this.entity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveEntityLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        DispatchCallback callback = this.repository;
        if (callback != null) {
            BaseEntity entity = this.entity;
            // Throws if the entity is null, so update never gets null.
            Intrinsics.checkNotNullExpressionValue(entity, "$entity");
            ((BaseEntityAdapter) callback.payload).update(entity);
            return Unit.INSTANCE;
        }
        return null;
    }
}
