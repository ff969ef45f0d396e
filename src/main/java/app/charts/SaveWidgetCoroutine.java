package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.database.EntityStore;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import com.eldebex.smsparser.parser.entities.models.Widget;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Saves one widget through the shared EntityStore in a single step, with no suspension point.
 */
public final class SaveWidgetCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final Widget widget;

    public SaveWidgetCoroutine(Widget widget, AsyncContinuation continuation) {
        super(continuation);
        this.widget = widget;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        // Builds a fresh instance bound to the new continuation. The first argument is ignored.
        return new SaveWidgetCoroutine(this.widget, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveWidgetCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        EntityStore.getInstance().save(this.widget);
        return UnitValue.INSTANCE;
    }
}
