/*
 * Coroutine body that shows a RemoteViews preview inside the widget editor's scroll view. Through
 * fragmentRef.editor it hides the empty view and clears the scroll view. When an application
 * context is available, it inflates the RemoteViews against that scroll view and adds the result.
 * Each run clears the old content first, so repeated previews replace one another rather than
 * stack.
 */
package app.charts;

import android.view.View;
import android.widget.RemoteViews;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.widgetui.ExtensionDialogListener;
import app.widgetui.WidgetEditorFragment;

import static kotlin.ResultKt.throwOnFailure;

public final class WidgetPreviewCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RemoteViews remoteViews;
    public final ExtensionDialogListener fragmentRef;

    public WidgetPreviewCoroutine(ExtensionDialogListener widgetListener, RemoteViews remoteViews, Continuation continuation) {
        super(2, continuation);
        this.fragmentRef = widgetListener;
        this.remoteViews = remoteViews;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WidgetPreviewCoroutine(this.fragmentRef, this.remoteViews, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((WidgetPreviewCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // A null listener skips all view work, and the body returns null rather than Unit.
        if (this.fragmentRef != null) {
            WidgetEditorFragment fragment = this.fragmentRef.editor;
            // 8 is View.GONE, so the empty view also takes no layout space.
            fragment.emptyView.setVisibility(8);
            fragment.scrollView.removeAllViews();
            // If getActivity() or its application context is null, the scroll view stays empty, but Unit is
            // still returned.
            if (fragment.getActivity() != null && fragment.getActivity().getApplicationContext() != null) {
                // apply inflates the RemoteViews with the scroll view as parent and returns a new
                // View, which still has to be added.
                View applyView = this.remoteViews.apply(fragment.getActivity().getApplicationContext(), this.fragmentRef.editor.scrollView);
                this.fragmentRef.editor.scrollView.addView(applyView);
            }
            return Unit.INSTANCE;
        }
        return null;
    }
}
