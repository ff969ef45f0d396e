/*
 * Coroutine body that loads one ParserHistory by the captured id and passes it to
 * AppServices.applyHistory. create copies the id into a fresh instance, and invoke runs that
 * instance's invokeSuspend to completion without suspending.
 */
package com.eldebex.smsparser.parser.service;

import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import services.AppServices;

import com.eldebex.smsparser.parser.entities.models.ParserHistory;

public final class HistoryLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String historyId;

    public HistoryLoader(String historyId, Continuation continuation) {
        super(2, continuation);
        this.historyId = historyId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new HistoryLoader(this.historyId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((HistoryLoader) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ParserHistory parserHistory;
        EntityStore store = EntityStore.getInstance();
        String id = this.historyId;
        try {
            // A failed query is logged and applyHistory is still called, with null.
            parserHistory = (ParserHistory) store.getParserHistoryDao().queryForId(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            parserHistory = null;
        }
        AppServices.applyHistory(parserHistory);
        return Unit.INSTANCE;
    }
}
