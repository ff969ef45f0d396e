/*
 * Passes the string held in a shared Ref.ObjectRef to a StringCallback. The element is read only
 * when the body runs, so the callback gets the value present at that moment, not the one present
 * at creation.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.internal.Ref;

public final class NotifyTitleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final StringCallback viewModel;

    /**
     * A mutable holder shared with the creator; create passes the same holder to each copy.
     */
    public final Ref.ObjectRef target;

    public NotifyTitleCoroutine(StringCallback viewModel, Ref.ObjectRef target, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyTitleCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyTitleCoroutine(this.viewModel, this.target, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // With no callback nothing is delivered, and the coroutine ends with null instead of Unit.
        if (this.viewModel == null) {
            return null;
        }
        // target.element must be a String or null; any other type fails the cast.
        this.viewModel.onResult((String) this.target.element);
        return Unit.INSTANCE;
    }
}
