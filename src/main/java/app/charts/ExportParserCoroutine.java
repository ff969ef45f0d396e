/*
 * Builds a table of the parser's message history and hands it to BackupFiles.writeCsvExport,
 * returning that call's result, or null if anything inside the write block throws. It reads the
 * parser and the history list held by the EntityViewModel, so both must be set before the
 * coroutine runs. Each history entry yields one row per matching group value and one row per
 * matching variable value, under a five-column header row. Groups are listed in sorted group order
 * and variables in sorted variable order. The body has no suspension point and runs top to bottom
 * in a single call.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import android.content.Context;
import android.net.Uri;

import app.export.BackupFiles;
import app.settings.DateFormatter;
import app.widget.ContextHolder;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.GroupComparator;
import com.eldebex.smsparser.parser.entities.comparators.VariableOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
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

public final class ExportParserCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EntityViewModel viewModel;
    /**
     * Destination for the export; when null, the rows go to a generated file name through the
     * app's file storage instead.
     */
    public final Uri uri;

    public ExportParserCoroutine(EntityViewModel entityViewModel, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.viewModel = entityViewModel;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Makes a fresh copy bound to the given continuation and runs it at once, with Unit as the
        // resumed value.
        return ((ExportParserCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Carries the captured view model and uri into the new instance, so each launch works on
        // the same inputs.
        return new ExportParserCoroutine(this.viewModel, this.uri, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any row is built.
        ResultKt.throwOnFailure(obj);
        ContextHolder contextHolder = App.services.getContextHolder();
        Parser parser = this.viewModel.parser;
        if (parser == null) {
            // An unset parser throws UninitializedPropertyAccessException here, and the throw
            // after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("mParser");
            throw null;
        }
        // Entries are handled in list order; each one can add zero rows, for example when it has
        // no group or variable values that match.
        ArrayList histories = this.viewModel.historyEntities;
        ArrayList rows = new ArrayList();
        Context context = contextHolder.context;
        // The data rows below hold the formatted date, the flattened message, the type label, the
        // group or variable caption and the value, in that column order.
        rows.add(new String[]{context.getString(2131886259), context.getString(2131886258), context.getString(2131886262), context.getString(2131886256), context.getString(2131886257)});
        ArrayList groups = new ArrayList();
        ArrayList variables = new ArrayList();
        if (parser.getGroups() != null) {
            // Groups and variables are copied before sorting, so the parser's own lists keep their
            // order; a null list leaves the copy empty and adds no rows of that kind.
            groups.addAll(parser.getGroups());
            Collections.sort(groups, new GroupComparator());
        }
        if (parser.getVariables() != null) {
            variables.addAll(parser.getVariables());
            Collections.sort(variables, new VariableOrderNumberComparator());
        }
        Iterator it = histories.iterator();
        while (it.hasNext()) {
            ParserHistory parserHistory = (ParserHistory) it.next();
            ContextProvider holder = DateFormatter.PROVIDER;
            Context appContext = AppContextHolder.context;
            // DateFormatter is fetched with the application context, so an unset
            // AppContextHolder.context stops the export with an exception.
            if (appContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("context");
                throw null;
            }
            String formatDateTime = ((DateFormatter) holder.getInstance(appContext)).formatDateTime(parserHistory.getDate());
            // CRLF, CR and LF all become one space, so a message stays on one row; CRLF is tried
            // first, so "a\r\nb" gives "a b" rather than "a  b".
            String message = parserHistory.getMessage().replaceAll("\\r\\n|\\r|\\n", " ");
            int type = parserHistory.getType();
            String typeLabel;
            // Types 1, 2 and 3 each map to their own string resource; any other type gets an empty
            // label.
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        typeLabel = "";
                    } else {
                        typeLabel = context.getResources().getString(2131886848);
                    }
                } else {
                    typeLabel = context.getResources().getString(2131886845);
                }
            } else {
                typeLabel = context.getResources().getString(2131886759);
            }
            // Type 3 entries skip the group rows and only add variable rows.
            if (parserHistory.getType() != 3) {
                // The outer loop runs over the sorted groups and the inner loop over this entry's
                // values, so rows follow group order. A group with two stored values gives two
                // rows.
                Iterator it2 = groups.iterator();
                while (it2.hasNext()) {
                    Group group = (Group) it2.next();
                    if (parserHistory.getGroupHistories() != null) {
                        Iterator<GroupHistory> it3 = parserHistory.getGroupHistories().iterator();
                        while (it3.hasNext()) {
                            GroupHistory groupHistory = it3.next();
                            if (group.getId().equals(groupHistory.getIdGroup())) {
                                rows.add(new String[]{formatDateTime, message, typeLabel, group.getCaption(), groupHistory.getValue()});
                            }
                        }
                    }
                }
            }
            // Variable rows are built the same way as group rows and come after all group rows of
            // the same entry.
            Iterator it4 = variables.iterator();
            while (it4.hasNext()) {
                Variable variable = (Variable) it4.next();
                if (parserHistory.getVariableHistories() != null) {
                    Iterator<VariableHistory> it5 = parserHistory.getVariableHistories().iterator();
                    while (it5.hasNext()) {
                        VariableHistory variableHistory = it5.next();
                        if (variable.getId().equals(variableHistory.getIdVariable())) {
                            rows.add(new String[]{formatDateTime, message, typeLabel, variable.getCaption(), variableHistory.getValue()});
                        }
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
                // The generated name is the caption, "_parser_", a ddMMyyHHmm stamp of the current
                // time and a fixed extension.
                StringBuilder sb2 = sb.append(parser2.getCaption()).append("_parser_");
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
                fileName = sb2.append(DateFormatter.format(time, "ddMMyyHHmm")).append(".json").toString();
            } else {
                fileName = null;
            }
            // With a uri the name passed is null and the uri is the destination; without one, the
            // generated name is used.
            return BackupFiles.writeCsvExport(App.services.getFileStorage(), fileName, uri, rows);
        } catch (Exception e) {
            // This also catches the uninitialized-property checks inside the try, so a missing
            // parser or context while naming the file also gives null.
            e.printStackTrace();
            return null;
        }
    }
}
