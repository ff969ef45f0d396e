/*
 * Coroutine body that checks only whether a DispatchCallback was supplied: it returns Unit when
 * one was and null when not, without calling it. It is started through invoke, which copies the
 * lambda with create and then runs invokeSuspend.
 */
package app.charts;

import kotlin.ResultKt;
import app.backup.DispatchCallback;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.Continuation;

public final class ReadyCheckLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DispatchCallback repository;

    public ReadyCheckLambda(DispatchCallback callback, Continuation continuation) {
        super(2, continuation);
        this.repository = callback;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadyCheckLambda(this.repository, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ReadyCheckLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value this body resumed with is a failure.
        ResultKt.throwOnFailure(obj);
        DispatchCallback callback = this.repository;
        if (callback != null) {
            return Unit.INSTANCE;
        }
        return null;
    }
}
