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

/**
 * Fills in each variable's current value and the values of its periods from the parser's history.
 * Returns the history entries followed by the variables.
 */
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
        ResultKt.throwOnFailure(obj);
        ArrayList arrayList = new ArrayList();
        EntityStore entityStore = EntityStore.getInstance();
        Parser parser = this.viewModel.parser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        // Every later step works only on the history entries of this parser.
        ArrayList<ParserHistory> parserHistoriesForParser = entityStore.getParserHistoriesForParser(parser.getId());
        arrayList.addAll(parserHistoriesForParser);
        ArrayList arrayList2 = new ArrayList();
        // Variable histories of all entries are pooled; entries without any add nothing.
        for (ParserHistory parserHistory : parserHistoriesForParser) {
            if (parserHistory.getVariableHistories() != null) {
                arrayList2.addAll(parserHistory.getVariableHistories());
            }
        }
        ArrayList arrayList3 = new ArrayList();
        Parser parser2 = this.viewModel.parser;
        if (parser2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        // A parser with no variable list leaves only the history entries in the result.
        if (parser2.getVariables() != null) {
            Parser parser3 = this.viewModel.parser;
            if (parser3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mParser");
                throw null;
            }
            arrayList3.addAll(parser3.getVariables());
        }
        Iterator it = arrayList3.iterator();
        while (it.hasNext()) {
            Variable variable = (Variable) it.next();
            ArrayList arrayList4 = new ArrayList();
            // The newest history entry of the variable gives its current value
            VariableHistory variableHistory = null;
            for (VariableHistory variableHistory2 : (ArrayList<VariableHistory>) arrayList2) {
                if (Intrinsics.areEqual(variableHistory2.getIdVariable(), variable.getId())) {
                    // Only a strictly newer date replaces the pick, so on equal timestamps the
                    // first one seen wins.
                    if (variableHistory == null || variableHistory.getParserHistory().getDate().getTime() < variableHistory2.getParserHistory().getDate().getTime()) {
                        variableHistory = variableHistory2;
                    }
                    // Each period is collected once per variable; contains relies on Period
                    // equality.
                    if (variableHistory2.getPeriod() != null && !arrayList4.contains(variableHistory2.getPeriod())) {
                        arrayList4.add(variableHistory2.getPeriod());
                    }
                }
            }
            // Without any history, the variable falls back to its default value.
            String value = variableHistory != null ? variableHistory.getValue() : variable.getDefaultValue();
            variable.setValue(value);
            Collections.sort(arrayList4, new PeriodComparator());
            for (Period period : (ArrayList<Period>) arrayList4) {
                VariableHistory variableHistory3 = null;
                for (VariableHistory variableHistory4 : (ArrayList<VariableHistory>) arrayList2) {
                    // Periods are matched by id across the pooled histories of all variables, and
                    // the newest match wins.
                    if (variableHistory4.getPeriod() != null && Intrinsics.areEqual(variableHistory4.getPeriod().getId(), period.getId()) && (variableHistory3 == null || variableHistory3.getParserHistory().getDate().getTime() < variableHistory4.getParserHistory().getDate().getTime())) {
                        variableHistory3 = variableHistory4;
                    }
                }
                // A period with no matching history gets the variable's default value.
                period.setValue(variableHistory3 != null ? variableHistory3.getValue() : variable.getDefaultValue());
            }
            variable.setPeriods(arrayList4);
            // periodDate becomes the start of the first period after sorting. With no periods it
            // keeps its earlier value.
            if (arrayList4.size() > 0) {
                variable.setPeriodDate(((Period) arrayList4.get(0)).getStartDate());
            }
        }
        // The result mixes types: history entries first, then variables.
        arrayList.addAll(arrayList3);
        return arrayList;
    }
}
