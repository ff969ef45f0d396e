/*
 * Persists the parser app's entity graph through ORMLite DAOs held by one shared, lazily created
 * store. Saving a parent writes it and cascades into its children: a parser syncs its phones,
 * groups, variables and rows, their expressions save operands, operands save extensions, and
 * extensions save parameters and expressions again. Each collection sync first deletes stored
 * children of that parent that are absent from the new collection, then batch-writes the
 * collection. Deletes walk the same graph, and parser histories are appended, trimmed to a
 * configured size and searched page by page. Failures are printed and swallowed, so callers get
 * null, an empty list or a partial result instead of an exception.
 */
package app.database;

import androidx.core.content.ContextCompat;

import app.expression.picker.VariableMenuList;

import app.widget.ForegroundServiceLauncher;
import app.widget.SmsParserEngine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.eldebex.smsparser.dto.ExternalParserData;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.comparators.ParserComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;
import com.eldebex.smsparser.parser.entities.models.Widget;
import com.eldebex.smsparser.parser.service.ForegroundService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.export.AppSettings;

import services.AppServices;

/**
 * Every public method catches its own exceptions and prints the stack trace, so a failure never
 * reaches the caller; later steps inside the same try block are skipped, while steps in separate
 * try blocks still run.
 */
public final class EntityStore {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * store to other threads.
     */
    public static volatile EntityStore instance;

    /**
     * Source of every DAO; it must be assigned before the first DAO getter, save or delete call,
     * because each lazy getter calls helper.getDao the first time its field is null.
     */
    public ParserDatabaseHelper helper;

    /**
     * Read only when a parser or statistic is saved, to hand a Context to the extension notifier.
     */
    public WeakReference contextRef;

    /**
     * Each DAO field stays null until its getter, or an inline null check in a save or delete
     * method, first asks the helper for it; after that the cached DAO is reused for every call.
     */
    public Dao parserDao = null;
    public Dao phoneDao = null;
    public Dao groupDao = null;
    public Dao expressionDao = null;
    public Dao operandDao = null;
    public Dao extensionDao = null;
    public Dao parameterDao = null;
    public Dao variableDao = null;
    public Dao rowDao = null;

    /**
     * The group, row and variable history DAOs have no getter; saveHistory, deleteHistory and
     * deleteGroup fill them with their own inline null checks.
     */
    public Dao parserHistoryDao = null;
    public Dao groupHistoryDao = null;
    public Dao rowHistoryDao = null;
    public Dao variableHistoryDao = null;
    public Dao periodDao = null;

    public Dao profileDao = null;

    public Dao taskDao = null;
    public Dao widgetDao = null;
    public Dao statisticDao = null;

    /**
     * The unsynchronized check skips locking once the store exists, and the second check inside
     * the lock stops two threads that both saw null from creating two stores.
     */
    public static EntityStore getInstance() {
        if (instance == null) {
            synchronized (EntityStore.class) {
                if (instance == null) {
                    instance = new EntityStore();
                }
            }
        }
        return instance;
    }

    /**
     * Only the Caption column is selected, so the Parser objects returned here carry just that
     * field; the first match's caption is returned, or null when no parser has this id or the
     * query fails.
     */
    public final String getParserCaption(String id) {
        String str = null;
        try {
            QueryBuilder<Parser, String> queryBuilder = getParserDao().queryBuilder();
            queryBuilder.where().eq("id", id);
            queryBuilder.selectColumns("Caption");
            List<Parser> parsers = queryBuilder.query();
            if (parsers.size() > 0) {
                str = parsers.get(0).getCaption();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Caches the Parser DAO on the first call; the other get...Dao methods below follow the same
     * lazy pattern for their own entity type.
     */
    public final Dao getParserDao() {
        if (parserDao == null) {
            parserDao = helper.getDao(Parser.class);
        }
        return parserDao;
    }

    /**
     * Returns every stored history of the parser, or an empty list when the query fails; delete
     * and deleteHistoriesForParser rely on this to find the histories they remove.
     */
    public final ArrayList getParserHistoriesForParser(String id) {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getParserHistoryDao().queryBuilder().where().eq("idParser", id).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Both bounds are inclusive through ge and le on Date, so a history stamped exactly at from or
     * exactly at to is part of the result; a failed query gives an empty list.
     */
    public final ArrayList getParserHistoriesBetween(String idParser, Date from, Date to) {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getParserHistoryDao().queryBuilder().where().eq("idParser", idParser).and().ge("Date", from).and().le("Date", to).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final Dao getParserHistoryDao() {
        if (parserHistoryDao == null) {
            parserHistoryDao = helper.getDao(ParserHistory.class);
        }
        return parserHistoryDao;
    }

    /**
     * All parsers are loaded and then ordered by ParserComparator; when the load fails the list
     * comes back empty.
     */
    public final ArrayList getAllParsers() {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getParserDao().queryForAll());
            Collections.sort(list, new ParserComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds the list of parsers that own at least one phone matching any of the senders, each
     * parser once, reloaded in full by id; a failure part way returns the parsers found so far
     * only if the failure happens after the id scan.
     */
    public final ArrayList findParsersMatching(ArrayList senders) {
        ArrayList list = new ArrayList();
        try {
            App.services.getParserEngine();
            ArrayList parserIds = new ArrayList();
            // Phones are visited in the order queryForAll returns them, and that order decides the
            // order of parsers in the result.
            Iterator it = ((List) getPhoneDao().queryForAll()).iterator();
            while (it.hasNext()) {
                Phone phone = (Phone) it.next();
                String id = phone.getParser().getId();
                // A parser already matched through an earlier phone is skipped, so each parser id
                // is added at most once even when several of its phones match.
                if (!parserIds.contains(phone.getParser().getId())) {
                    // Expression phones hold a pattern tested against every sender with
                    // SmsParserEngine.matchesPattern; plain phones must equal one of the senders
                    // exactly. E.g. senders ["900"] with phones A (plain "900", parser P1), B
                    // (expression, parser P1) and C (plain "901", parser P2): A adds P1, B is
                    // skipped because P1 is already listed, C does not match, so the result is
                    // [P1].
                    if (phone.isExpression()) {
                        Iterator it2 = senders.iterator();
                        while (it2.hasNext()) {
                            String sender = (String) it2.next();
                            if (!parserIds.contains(id) && SmsParserEngine.matchesPattern(sender, phone.getValue())) {
                                parserIds.add(phone.getParser().getId());
                            }
                        }
                    } else {
                        if (!parserIds.contains(id) && senders.contains(phone.getValue())) {
                            parserIds.add(phone.getParser().getId());
                        }
                    }
                }
            }

            // Each id is reloaded through getParser; an id that no longer loads adds null to the
            // list.
            for (Object parserId : parserIds) {
                list.add(getParser((String) parserId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final Dao getPeriodDao() {
        if (periodDao == null) {
            periodDao = helper.getDao(Period.class);
        }
        return periodDao;
    }

    public final Dao getPhoneDao() {
        if (phoneDao == null) {
            phoneDao = helper.getDao(Phone.class);
        }
        return phoneDao;
    }

    public final Dao getProfileDao() {
        if (profileDao == null) {
            profileDao = helper.getDao(Profile.class);
        }
        return profileDao;
    }

    public final ArrayList getAllProfiles() {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getProfileDao().queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public final Dao getRowDao() {
        if (rowDao == null) {
            rowDao = helper.getDao(Row.class);
        }
        return rowDao;
    }

    /**
     * Returns null both when no statistic has this id and when the query fails, so callers cannot
     * tell the two apart.
     */
    public final Statistic getStatistic(String id) {
        Statistic statistic = null;
        try {
            statistic = (Statistic) getStatisticDao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statistic;
    }

    public final Dao getStatisticDao() {
        if (statisticDao == null) {
            statisticDao = helper.getDao(Statistic.class);
        }
        return statisticDao;
    }

    public final ArrayList getAllStatistics() {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getStatisticDao().queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same contract as getStatistic: null for an unknown id or a failed query.
     */
    public final Task getTask(String id) {
        Task task;
        try {
            task = (Task) getTaskDao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            task = null;
        }
        return task;
    }

    public final Dao getTaskDao() {
        if (taskDao == null) {
            taskDao = helper.getDao(Task.class);
        }
        return taskDao;
    }

    public final ArrayList getAllTasks() {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getTaskDao().queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Null for an unknown id or a failed query, like the other single-entity lookups.
     */
    public final Variable getVariable(String id) {
        Variable variable;
        try {
            variable = (Variable) getVariableDao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
            variable = null;
        }
        return variable;
    }

    public final Dao getVariableDao() {
        if (variableDao == null) {
            variableDao = helper.getDao(Variable.class);
        }
        return variableDao;
    }

    public final Dao getWidgetDao() {
        if (widgetDao == null) {
            widgetDao = helper.getDao(Widget.class);
        }
        return widgetDao;
    }

    public final ArrayList getAllWidgets() {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getWidgetDao().queryForAll());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes an entity and the children it owns, chosen by its runtime type. Profiles start the
     * schedule service and return early; every other type first loses its cached spanned and
     * string files and ends with a widget refresh, and types no branch handles get only those two
     * steps.
     */
    public final void save(BaseEntity baseEntity) {
        // Profile path: both expressions are written before the profile row, then the schedule
        // service is started for this profile.
        if (baseEntity instanceof Profile) {
            Profile profile = (Profile) baseEntity;
            try {
                saveExpression(profile.getScheduleExpression());
                saveExpression(profile.getTaskExpression());
                getProfileDao().createOrUpdate(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The service start sits outside the try block, so it runs even when writing the
            // profile failed; the profile id travels in the ENTITY_ID extra of the START_SCHEDULE
            // action.
            ForegroundServiceLauncher launcher = App.services.getLauncher();
            String id = profile.getId();
            Context context = launcher.context;
            Intent intent = new Intent(context, ForegroundService.class);
            intent.setAction("com.eldebex.smsparser.cleversms.action.START_SCHEDULE");
            intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", id);
            // From API 26 the service is started through ContextCompat.startForegroundService;
            // older versions use plain startService. Both branches return, so the cache cleanup
            // and updateWidgets below never run for a profile.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
                return;
            } else {
                context.startService(intent);
                return;
            }
        }
        // Cached files keyed by the entity id are removed before any write, for every non-profile
        // type.
        AppServices services = App.services;
        services.getCache().deleteSpannedFile(baseEntity.getId());
        services.getCache().deleteStringFile(baseEntity.getId());
        // The parser row is written first, then phones, groups, variables and rows are synced in
        // that order; an exception in one step skips the steps after it inside this try.
        if (baseEntity instanceof Parser) {
            Parser parser = (Parser) baseEntity;
            try {
                getParserDao().createOrUpdate(parser);
                savePhones(parser.getId(), parser.getPhones());
                saveGroups(parser.getId(), parser.getGroups());
                saveVariables(parser.getId(), parser.getVariables());
                saveRows(parser.getId(), parser.getRows());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Extensions are notified with code 1 and the parser id after the writes, even when a
            // write threw, using the context held by contextRef.
            ForegroundServiceLauncher.PROVIDER.getInstance((Context) this.contextRef.get()).notifyExtensions(1, baseEntity.getId());
        } else if (baseEntity instanceof Task) {
            // The task's extension, with its expression and parameters, is written before the task
            // row.
            Task task = (Task) baseEntity;
            try {
                saveExtension(task.getExtension());
                getTaskDao().createOrUpdate(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Widget) {
            // The extension and then the expression are written before the widget row.
            Widget widget = (Widget) baseEntity;
            try {
                saveExtension(widget.getExtension());
                saveExpression(widget.getExpression());
                getWidgetDao().createOrUpdate(widget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Group) {
            // This branch writes only the group's match and replace expressions, not the group row
            // itself.
            Group group = (Group) baseEntity;
            try {
                saveExpression(group.getExpression());
                saveExpression(group.getReplaceExpression());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Variable) {
            // Only the variable's expression is written here, not the variable row.
            Variable variable = (Variable) baseEntity;
            try {
                saveExpression(variable.getExpression());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Row) {
            // Only the row's expression is written here, not the Row entity itself.
            Row row = (Row) baseEntity;
            try {
                saveExpression(row.getExpression());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Statistic) {
            Statistic statistic = (Statistic) baseEntity;
            try {
                getStatisticDao().createOrUpdate(statistic);
                saveExtension(statistic.getExtension());
                saveExpression(statistic.getExpression());
            } catch (Exception e) {
                e.printStackTrace();
            }
            App.services.getLauncher().updateStatistics();
            ForegroundServiceLauncher.PROVIDER.getInstance((Context) contextRef.get()).notifyExtensions(2, baseEntity.getId());
        }
        // Reached by every type except Profile, so widgets are refreshed after any non-profile
        // save, whether or not its writes succeeded.
        App.services.getLauncher().updateWidgets();
    }

    /**
     * A null expression is ignored; otherwise the expression row is created or updated and its
     * operand collection is synced under the expression's id.
     */
    public final void saveExpression(Expression expression) {
        if (expression != null) {
            try {
                if (expressionDao == null) {
                    expressionDao = helper.getDao(Expression.class);
                }
                expressionDao.createOrUpdate(expression);
                saveExpressionOperands(expression.getId(), expression.getExpressionOperands());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Syncs the stored operands of one expression with the given collection: stale ones are
     * deleted, then the collection is written and each operand's extension saved.
     */
    public final void saveExpressionOperands(String idExpression, Collection collection) {
        try {
            // The count is table-wide, so the delete queries run whenever any operand exists, and
            // an empty table skips them.
            if (getExpressionOperandDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    // E.g. stored operands o1, o2, o3 for this expression and a collection holding
                    // o1, o3, o4: o2 is deleted together with its extension, then o1, o3 and o4
                    // are written.
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (ExpressionOperand expressionOperand : (List<ExpressionOperand>) getExpressionOperandDao().queryBuilder().where().eq("idExpression", idExpression).and().notIn("id", ids).query()) {
                        deleteExpressionOperand(expressionOperand);
                    }
                } else {
                    // With a null collection every stored operand of the expression is deleted and
                    // nothing is written afterwards.
                    for (ExpressionOperand expressionOperand : (List<ExpressionOperand>) getExpressionOperandDao().queryBuilder().where().eq("idExpression", idExpression).query()) {
                        deleteExpressionOperand(expressionOperand);
                    }
                }
            }
            if (collection != null) {
                // The whole collection goes through one BatchSaveTask call; each operand's
                // extension is then saved in its own try, so one failing extension does not stop
                // the rest.
                getExpressionOperandDao().callBatchTasks(new BatchSaveTask(this, collection, 5));
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    ExpressionOperand expressionOperand = (ExpressionOperand) it.next();
                    try {
                        saveExtension(expressionOperand.getExtension());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children first: the extension's expression and its parameters are saved, then the extension
     * row is created or updated; a null extension is ignored.
     */
    public final void saveExtension(Extension extension) {
        if (extension != null) {
            try {
                saveExpression(extension.getExpression());
                saveParameters(extension.getId(), extension.getParameters());
                if (extensionDao == null) {
                    extensionDao = helper.getDao(Extension.class);
                }
                extensionDao.createOrUpdate(extension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes an entity and what it owns, chosen by runtime type; unlike save it clears no cache
     * files, refreshes no widgets and sends no service intent, and types no branch handles are
     * ignored.
     */
    public final void delete(BaseEntity baseEntity) {
        // Parser cascade: its histories are found by query, while rows, variables, groups and
        // phones are taken from the collections held by the passed Parser object; the parser row
        // goes last, and any exception in between leaves it stored.
        if (baseEntity instanceof Parser) {
            Parser parser = (Parser) baseEntity;
            if (parser != null) {
                try {
                    Iterator it = getParserHistoriesForParser(parser.getId()).iterator();
                    while (it.hasNext()) {
                        ParserHistory parserHistory = (ParserHistory) it.next();
                        deleteHistory(parserHistory);
                    }
                    if (parser.getRows() != null) {
                        for (Row row : parser.getRows()) {
                            deleteRow(row);
                        }
                    }
                    if (parser.getVariables() != null) {
                        for (Variable variable : parser.getVariables()) {
                            deleteVariable(variable);
                        }
                    }
                    if (parser.getGroups() != null) {
                        for (Group group : parser.getGroups()) {
                            deleteGroup(group);
                        }
                    }
                    if (parser.getPhones() != null) {
                        Iterator it2 = parser.getPhones().iterator();
                        while (it2.hasNext()) {
                            Phone phone = (Phone) it2.next();
                            deletePhone(phone);
                        }
                    }
                    getParserDao().delete(parser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (baseEntity instanceof Phone) {
            deletePhone((Phone) baseEntity);
        } else if (baseEntity instanceof Group) {
            deleteGroup((Group) baseEntity);
        } else if (baseEntity instanceof Variable) {
            deleteVariable((Variable) baseEntity);
        } else if (baseEntity instanceof Row) {
            deleteRow((Row) baseEntity);
        } else if (baseEntity instanceof Task) {
            // The task's extension, with its expression and parameters, is deleted before the task
            // row.
            Task task = (Task) baseEntity;
            try {
                deleteExtension(task.getExtension());
                getTaskDao().delete(task);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Profile) {
            // Deleting a profile removes both of its expressions and the profile row.
            Profile profile = (Profile) baseEntity;
            try {
                deleteExpression(profile.getScheduleExpression());
                deleteExpression(profile.getTaskExpression());
                getProfileDao().delete(profile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Widget) {
            Widget widget = (Widget) baseEntity;
            try {
                deleteExpression(widget.getExpression());
                deleteExtension(widget.getExtension());
                getWidgetDao().delete(widget);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (baseEntity instanceof Statistic) {
            // Extension and expression are removed before the statistic row; a throw in either
            // leaves the statistic row stored.
            Statistic statistic = (Statistic) baseEntity;
            try {
                deleteExtension(statistic.getExtension());
                deleteExpression(statistic.getExpression());
                getStatisticDao().delete(statistic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sync as saveExpressionOperands, keyed by idParser: stored groups of this parser missing
     * from the collection are deleted with their expressions and histories, the collection is
     * batch-written, and each group's match and replace expressions are saved.
     */
    public final void saveGroups(String idParser, Collection collection) {
        try {
            if (getGroupDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (Group group : (List<Group>) getGroupDao().queryBuilder().where().eq("idParser", idParser).and().notIn("id", ids).query()) {
                        deleteGroup(group);
                    }
                } else {
                    for (Group group : (List<Group>) getGroupDao().queryBuilder().where().eq("idParser", idParser).query()) {
                        deleteGroup(group);
                    }
                }
            }
            if (collection != null) {
                getGroupDao().callBatchTasks(new BatchSaveTask(this, collection, 0));
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    Group group = (Group) it.next();
                    try {
                        saveExpression(group.getExpression());
                        saveExpression(group.getReplaceExpression());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Operands are deleted first, each taking its extension with it, then the expression row; a
     * null expression or a null operand collection is skipped.
     */
    public final void deleteExpression(Expression expression) {
        if (expression != null) {
            try {
                if (expression.getExpressionOperands() != null) {
                    for (ExpressionOperand operand : expression.getExpressionOperands()) {
                        deleteExpressionOperand(operand);
                    }
                }
                if (expressionDao == null) {
                    expressionDao = helper.getDao(Expression.class);
                }
                expressionDao.delete(expression);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sync pattern keyed by idExtension; after the batch write each parameter's expression is
     * saved in its own try.
     */
    public final void saveParameters(String idExtension, Collection collection) {
        try {
            if (getParameterDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (Parameter parameter : (List<Parameter>) getParameterDao().queryBuilder().where().eq("idExtension", idExtension).and().notIn("id", ids).query()) {
                        deleteParameter(parameter);
                    }
                } else {
                    for (Parameter parameter : (List<Parameter>) getParameterDao().queryBuilder().where().eq("idExtension", idExtension).query()) {
                        deleteParameter(parameter);
                    }
                }
            }
            if (collection != null) {
                getParameterDao().callBatchTasks(new BatchSaveTask(this, collection, 3));
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    Parameter parameter = (Parameter) it.next();
                    try {
                        saveExpression(parameter.getExpression());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The operand's extension goes first, then the operand row; a null operand is ignored.
     */
    public final void deleteExpressionOperand(ExpressionOperand expressionOperand) {
        if (expressionOperand != null) {
            try {
                deleteExtension(expressionOperand.getExtension());
                getExpressionOperandDao().delete(expressionOperand);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a new parser history with its group, variable and row histories, then trims this
     * parser's histories to the configured size.
     */
    public final void saveHistory(ParserHistory parserHistory) {
        try {
            // Uses create, not createOrUpdate, so a history whose id is already stored makes this
            // throw, and the outer catch then skips the child histories and the trimming.
            getParserHistoryDao().create(parserHistory);
            Collection<GroupHistory> groupHistories = parserHistory.getGroupHistories();
            if (groupHistories != null) {
                // This try wraps the whole loop, so one failing group history stops the remaining
                // ones; the variable and row history loops below use a try per item instead.
                try {
                    for (GroupHistory groupHistory : groupHistories) {
                        if (groupHistoryDao == null) {
                            groupHistoryDao = helper.getDao(GroupHistory.class);
                        }
                        groupHistoryDao.create(groupHistory);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Collection<VariableHistory> variableHistories = parserHistory.getVariableHistories();
            if (variableHistories != null) {
                try {
                    for (VariableHistory variableHistory : variableHistories) {
                        try {
                            if (variableHistoryDao == null) {
                                variableHistoryDao = helper.getDao(VariableHistory.class);
                            }
                            variableHistoryDao.create(variableHistory);
                            // The variable history's period is created or updated right after it,
                            // in its own try, so a period failure keeps the variable history.
                            Period period = variableHistory.getPeriod();
                            if (period != null) {
                                try {
                                    getPeriodDao().createOrUpdate(period);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Collection<RowHistory> rowHistories = parserHistory.getRowHistories();
            if (rowHistories != null) {
                try {
                    for (RowHistory rowHistory : rowHistories) {
                        try {
                            if (rowHistoryDao == null) {
                                rowHistoryDao = helper.getDao(RowHistory.class);
                            }
                            rowHistoryDao.create(rowHistory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Drop the oldest histories of this parser beyond the configured limit
            long countOf = getParserHistoryDao().queryBuilder().where().eq("idParser", parserHistory.getIdParser()).countOf();
            // A history size of zero or less turns trimming off entirely.
            int maxCount = AppSettings.getInstance().getHistorySize();
            if (maxCount > 0 && countOf > maxCount) {
                QueryBuilder queryBuilder = getParserHistoryDao().queryBuilder();
                // E.g. 53 stored histories with a limit of 50: the query orders by Date ascending
                // and takes 53 - 50 = 3 rows, the three oldest, and each is removed with its child
                // histories by deleteHistory.
                queryBuilder.limit(countOf - maxCount);
                queryBuilder.orderBy("Date", true);
                queryBuilder.where().eq("idParser", parserHistory.getIdParser());
                for (ParserHistory oldHistory : (List<ParserHistory>) getParserHistoryDao().query(queryBuilder.prepare())) {
                    deleteHistory(oldHistory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extension's expression and each of its parameters are deleted before the extension row;
     * a null extension is ignored.
     */
    public final void deleteExtension(Extension extension) {
        if (extension != null) {
            try {
                deleteExpression(extension.getExpression());
                if (extension.getParameters() != null) {
                    for (Parameter parameter : extension.getParameters()) {
                        deleteParameter(parameter);
                    }
                }
                if (extensionDao == null) {
                    extensionDao = helper.getDao(Extension.class);
                }
                extensionDao.delete(extension);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sync as the other save methods, keyed by idParser, but nothing follows the batch write
     * because phones own no children here.
     */
    public final void savePhones(String idParser, Collection collection) {
        try {
            if (getPhoneDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (Phone phone : (List<Phone>) getPhoneDao().queryBuilder().where().eq("idParser", idParser).and().notIn("id", ids).query()) {
                        deletePhone(phone);
                    }
                } else {
                    for (Phone phone : (List<Phone>) getPhoneDao().queryBuilder().where().eq("idParser", idParser).query()) {
                        deletePhone(phone);
                    }
                }
            }
            if (collection != null) {
                getPhoneDao().callBatchTasks(new BatchSaveTask(this, collection, 4));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the group's two expressions, then every GroupHistory whose idGroup is this group,
     * then the group row; a null group is ignored.
     */
    public final void deleteGroup(Group group) {
        if (group != null) {
            try {
                deleteExpression(group.getExpression());
                deleteExpression(group.getReplaceExpression());
                String id = group.getId();
                Iterator it;
                ArrayList list = new ArrayList();
                try {
                    if (groupHistoryDao == null) {
                        groupHistoryDao = helper.getDao(GroupHistory.class);
                    }
                    // A failing history query is caught on its own and leaves the list empty, so
                    // the group row is still deleted afterwards.
                    list.addAll(groupHistoryDao.queryBuilder().where().eq("idGroup", id).query());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                it = list.iterator();

                while (it.hasNext()) {
                    GroupHistory groupHistory = (GroupHistory) it.next();
                    if (groupHistory != null) {
                        // Each history delete has its own try, so one failure does not keep the
                        // others or the group row.
                        try {
                            if (groupHistoryDao == null) {
                                groupHistoryDao = helper.getDao(GroupHistory.class);
                            }
                            groupHistoryDao.delete(groupHistory);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                getGroupDao().delete(group);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same sync keyed by idParser; stale rows are deleted with their expressions, and after the
     * batch write each row's expression is saved.
     */
    public final void saveRows(String idParser, Collection collection) {
        try {
            if (getRowDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (Row row : (List<Row>) getRowDao().queryBuilder().where().eq("idParser", idParser).and().notIn("id", ids).query()) {
                        deleteRow(row);
                    }
                } else {
                    for (Row row : (List<Row>) getRowDao().queryBuilder().where().eq("idParser", idParser).query()) {
                        deleteRow(row);
                    }
                }
            }
            if (collection != null) {
                getRowDao().callBatchTasks(new BatchSaveTask(this, collection, 1));
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    Row row = (Row) it.next();
                    try {
                        saveExpression(row.getExpression());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter row is deleted before its expression, and a failing row delete skips the
     * expression delete.
     */
    public final void deleteParameter(Parameter parameter) {
        try {
            getParameterDao().delete(parameter);
            deleteExpression(parameter.getExpression());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sync keyed by idParser; stale variables lose their expression and periods, and after
     * the batch write each variable's expression is saved.
     */
    public final void saveVariables(String idParser, Collection collection) {
        try {
            if (getVariableDao().queryBuilder().countOf() > 0) {
                if (collection != null) {
                    ArrayList ids = BaseEntity.getIds(collection);
                    for (Variable variable : (List<Variable>) getVariableDao().queryBuilder().where().eq("idParser", idParser).and().notIn("id", ids).query()) {
                        deleteVariable(variable);
                    }
                } else {
                    for (Variable variable : (List<Variable>) getVariableDao().queryBuilder().where().eq("idParser", idParser).query()) {
                        deleteVariable(variable);
                    }
                }
            }
            if (collection != null) {
                getVariableDao().callBatchTasks(new BatchSaveTask(this, collection, 2));
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    Variable variable = (Variable) it.next();
                    try {
                        saveExpression(variable.getExpression());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every history of the parser with its child histories; a failed lookup leaves nothing
     * deleted.
     */
    public final void deleteHistoriesForParser(String idParser) {
        Iterator it = getParserHistoriesForParser(idParser).iterator();
        while (it.hasNext()) {
            ParserHistory parserHistory = (ParserHistory) it.next();
            deleteHistory(parserHistory);
        }
    }

    /**
     * Deletes the count newest histories of the parser by Date. E.g. histories stamped 10:00,
     * 11:00 and 12:00 with count 2 lose the 12:00 and 11:00 entries.
     */
    public final void deleteLatestHistories(String idParser, long count) {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getParserHistoryDao().queryBuilder().orderBy("Date", false).limit(Long.valueOf(count)).where().eq("idParser", idParser).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ParserHistory parserHistory = (ParserHistory) it.next();
            deleteHistory(parserHistory);
        }
    }

    /**
     * Deletes histories of the parser dated at or after date, the bound included; a failed query
     * leaves nothing deleted.
     */
    public final void deleteHistoriesSince(Date date, String idParser) {
        ArrayList list = new ArrayList();
        try {
            list.addAll(getParserHistoryDao().queryBuilder().where().eq("idParser", idParser).and().ge("Date", date).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ParserHistory parserHistory = (ParserHistory) it.next();
            deleteHistory(parserHistory);
        }
    }

    /**
     * Child histories are taken from the collections held by the passed object, not re-queried,
     * and each is deleted in its own try; the parser history row goes last. A null history is
     * ignored.
     */
    public final void deleteHistory(ParserHistory parserHistory) {
        if (parserHistory != null) {
            try {
                if (parserHistory.getGroupHistories() != null) {
                    for (GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                        if (groupHistory != null) {
                            try {
                                if (groupHistoryDao == null) {
                                    groupHistoryDao = helper.getDao(GroupHistory.class);
                                }
                                groupHistoryDao.delete(groupHistory);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (parserHistory.getVariableHistories() != null) {
                    for (VariableHistory variableHistory : parserHistory.getVariableHistories()) {
                        if (variableHistory != null) {
                            try {
                                if (variableHistoryDao == null) {
                                    variableHistoryDao = helper.getDao(VariableHistory.class);
                                }
                                variableHistoryDao.delete(variableHistory);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if (parserHistory.getRowHistories() != null) {
                    for (RowHistory rowHistory : parserHistory.getRowHistories()) {
                        if (rowHistory != null) {
                            try {
                                if (rowHistoryDao == null) {
                                    rowHistoryDao = helper.getDao(RowHistory.class);
                                }
                                rowHistoryDao.delete(rowHistory);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                getParserHistoryDao().delete(parserHistory);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void deletePhone(Phone phone) {
        if (phone != null) {
            try {
                getPhoneDao().delete(phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The row's expression goes first, then the Row entity; a null row is ignored.
     */
    public final void deleteRow(Row row) {
        if (row != null) {
            try {
                deleteExpression(row.getExpression());
                getRowDao().delete(row);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the variable's expression, then every period whose idVariable is this variable, then
     * the variable row; a failed period query leaves the list empty and the variable row is still
     * deleted.
     */
    public final void deleteVariable(Variable variable) {
        if (variable != null) {
            try {
                deleteExpression(variable.getExpression());
                String id = variable.getId();
                Iterator it;
                ArrayList list = new ArrayList();
                try {
                    list.addAll(getPeriodDao().queryBuilder().where().eq("idVariable", id).query());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                it = list.iterator();
                while (it.hasNext()) {
                    Period period = (Period) it.next();
                    try {
                        getPeriodDao().delete(period);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                getVariableDao().delete(variable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For a received message, finds per matching parser the stored history of that same message
     * and returns them as a parser-to-history map, attaching idMessage to histories that lack one.
     */
    public final HashMap matchHistories(String sender, String message, long timeMillis, Long idMessage) {
        HashMap hashMap = new HashMap();
        try {
            // The sender is wrapped in a VariableMenuList and handed to findParsersMatching as the
            // sender list, so only parsers whose phones match the sender are checked.
            ArrayList parsers = findParsersMatching(new VariableMenuList(sender));
            // Look for histories within 240 seconds around the message time
            Calendar from = Calendar.getInstance();
            Calendar to = Calendar.getInstance();
            from.setTimeInMillis(timeMillis);
            to.setTimeInMillis(timeMillis);
            // Field 13 is Calendar.SECOND; e.g. a message at 12:00:00 gives a window from 11:56:00
            // to 12:04:00.
            from.add(13, -240);
            to.add(13, 240);
            Iterator it = parsers.iterator();
            while (it.hasNext()) {
                Parser parser = (Parser) it.next();
                // Line breaks of any style become single spaces, then the text is lowercased and
                // trimmed, e.g. "Paid" + CRLF + "100 " becomes "paid 100"; stored messages get the
                // same treatment before every comparison.
                String normalizedMessage = message.replaceAll("\\r\\n|\\r|\\n", " ").toLowerCase().trim();
                // A history of this parser found by idMessage (when one is given) is kept only if
                // its normalized text matches. Otherwise this parser's histories inside the time
                // window are scanned newest first for the same text.
                ParserHistory selectedHistory = idMessage == null ? null : (ParserHistory) getParserHistoryDao().queryBuilder().where().eq("idMessage", idMessage).and().eq("idParser", parser.getId()).queryForFirst();
                if (selectedHistory != null && !selectedHistory.getMessage().replaceAll("\\r\\n|\\r|\\n", " ").toLowerCase().trim().equals(normalizedMessage)) {
                    selectedHistory = null;
                }
                if (selectedHistory == null) {
                    // between includes both ends and results come newest first, so the newest
                    // history in the window with equal text wins.
                    Iterator it2 = getParserHistoryDao().queryBuilder().orderBy("Date", false).where().eq("idParser", parser.getId()).and().between("Date", from.getTime(), to.getTime()).query().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        ParserHistory parserHistory = (ParserHistory) it2.next();
                        if (parserHistory.getMessage().replaceAll("\\r\\n|\\r|\\n", " ").toLowerCase().trim().equals(normalizedMessage)) {
                            selectedHistory = parserHistory;
                            break;
                        }
                    }
                }
                if (selectedHistory != null) {
                    // A matched history without an idMessage gets the given one stored, so a later
                    // call with the same id finds it through the direct lookup; ids of zero or
                    // less are never stored.
                    if (idMessage != null && idMessage.longValue() > 0 && selectedHistory.getIdMessage() == null) {
                        selectedHistory.setIdMessage(idMessage);
                        getParserHistoryDao().update(selectedHistory);
                    }
                    // Parsers with no matching history stay out of the map; an exception anywhere
                    // ends the loop and returns the entries found so far.
                    hashMap.put(parser, selectedHistory);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Among this variable's periods with IsOpen true, the one with the latest StartDate is
     * returned; null when there is none or the query fails.
     */
    public final Period getOpenPeriod(String idVariable) {
        Period period = null;
        try {
            period = (Period) getPeriodDao().queryBuilder().orderBy("StartDate", false).where().eq("idVariable", idVariable).and().eq("IsOpen", Boolean.TRUE).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return period;
    }

    public final Dao getExpressionOperandDao() {
        if (operandDao == null) {
            operandDao = helper.getDao(ExpressionOperand.class);
        }
        return operandDao;
    }

    public final Group getGroup(String id) {
        Group group;
        try {
            group = (Group) getGroupDao().queryForId(id);
        } catch (Exception e) {
            group = null;
            e.printStackTrace();
        }
        return group;
    }

    public final Dao getGroupDao() {
        if (groupDao == null) {
            groupDao = helper.getDao(Group.class);
        }
        return groupDao;
    }

    /**
     * Returns the group's history entry that lies step matches back from the newest, searching the
     * histories of the group's parser; null when there are not enough matches, the group is
     * unknown or a query fails.
     */
    public final GroupHistory getGroupHistory(int step, String idGroup) {
        GroupHistory groupHistory = null;
        try {
            Group group = (Group) getGroupDao().queryForId(idGroup);
            long offset = 0;
            // Histories are read newest first in pages of 10 (offsets 0, 10, 20, ...) until a
            // match is found or a page comes back empty.
            List<ParserHistory> histories = getParserHistoryDao().queryBuilder().orderBy("Date", false).limit(10L).offset(0L).where().eq("idParser", group.getParser().getId()).query();
            while (groupHistory == null && histories.size() > 0) {
                Iterator<ParserHistory> iterator = histories.iterator();
                ParserHistory ph;
                while (iterator.hasNext()) {
                    ph = iterator.next();
                    if (ph.getGroupHistories() != null) {
                        for (GroupHistory gh : ph.getGroupHistories()) {
                            if (gh.getIdGroup().equals(idGroup)) {
                                // step counts matches still to skip and keeps falling across
                                // histories and pages; e.g. step 1 with the group present in the
                                // newest history H1 and in H2 skips H1's entry and returns H2's.
                                if (step == 0) {
                                    groupHistory = gh;
                                    // This break leaves only the inner loop over group histories;
                                    // the check below then stops the loop over the page.
                                    break;
                                } else {
                                    step--;
                                }
                            }
                        }
                    }
                    if (groupHistory != null) {
                        break;
                    }
                }
                if (groupHistory == null) {
                    offset += 10;
                    histories = getParserHistoryDao().queryBuilder().orderBy("Date", false)
                            .limit(10L).offset(offset).where().eq("idParser", group.getParser().getId()).query();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return groupHistory;
    }

    /**
     * Like getGroupHistory with step 0, but only histories dated at or before date (now when date
     * is null) are searched, so the result is the group's latest entry as of that moment.
     */
    public final GroupHistory getGroupHistoryAt(Date date, String idGroup) {
        GroupHistory groupHistory = null;
        Date baseDate;
        if (date == null) {
            baseDate = Calendar.getInstance().getTime();
        } else {
            baseDate = date;
        }
        try {
            Group group = (Group) getGroupDao().queryForId(idGroup);
            long offset = 0;
            // Same paging as getGroupHistory: pages of 10 newest first, with the Date bound
            // repeated on every page query.
            QueryBuilder qb = getParserHistoryDao().queryBuilder().orderBy("Date", false).offset(0L).limit(10L);
            Where queryWhere = qb.where().eq("idParser", ((Group) group).getParser().getId()).and().le("Date", baseDate);
            List ph = queryWhere.query();
            while (groupHistory == null && ph.size() > 0) {
                for (Iterator it = ph.iterator(); it.hasNext(); ) {
                    ParserHistory p = (ParserHistory) it.next();
                    if (!(p.getGroupHistories() == null)) {
                        Iterator it3 = p.getGroupHistories().iterator();
                        while (true) {
                            if (it3.hasNext()) {
                                GroupHistory h = (GroupHistory) it3.next();
                                if (h.getIdGroup().equals(idGroup)) {
                                    groupHistory = h;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }

                    if (!(groupHistory == null)) {
                        break;
                    }

                }
                if (groupHistory == null) {
                    offset += 10;
                    queryWhere = getParserHistoryDao().queryBuilder().orderBy("Date", false).offset(offset).limit(10L).where().eq("idParser", ((Group) group).getParser().getId()).and().le("Date", baseDate);
                    ph = queryWhere.query();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return groupHistory;
    }

    /**
     * Same search as getGroupHistory for VariableHistory entries of the variable's parser: step
     * matches are skipped, counting across pages of 10, and null is returned when the variable is
     * unknown or not enough matches exist.
     */
    public final VariableHistory getVariableHistory(int step, String idVariable) {
        VariableHistory variableHistoryItem = null;
        try {
            Variable variable = (Variable) getVariableDao().queryForId(idVariable);
            long offset = 0;
            List<ParserHistory> histories = getParserHistoryDao().queryBuilder().orderBy("Date", false).limit(10L).offset(0L).where().eq("idParser", variable.getParser().getId()).query();
            while (variableHistoryItem == null && histories.size() > 0) {
                Iterator<ParserHistory> iterator = histories.iterator();
                ParserHistory ph;
                while (iterator.hasNext()) {
                    ph = iterator.next();
                    if (ph.getVariableHistories() != null) {
                        for (VariableHistory vh : ph.getVariableHistories()) {
                            if (vh.getIdVariable().equals(idVariable)) {
                                if (step == 0) {
                                    variableHistoryItem = vh;
                                    break;
                                } else {
                                    step--;
                                }
                            }
                        }
                    }
                    if (variableHistoryItem != null) {
                        break;
                    }
                }
                if (variableHistoryItem == null) {
                    offset += 10;
                    histories = getParserHistoryDao().queryBuilder().orderBy("Date", false)
                            .limit(10L).offset(offset).where().eq("idParser", variable.getParser().getId()).query();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return variableHistoryItem;

    }

    /**
     * Returns the newest variable history entry for idVariable among parser histories dated at or
     * before date, or now when date is null, paging 10 at a time like getGroupHistoryAt.
     */
    public final VariableHistory getVariableHistoryAt(Date date, String idVariable) {

        VariableHistory variableHistoryItem = null;
        Date baseDate;
        if (date == null) {
            baseDate = Calendar.getInstance().getTime();
        } else {
            baseDate = date;
        }

        try {
            Variable variable = (Variable) getVariableDao().queryForId(idVariable);
            long offset = 0;
            QueryBuilder qb = getParserHistoryDao().queryBuilder().orderBy("Date", false).limit(10L).offset(0L);
            Where queryWhere = qb.where().eq("idParser", variable.getParser().getId()).and().le("Date", baseDate);
            List ph = queryWhere.query();
            while (variableHistoryItem == null && ph.size() > 0) {
                for (Iterator it = ph.iterator(); it.hasNext(); ) {
                    ParserHistory p = (ParserHistory) it.next();
                    if (!(p.getVariableHistories() == null)) {
                        Iterator it3 = p.getVariableHistories().iterator();
                        while (true) {
                            if (it3.hasNext()) {
                                VariableHistory h = (VariableHistory) it3.next();
                                if (h.getIdVariable().equals(idVariable)) {
                                    variableHistoryItem = h;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!(variableHistoryItem == null)) {
                        break;
                    }
                }
                if (variableHistoryItem == null) {
                    offset += 10;
                    queryWhere = getParserHistoryDao().queryBuilder().orderBy("Date", false).limit(10L).offset(offset).where().eq("idParser", variable.getParser().getId()).and().le("Date", baseDate);
                    ph = queryWhere.query();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return variableHistoryItem;
    }

    public final Dao getParameterDao() {
        if (parameterDao == null) {
            parameterDao = helper.getDao(Parameter.class);
        }
        return parameterDao;
    }

    /**
     * Both idExternal and time must match; the first matching parser or null is returned.
     */
    public final Parser findParserByExternal(ExternalParserData externalParserData) {
        Parser parser = null;
        try {
            List<Parser> parsers = getParserDao().queryBuilder().where().eq("idExternal", externalParserData.getIdExternal()).and().eq("time", externalParserData.getTime()).query();
            if (parsers.size() > 0) {
                parser = parsers.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * Loads a parser by id; null when none has this id or the query fails.
     */
    public final Parser getParser(String id) {
        Parser parser = null;
        try {
            parser = (Parser) getParserDao().queryForId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parser;
    }
}
