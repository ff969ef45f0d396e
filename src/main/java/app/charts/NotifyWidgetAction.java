/*
 * Coroutine body that passes one Widget to an EntityCallback as the selected entity. Without a
 * callback it does nothing and returns null rather than Unit, which lets a caller tell whether
 * delivery happened.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import com.eldebex.smsparser.parser.entities.models.Widget;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NotifyWidgetAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityCallback $listener;
    public final Widget $widget;

    public NotifyWidgetAction(EntityCallback $listener, Widget $widget, Continuation continuation) {
        super(2, continuation);
        this.$listener = $listener;
        this.$widget = $widget;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.$listener != null) {
            EntityCallback entityCallback = this.$listener;
            Widget widget = this.$widget;
            // A null widget throws NullPointerException here, so the callback never receives null.
            Intrinsics.checkNotNullExpressionValue(widget, "$widget");
            entityCallback.onEntitySelected(widget);
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copy for a new continuation, keeping the same callback and widget.
        return new NotifyWidgetAction(this.$listener, this.$widget, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyWidgetAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
