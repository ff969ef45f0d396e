/*
 * Loads the parser's histories from EntityStore and fills each of the parser's variables with a
 * current value and per-period values taken from them. It returns one list: the histories first,
 * then the variables. All variable histories of all parser histories are pooled. For each
 * variable, the newest matching entry, judged by its parser history's date, gives the value; with
 * no match, the default value is used. The periods named by its entries are collected, sorted and
 * each given a value, then stored on the variable with the first period's start date. The
 * variables are changed in place.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import app.database.EntityStore;
import com.eldebex.smsparser.parser.entities.comparators.PeriodComparator;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class VariableValuesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityViewModel viewModel;

    public VariableValuesCoroutine(EntityViewModel entityViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = entityViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((VariableValuesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new VariableValuesCoroutine(this.viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the store is read.
        ResultKt.throwOnFailure(obj);
        ArrayList result = new ArrayList();
        EntityStore entityStore = EntityStore.getInstance();
        Parser parser = this.viewModel.parser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        ArrayList<ParserHistory> parserHistoriesForParser = entityStore.getParserHistoriesForParser(parser.getId());
        result.addAll(parserHistoriesForParser);
        // One flat pool of every variable history from every parser history; entries with null
        // lists add nothing.
        ArrayList pooledHistories = new ArrayList();
        for (ParserHistory parserHistory : parserHistoriesForParser) {
            if (parserHistory.getVariableHistories() != null) {
                pooledHistories.addAll(parserHistory.getVariableHistories());
            }
        }
        ArrayList variables = new ArrayList();
        Parser parser2 = this.viewModel.parser;
        if (parser2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        if (parser2.getVariables() != null) {
            Parser parser3 = this.viewModel.parser;
            if (parser3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mParser");
                throw null;
            }
            variables.addAll(parser3.getVariables());
        }
        Iterator it = variables.iterator();
        while (it.hasNext()) {
            Variable variable = (Variable) it.next();
            ArrayList periods = new ArrayList();
            // The newest history entry of the variable gives its current value
            VariableHistory newest = null;
            for (VariableHistory history : (ArrayList<VariableHistory>) pooledHistories) {
                if (Intrinsics.areEqual(history.getIdVariable(), variable.getId())) {
                    // The comparison is a strict less-than, so of two entries with the same time,
                    // for example both at 1000 ms, the one met first in the pool is kept.
                    if (newest == null || newest.getParserHistory().getDate().getTime() < history.getParserHistory().getDate().getTime()) {
                        newest = history;
                    }
                    // Each period is added once, using equals through contains, so repeated
                    // entries for one period do not duplicate it.
                    if (history.getPeriod() != null && !periods.contains(history.getPeriod())) {
                        periods.add(history.getPeriod());
                    }
                }
            }
            // With no matching entry the variable falls back to its default value.
            String value = newest != null ? newest.getValue() : variable.getDefaultValue();
            variable.setValue(value);
            Collections.sort(periods, new PeriodComparator());
            for (Period period : (ArrayList<Period>) periods) {
                VariableHistory newestForPeriod = null;
                for (VariableHistory candidate : (ArrayList<VariableHistory>) pooledHistories) {
                    // Candidates are matched by period id over the whole pool, not only over this
                    // variable's entries, and the newest one by parser history date wins.
                    if (candidate.getPeriod() != null && Intrinsics.areEqual(candidate.getPeriod().getId(), period.getId()) && (newestForPeriod == null || newestForPeriod.getParserHistory().getDate().getTime() < candidate.getParserHistory().getDate().getTime())) {
                        newestForPeriod = candidate;
                    }
                }
                period.setValue(newestForPeriod != null ? newestForPeriod.getValue() : variable.getDefaultValue());
            }
            variable.setPeriods(periods);
            // periodDate is set only when at least one period exists; otherwise the variable keeps
            // its earlier periodDate.
            if (periods.size() > 0) {
                variable.setPeriodDate(((Period) periods.get(0)).getStartDate());
            }
        }
        // The variables come after all histories in the returned list.
        result.addAll(variables);
        return result;
    }
}
