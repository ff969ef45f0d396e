package app.charts;

import com.eldebex.smsparser.parser.entities.models.Statistic;

import app.database.EntityStore;
import g2.Unit;
import i2.Continuation;
import i2.i_2;
import k2.SuspendLambda;
import p2.Function2;
import x2.CoroutineScope;

/**
 * Coroutine body that writes the captured statistic through the shared EntityStore and completes
 * with Unit.
 */
public final class SaveStatisticAction extends SuspendLambda implements Function2 {
    public final Statistic $statistic;

    public SaveStatisticAction(Statistic $statistic, Continuation continuation) {
        super(continuation);
        this.$statistic = $statistic;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure result passed in on resumption is rethrown before any write happens.
        i_2.throwOnFailure(obj);
        EntityStore.getInstance().save(this.$statistic);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveStatisticAction(this.$statistic, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveStatisticAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
