/*
 * Exports the period values of the parser's cumulative variables as two-column rows and passes
 * them to BackupFiles.writeCsvExport, returning its result, or null if the write block throws.
 * Only variables flagged cumulative are used, sorted with VariableOrderNumberComparator; each
 * one's periods are sorted with PeriodComparator and written one row per period. It needs the
 * EntityViewModel's parser and AppContextHolder.context to be set. The body has no suspension
 * point and finishes in one call.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import android.content.Context;
import android.net.Uri;

import app.export.BackupFiles;
import app.parser.actions.MiscUtils;
import app.settings.DateFormatter;
import app.widget.ContextHolder;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.PeriodComparator;
import com.eldebex.smsparser.parser.entities.comparators.VariableOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Variable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class ExportVariablesCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityViewModel viewModel;
    public final Uri uri;

    public ExportVariablesCoroutine(EntityViewModel entityViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = entityViewModel;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ExportVariablesCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExportVariablesCoroutine(this.viewModel, this.uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown before the export starts.
        ResultKt.throwOnFailure(obj);
        ContextHolder contextHolder = App.services.getContextHolder();
        Parser parser = this.viewModel.parser;
        if (parser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        ArrayList rows = new ArrayList();
        Context context = contextHolder.context;
        // The header has two columns; each data row holds a period label and that period's value.
        rows.add(new String[]{context.getString(2131886261), context.getString(2131886257)});
        ArrayList cumulative = new ArrayList();
        // With no variable list, or no cumulative variables in it, only the header row is written.
        if (parser.getVariables() != null) {
            Iterator it = parser.getVariables().iterator();
            while (it.hasNext()) {
                Variable variable = (Variable) it.next();
                if (variable.isCumulative()) {
                    cumulative.add(variable);
                }
            }
            Collections.sort(cumulative, new VariableOrderNumberComparator());
        }
        if (cumulative.size() > 0) {
            Iterator it2 = cumulative.iterator();
            while (it2.hasNext()) {
                Variable cumulativeVariable = (Variable) it2.next();
                if (cumulativeVariable.getPeriods() != null) {
                    // The periods are sorted in a copy, so the variable's own period list keeps
                    // its order.
                    ArrayList periods = new ArrayList(cumulativeVariable.getPeriods());
                    Collections.sort(periods, new PeriodComparator());
                    // An index loop is used because each row also needs the period that comes
                    // before it in sorted order.
                    for (int i = 0; i < periods.size(); i++) {
                        Period period = (Period) periods.get(i);
                        String[] row = new String[2];
                        ContextProvider holder = DateFormatter.PROVIDER;
                        Context appContext = AppContextHolder.context;
                        // The context is checked on every period, so an unset context fails on the
                        // first period of the first cumulative variable.
                        if (appContext == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }
                        String startDate = ((DateFormatter) holder.getInstance(appContext)).formatDate(period.getStartDate());
                        // The first period has no previous start date
                        String previousDate;
                        if (i == 0) {
                            previousDate = "";
                        } else {
                            Context appContext2 = AppContextHolder.context;
                            if (appContext2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("context");
                                throw null;
                            }
                            previousDate = ((DateFormatter) holder.getInstance(appContext2)).formatDate(((Period) periods.get(i - 1)).getStartDate());
                        }
                        // joinStrings gets the period's start date, " - " and the start date of
                        // the previous period in sorted order, or "" for the first period.
                        row[0] = MiscUtils.joinStrings(startDate, " - ", previousDate);
                        // The period value is written as stored, with no formatting.
                        row[1] = period.getValue();
                        rows.add(row);
                    }
                }
            }
        }
        Uri uri = this.uri;
        try {
            // Without a target uri a file name is built from the parser caption and the current time
            String fileName;
            if (uri == null) {
                StringBuilder sb = new StringBuilder();
                Parser parser2 = this.viewModel.parser;
                if (parser2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mParser");
                    throw null;
                }
                StringBuilder sb2 = sb.append(parser2.getCaption()).append("_variables_");
                ContextProvider holder = DateFormatter.PROVIDER;
                Context appContext = AppContextHolder.context;
                if (appContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("context");
                    throw null;
                }
                DateFormatter formatter = (DateFormatter) holder.getInstance(appContext);
                long currentTimeMillis = System.currentTimeMillis();
                Long time = new Long(currentTimeMillis);
                formatter.getClass();
                // The name is the caption, "_variables_", a ten-digit ddMMyyHHmm stamp and
                // ".csv".
                fileName = sb2.append(DateFormatter.format(time, "ddMMyyHHmm")).append(".csv").toString();
            } else {
                fileName = null;
            }
            // With a uri the name is null and the uri is the target; without one, the generated
            // name from above is used.
            return BackupFiles.writeCsvExport(App.services.getFileStorage(), fileName, uri, rows);
        } catch (Exception e) {
            // A missing parser or context while naming the file is caught here too, and the result
            // is null.
            e.printStackTrace();
            return null;
        }
    }
}
