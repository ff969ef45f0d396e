/*
 * Coroutine body that hands a set of strings to an ActionCallback, which must be an
 * ActionDispatcher, through dispatchArgs. Nothing suspends, so the call happens as soon as the
 * body runs.
 */
package app.charts;

import kotlin.ResultKt;
import java.util.Arrays;

import app.task.editor.ActionDispatcher;
import app.widget.ActionCallback;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class InvokeWithStringsAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActionCallback $callbacks;
    public final String[] $strings;

    public InvokeWithStringsAction(ActionCallback $callbacks, String[] $strings, Continuation continuation) {
        super(2, continuation);
        this.$callbacks = $callbacks;
        this.$strings = $strings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ((ActionDispatcher) this.$callbacks).dispatchArgs(Arrays.copyOf(this.$strings, this.$strings.length));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InvokeWithStringsAction(this.$callbacks, this.$strings, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InvokeWithStringsAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
