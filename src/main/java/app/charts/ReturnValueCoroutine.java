/*
 * Coroutine body with no side effects that hands back the element of a Ref.ObjectRef it shares
 * with its creator. create passes the same holder to every new instance, so all runs read one
 * holder.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.Continuation;

import static kotlin.ResultKt.throwOnFailure;

/**
 * Resumes with whatever holder.element contains when the coroutine runs, not when it was created.
 */
public final class ReturnValueCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Ref.ObjectRef holder;

    public ReturnValueCoroutine(Ref.ObjectRef holder, Continuation continuation) {
        super(2, continuation);
        this.holder = holder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReturnValueCoroutine(this.holder, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReturnValueCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // A null element is returned as null. No cast is applied, so the caller decides the type.
        return this.holder.element;
    }
}
