/*
 * Coroutine body that delivers one string to a StringListener by calling onResult on it as an
 * ActionListener2. It works in a single step and completes with Unit. create builds a new instance
 * with the same listener and string for each run.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import app.input.ActionListener2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import static kotlin.ResultKt.throwOnFailure;

public final class NotifyNameCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringListener listener;
    public final String name;

    public NotifyNameCoroutine(StringListener callback, String str, Continuation continuation) {
        super(2, continuation);
        this.listener = callback;
        // The string is not null-checked; it reaches onResult exactly as given.
        this.name = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyNameCoroutine(this.listener, this.name, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((NotifyNameCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // The listener is cast to ActionListener2, so a StringListener that is not one throws
        // here. A null listener gives null instead of Unit.
        if (this.listener != null) {
            ((ActionListener2) this.listener).onResult(this.name);
            // An exception thrown by onResult is not caught, so the coroutine fails instead of
            // returning Unit.
            return Unit.INSTANCE;
        }
        return null;
    }
}
