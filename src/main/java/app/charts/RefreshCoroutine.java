/*
 * Calls ParserViewModel.processNextParser once from inside a coroutine. That call either starts
 * the next queued parser or marks the model idle and fires its pending callback.
 */
package app.charts;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class RefreshCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParserViewModel viewModel;

    public RefreshCoroutine(ParserViewModel parserViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = parserViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RefreshCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // processNextParser is synchronized, so this call waits while an enqueueParser or another
        // processNextParser call holds the view model's lock.
        this.viewModel.processNextParser();
        return Unit.INSTANCE;
    }
}
