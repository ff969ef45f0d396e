package app.charts;

import com.eldebex.smsparser.parser.entities.models.Widget;

import g2.Unit;
import i2.Continuation;
import i2.i_2;
import k2.SuspendLambda;
import p2.Function2;
import x2.CoroutineScope;

/**
 * Coroutine body that passes the captured widget to the listener as the selected entity, if there
 * is a listener.
 */
public final class NotifyWidgetAction extends SuspendLambda implements Function2 {
    public final EntityCallback $listener;
    public final Widget $widget;

    public NotifyWidgetAction(EntityCallback $listener, Widget $widget, Continuation continuation) {
        super(continuation);
        this.$listener = $listener;
        this.$widget = $widget;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        i_2.throwOnFailure(obj);
        // With no listener the result is null instead of Unit.
        if (this.$listener != null) {
            EntityCallback entityCallback = this.$listener;
            Widget widget = this.$widget;
            // A null widget throws here before the listener is called.
            i_2.checkNotNullExpressionValue(widget, "$widget");
            entityCallback.onEntitySelected(widget);
            return Unit.INSTANCE;
        }
        return null;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NotifyWidgetAction(this.$listener, this.$widget, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NotifyWidgetAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
