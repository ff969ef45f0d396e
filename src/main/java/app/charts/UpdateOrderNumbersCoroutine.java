/*
 * Coroutine body that writes new order numbers to stored parsers, given a map from parser id to
 * order number. For each key it loads the parser through the EntityStore parser DAO, sets the
 * number and updates the row. Ids with no stored parser are skipped. The body completes with Unit
 * even when the work fails part way.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.database.EntityStore;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.HashMap;
import java.util.Set;

import static kotlin.ResultKt.throwOnFailure;

public final class UpdateOrderNumbersCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final HashMap orderNumbers;

    public UpdateOrderNumbersCoroutine(HashMap orderNumbers, Continuation continuation) {
        super(2, continuation);
        this.orderNumbers = orderNumbers;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new UpdateOrderNumbersCoroutine(this.orderNumbers, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((UpdateOrderNumbersCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        EntityStore entityStore = EntityStore.getInstance();
        HashMap hashMap = this.orderNumbers;
        entityStore.getClass();
        // One try wraps the whole loop, so the first exception stops the remaining keys; earlier
        // updates stay written, and the error is only printed.
        try {
            // Keys are taken as String, and iteration follows the HashMap's order, not the order
            // numbers.
            for (String str : (Set<String>) hashMap.keySet()) {
                Parser parser = (Parser) entityStore.getParserDao().queryForId(str);
                if (parser != null) {
                    // The map value is cast to Integer; a value of another type throws
                    // ClassCastException and ends the loop through the catch. Example: {p1=0,
                    // p2=1} sets p1's order number to 0 and p2's to 1.
                    parser.setOrderNumber((Integer) hashMap.get(str));
                    entityStore.getParserDao().update(parser);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Unit.INSTANCE;
    }
}
