/*
 * Passes the string held in a shared Ref.ObjectRef to a StringListener as a coroutine body,
 * started through invoke, which copies the lambda with create and runs invokeSuspend. The holder's
 * element is read only when the body runs, so the listener gets the last value assigned before
 * then. It returns Unit after the callback, or null when no listener was given.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Ref;
import kotlin.coroutines.Continuation;

public final class ParserNotifyLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringListener target;
    public final Ref.ObjectRef state;

    public ParserNotifyLambda(StringListener listener, Ref.ObjectRef holder, Continuation continuation) {
        super(2, continuation);
        this.target = listener;
        this.state = holder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ParserNotifyLambda(this.target, this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ParserNotifyLambda) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the value this body resumed with is a failure.
        ResultKt.throwOnFailure(obj);
        StringListener listener = this.target;
        if (listener != null) {
            // The element must be a String or null, or the cast fails.
            listener.onResult((String) this.state.element);
            return Unit.INSTANCE;
        }
        return null;
    }
}
