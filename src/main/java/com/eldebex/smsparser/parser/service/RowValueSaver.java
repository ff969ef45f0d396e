/*
 * Coroutine body that records a value for one row. It finds the newest parser history of the row's
 * parser and takes the first RowHistory for that row in RowHistoryComparator order. A new
 * RowHistory is written only when there is no such entry or the stored value differs. The new
 * entry is dated from epoch and linked to the newest parser history.
 */
package com.eldebex.smsparser.parser.service;

import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import com.eldebex.smsparser.parser.entities.comparators.RowHistoryComparator;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class RowValueSaver extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String idRow;
    public final String value;
    public final long epoch;

    public RowValueSaver(long epoch, String idRow, String value, Continuation continuation) {
        super(2, continuation);
        this.idRow = idRow;
        this.value = value;
        this.epoch = epoch;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String value = this.value;
        return new RowValueSaver(this.epoch, this.idRow, value, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((RowValueSaver) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        String idRow = this.idRow;
        EntityStore store = EntityStore.getInstance();
        RowHistory rowHistory = null;
        try {
            Row row = (Row) store.getRowDao().queryForId(idRow);
            // Sorting on "Date" descending and taking the first result gives the newest parser
            // history for the row's parser.
            ParserHistory parserHistory = (ParserHistory) store.getParserHistoryDao().queryBuilder().orderBy("Date", false).where()
                    .eq("idParser", row.getParser().getId()).queryForFirst();
            if (parserHistory != null) {
                ArrayList rowHistories = new ArrayList();
                if (parserHistory.getRowHistories() != null && parserHistory.getRowHistories().size() > 0) {
                    for (RowHistory existingRowHistory : parserHistory.getRowHistories()) {
                        if (existingRowHistory.getIdRow().equals(idRow)) {
                            rowHistories.add(existingRowHistory);
                        }
                    }
                }
                if (rowHistories.size() > 0) {
                    // Which of several entries for the same row is compared against depends on
                    // RowHistoryComparator.
                    Collections.sort(rowHistories, new RowHistoryComparator());
                    rowHistory = (RowHistory) rowHistories.get(0);
                }
            }
        } catch (Exception ex) {
            // Any failure during the lookup leaves rowHistory null, which forces a write below.
            ex.printStackTrace();
        }
        String value = this.value;
        // areEqual treats two nulls as equal. For example, a stored "12" with a new "12" writes
        // nothing, while a new "13" writes a new entry.
        if (rowHistory == null || !Intrinsics.areEqual(rowHistory.getValue(), value)) {
            EntityStore store2 = EntityStore.getInstance();
            Date date = new Date(this.epoch);
            try {
                // The row and the newest parser history are queried again here rather than reused
                // from the lookup above.
                Row row = (Row) store2.getRowDao().queryForId(idRow);
                ParserHistory parserHistory = (ParserHistory) store2.getParserHistoryDao().queryBuilder().orderBy("Date", false).where()
                        .eq("idParser", row.getParser().getId()).queryForFirst();
                RowHistory newRowHistory = new RowHistory();
                newRowHistory.setDate(date);
                newRowHistory.setValue(value);
                newRowHistory.setIdRow(idRow);
                newRowHistory.setParserHistory(parserHistory);
                // The RowHistory DAO is created on first use and kept on the store for later
                // calls.
                if (store2.rowHistoryDao == null) {
                    store2.rowHistoryDao = store2.helper.getDao(RowHistory.class);
                }
                store2.rowHistoryDao.create(newRowHistory);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }
}
