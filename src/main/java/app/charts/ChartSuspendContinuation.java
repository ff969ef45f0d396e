/*
 * Keeps the resumed result and a state label for StatisticViewModel2.loadBarData, and on
 * resumption calls loadBarData again with period 0 and itself so it can continue.
 */
package app.charts;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ChartSuspendContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final StatisticViewModel2 owner;

    public ChartSuspendContinuation(StatisticViewModel2 statisticViewModel2, Continuation continuation) {
        super(continuation);
        this.owner = statisticViewModel2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // the high bit tells loadBarData that it is being resumed
        this.label |= Integer.MIN_VALUE;
        return StatisticViewModel2.loadBarData(this.owner, 0, this);
    }
}
