/*
 * Coroutine body that holds one Variable and passes it to the parser engine from the app services
 * container. create builds a new instance with the same variable for each run. invoke runs that
 * instance at once with Unit as input, and the body completes with Unit.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Variable;

import static kotlin.ResultKt.throwOnFailure;

/**
 * Resets one variable through the parser engine (recalculateVariable) in a single step, with no
 * suspension point.
 */
public final class SaveVariableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Variable variable;

    public SaveVariableCoroutine(Variable variable, Continuation continuation) {
        super(2, continuation);
        this.variable = variable;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveVariableCoroutine(this.variable, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SaveVariableCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // Neither the variable nor the engine is null-checked. A failure inside
        // recalculateVariable propagates, and the coroutine does not return Unit.
        App.services.getParserEngine().recalculateVariable(this.variable);
        return Unit.INSTANCE;
    }
}
