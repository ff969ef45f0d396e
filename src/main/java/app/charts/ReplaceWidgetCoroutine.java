/*
 * Coroutine body that puts an edited widget back into a widget list fragment, reached through
 * listener.target. It finds the first entry whose id equals the widget's id and replaces it in
 * place. It then asks the fragment's widgetAdapter to update that widget. The adapter update runs
 * whether or not a match was found.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import app.input.ActionListener2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widgetui.WidgetListFragment;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Widget;

import static kotlin.ResultKt.throwOnFailure;

public final class ReplaceWidgetCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ActionListener2 listener;
    public final Widget fragmentRef;

    public ReplaceWidgetCoroutine(ActionListener2 holder, Widget widget, Continuation continuation) {
        super(2, continuation);
        this.listener = holder;
        this.fragmentRef = widget;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReplaceWidgetCoroutine(this.listener, this.fragmentRef, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ReplaceWidgetCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        if (this.listener == null) {
            return null;
        }
        WidgetListFragment fragment = (WidgetListFragment) this.listener.target;
        // Linear search in which i ends as the matching index or -1. Example: widgets with ids x,
        // y, z and a widget with id y give i = 1, so the entry at index 1 is replaced.
        int i = 0;
        while (true) {
            if (i >= fragment.widgets.size()) {
                i = -1;
                break;
            }
            // equals is called on the list entry's id, so an entry with a null id throws here.
            if (((BaseEntity) fragment.widgets.get(i)).getId().equals(this.fragmentRef.getId())) {
                break;
            }
            i++;
        }
        // When no entry matches, the list is left unchanged; the widget is not appended.
        if (i >= 0) {
            fragment.widgets.set(i, this.fragmentRef);
        }
        fragment.widgetAdapter.update(this.fragmentRef);
        return Unit.INSTANCE;
    }
}
