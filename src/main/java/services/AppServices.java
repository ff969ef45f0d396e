package services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.core.ContextProvider;
import app.database.EntityStore;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.FileManager;
import app.tasks2.PhoneListFragment;
import app.widget.AlarmScheduler;
import app.widget.ContextBoundFactory;
import app.widget.ContextHolder;
import app.widget.EntityReferenceFinder;
import app.widget.ExpressionRenderer;
import app.widget.ForegroundServiceLauncher;
import app.widget.SmsParserEngine;
import app.widget.StatisticsCalculator;
import app.widget.StringCache;
import app.widget.TaskRunner;
import app.widget.WidgetBuilder;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;
import com.eldebex.smsparser.parser.service.ForegroundService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;

/**
 * The app's shared services. Each one is created on first use with the application Context that
 * App.onCreate keeps in App.appContext, so no getter may run before that.
 */
public final class AppServices {
    private final ContextProvider<TaskRunner> taskRunnerProvider = new ContextProvider<>(ContextBoundFactory.INSTANCE);
    private SmsParserEngine parserEngine;
    private WidgetBuilder widgetBuilder;
    private StatisticsCalculator statisticsCalculator;
    private AlarmScheduler alarmScheduler;
    private ContextHolder contextHolder;

    private Context getContext() {
        return (Context) App.appContext.get();
    }

    public final ForegroundServiceLauncher getLauncher() {
        return ForegroundServiceLauncher.PROVIDER.getInstance(getContext());
    }

    /**
     * The value cache: group and variable histories per expression id in memory, and the
     * computed values per parser id and the rendered widget texts per widget id in files.
     */
    public final StringCache getCache() {
        return StringCache.PROVIDER.getInstance(getContext());
    }

    public final FileManager getFileStorage() {
        return FileManager.PROVIDER.getInstance(getContext());
    }

    public final EntityReferenceFinder getReferenceFinder() {
        return EntityReferenceFinder.PROVIDER.getInstance(getContext());
    }

    public final TaskRunner getTaskRunner() {
        return taskRunnerProvider.getInstance(getContext());
    }

    public final EntityStore getEntityStore() {
        return EntityStore.getInstance();
    }

    public final synchronized SmsParserEngine getParserEngine() {
        if (parserEngine == null) {
            parserEngine = new SmsParserEngine(getContext());
        }
        return parserEngine;
    }

    public final synchronized WidgetBuilder getWidgetBuilder() {
        if (widgetBuilder == null) {
            widgetBuilder = new WidgetBuilder(getContext());
        }
        return widgetBuilder;
    }

    public final synchronized StatisticsCalculator getStatisticsCalculator() {
        if (statisticsCalculator == null) {
            statisticsCalculator = new StatisticsCalculator(getContext());
        }
        return statisticsCalculator;
    }

    public final synchronized AlarmScheduler getAlarmScheduler() {
        if (alarmScheduler == null) {
            alarmScheduler = new AlarmScheduler(getContext());
        }
        return alarmScheduler;
    }

    public final synchronized ContextHolder getContextHolder() {
        if (contextHolder == null) {
            contextHolder = new ContextHolder(getContext());
        }
        return contextHolder;
    }

    /**
     * Phone list for source 1 (SMS log), 2 (call log) or 3 (contacts), in multiple-choice mode.
     */
    public static PhoneListFragment createPhoneListFragment(int phoneSource) {
        PhoneListFragment fragment = new PhoneListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("com.eldebex.smsparser.cleversms.extra.PHONE_SOURCE", phoneSource);
        bundle.putBoolean("com.eldebex.smsparser.cleversms.extra.CHOICE_TYPE", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Asks ForegroundService to run the profiles this new history triggers (RUN_PROFILES, handled
     * by applyHistory).
     */
    public static void notifyNewHistory(ParserHistory parserHistory) {
        Context context = App.services.getContext();
        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction("com.eldebex.smsparser.cleversms.action.RUN_PROFILES");
        intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", parserHistory.getId());
        ContextCompat.startForegroundService(context, intent);
    }

    /**
     * Applies every active profile whose schedule expression has a trigger operand on the parser
     * (types 28 and 58), a group (29) of this history, or a group (30) or variable (31) whose
     * value differs from the one before this history. A null history does nothing.
     */
    public static void applyHistory(ParserHistory parserHistory) {
        if (parserHistory == null) {
            return;
        }
        ArrayList<String> entityIds = new ArrayList<>();
        ArrayList<String> changedIds = new ArrayList<>();
        Date before = new Date(parserHistory.getDate().getTime() - 1);
        entityIds.add(parserHistory.getIdParser());
        if (parserHistory.getGroupHistories() != null) {
            for (GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                entityIds.add(groupHistory.getIdGroup());
                GroupHistory previous = EntityStore.getInstance().getGroupHistoryAt(before, groupHistory.getIdGroup());
                if (previous == null || !Objects.equals(previous.getValue(), groupHistory.getValue())) {
                    changedIds.add(groupHistory.getIdGroup());
                }
            }
        }
        if (parserHistory.getVariableHistories() != null) {
            for (VariableHistory variableHistory : parserHistory.getVariableHistories()) {
                entityIds.add(variableHistory.getIdVariable());
                VariableHistory previous = EntityStore.getInstance().getVariableHistoryAt(before, variableHistory.getIdVariable());
                if (previous == null || !Objects.equals(previous.getValue(), variableHistory.getValue())) {
                    changedIds.add(variableHistory.getIdVariable());
                }
            }
        }
        for (Object item : EntityStore.getInstance().getAllProfiles()) {
            Profile profile = (Profile) item;
            if (!profile.isActive() || profile.getScheduleExpression() == null || profile.getScheduleExpression().getExpressionOperands() == null) {
                continue;
            }
            boolean triggered = false;
            for (ExpressionOperand operand : profile.getScheduleExpression().getExpressionOperands()) {
                int type = operand.getType();
                if ((type == 28 || type == 58 || type == 29) && entityIds.contains(operand.getIdEntity())
                        || (type == 30 || type == 31) && changedIds.contains(operand.getIdEntity())) {
                    triggered = true;
                    break;
                }
            }
            if (triggered) {
                applyProfileHistories(profile, latestGroupHistories(profile));
            }
        }
    }

    /**
     * Evaluates the profile's task expression with these group histories and runs, through
     * ForegroundService, each task (type 27 operand) that is outside a condition or in the branch
     * its condition selects. Each task runs once.
     */
    public static void applyProfileHistories(Profile profile, ArrayList groupHistories) {
        Expression taskExpression = profile.getTaskExpression();
        if (taskExpression == null || taskExpression.getExpressionOperands() == null) {
            return;
        }
        ExpressionRenderer renderer = new ExpressionRenderer();
        // The conditions read their histories from the cache entries of the task expression. The
        // variable entry is dropped so that loadHistories reads the current values, and the given
        // group histories then replace the ones it loaded.
        App.services.getCache().spannedMemory.remove(taskExpression.getId());
        renderer.loadHistories(taskExpression, false, 0);
        renderer.putGroupHistories(taskExpression.getId(), groupHistories);
        ArrayList operands = new ArrayList(taskExpression.getExpressionOperands());
        Collections.sort(operands, new ExpresionOperandComparator());
        ForegroundServiceLauncher launcher = App.services.getLauncher();
        Iterator iterator = renderer.collectUniqueOperands(operands).iterator();
        while (iterator.hasNext()) {
            launcher.runTask(((ExpressionOperand) iterator.next()).getIdEntity());
        }
    }

    /**
     * The latest history of each group in the task expression, or a history holding the group's
     * default value when it has none.
     */
    private static ArrayList latestGroupHistories(Profile profile) {
        ArrayList groupHistories = new ArrayList();
        if (profile.getTaskExpression() == null) {
            return groupHistories;
        }
        ArrayList groupIds = new ArrayList();
        ExpressionEvaluator.collectOperandIds(profile.getTaskExpression(), groupIds, 7);
        for (Object groupId : groupIds) {
            GroupHistory groupHistory = EntityStore.getInstance().getGroupHistory(0, (String) groupId);
            if (groupHistory == null) {
                Group group = EntityStore.getInstance().getGroup((String) groupId);
                groupHistory = new GroupHistory();
                groupHistory.setIdGroup((String) groupId);
                groupHistory.setValue(group.getDefaultValue());
            }
            groupHistories.add(groupHistory);
        }
        return groupHistories;
    }
}
