/*
 * Coroutine body that resets the shared value cache, enqueues background work through
 * WorkerLauncher, sends extensions a code-5 data-updated notice with no parser id, and schedules a
 * statistics update. create copies the captured service into a new instance, and invoke builds one
 * and runs invokeSuspend, which completes without suspending.
 */
package com.eldebex.smsparser.parser.service;

import app.widget.ExtensionAdapter;
import app.widget.StatisticsCalculator;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.worker.WorkerLauncher;

import com.eldebex.smsparser.parser.domain.App;

public final class ForegroundStarter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ForegroundService service;

    public ForegroundStarter(ForegroundService foregroundService, Continuation continuation) {
        super(2, continuation);
        this.service = foregroundService;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ForegroundStarter(this.service, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ForegroundStarter) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The cache is cleared before the notification, so values read in response to it are
        // recomputed rather than taken from the old cache.
        App.services.getCache().clearCache();
        WorkerLauncher.enqueue(this.service.getApplicationContext());
        ExtensionAdapter.sendDataUpdated(5, this.service.getApplicationContext(), null);
        StatisticsCalculator.scheduleStatisticsUpdate();
        return Unit.INSTANCE;
    }
}
