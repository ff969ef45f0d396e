package app.charts;

import kotlin.ResultKt;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Variable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * Coroutine body that resets the captured variable through the parser engine (recalculateVariable).
 * It runs straight through without suspending and ends with Unit.
 */
public final class DeleteVariableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Variable variable;

    public DeleteVariableCoroutine(Variable variable, Continuation continuation) {
        super(2, continuation);
        this.variable = variable;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteVariableCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DeleteVariableCoroutine(this.variable, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result passed in is rethrown here, before anything is reset.
        ResultKt.throwOnFailure(obj);
        App.services.getParserEngine().recalculateVariable(this.variable);
        return Unit.INSTANCE;
    }
}
