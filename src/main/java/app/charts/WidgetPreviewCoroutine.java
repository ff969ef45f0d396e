package app.charts;

import android.view.View;
import android.widget.RemoteViews;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.widgetui.ExtensionDialogListener;
import app.widgetui.WidgetEditorFragment;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Renders the given RemoteViews into the widget editor's scroll view as a live preview.
 */
public final class WidgetPreviewCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final RemoteViews remoteViews;
    public final ExtensionDialogListener fragmentRef;

    public WidgetPreviewCoroutine(ExtensionDialogListener widgetListener, RemoteViews remoteViews, AsyncContinuation continuation) {
        super(continuation);
        this.fragmentRef = widgetListener;
        this.remoteViews = remoteViews;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new WidgetPreviewCoroutine(this.fragmentRef, this.remoteViews, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((WidgetPreviewCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // With no listener nothing is touched, and the result is null rather than Unit.
        if (this.fragmentRef != null) {
            WidgetEditorFragment fragment = this.fragmentRef.editor;
            // 8 is View.GONE, which hides the empty placeholder while a preview is shown.
            fragment.emptyView.setVisibility(8);
            // The old preview is removed first, so repeated calls replace it instead of stacking
            // views.
            fragment.scrollView.removeAllViews();
            // If q() or its application context is null, the scroll view stays empty, but Unit is
            // still returned.
            if (fragment.q() != null && fragment.q().getApplicationContext() != null) {
                View applyView = this.remoteViews.apply(fragment.q().getApplicationContext(), this.fragmentRef.editor.scrollView);
                this.fragmentRef.editor.scrollView.addView(applyView);
            }
            return UnitValue.INSTANCE;
        }
        return null;
    }
}
