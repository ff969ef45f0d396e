package app.charts;

import app.async.AsyncScope;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.database.EntityStore;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.HashMap;
import java.util.Set;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Writes new order numbers to stored parsers, looked up by id.
 */
public final class UpdateOrderNumbersCoroutine extends ContinuationImpl implements TwoArgFunction {
    /**
     * Maps parser id strings to Integer order numbers.
     */
    public final HashMap orderNumbers;

    public UpdateOrderNumbersCoroutine(HashMap orderNumbers, AsyncContinuation continuation) {
        super(continuation);
        this.orderNumbers = orderNumbers;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new UpdateOrderNumbersCoroutine(this.orderNumbers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UpdateOrderNumbersCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        EntityStore entityStore = EntityStore.getInstance();
        HashMap hashMap = this.orderNumbers;
        entityStore.getClass();
        // The first failure ends the loop and is only printed. Parsers updated before it keep
        // their new numbers, and Unit is still returned.
        try {
            for (String str : (Set<String>) hashMap.keySet()) {
                Parser parser = (Parser) entityStore.getParserDao().queryForId(str);
                // Ids with no stored parser are skipped silently.
                if (parser != null) {
                    parser.setOrderNumber((Integer) hashMap.get(str));
                    entityStore.getParserDao().update(parser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UnitValue.INSTANCE;
    }
}
