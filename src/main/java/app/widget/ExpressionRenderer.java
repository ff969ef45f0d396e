/*
 * Renders an Expression, an ordered list of typed operands, into colored Spanned text, and
 * computes the display values of groups, variables, rows and statistics. Rendering first loads the
 * group and variable histories the expression needs into the shared app cache, keyed by expression
 * id. It then sorts a copy of the operands, and renderOperands consumes that copy one operand at a
 * time through renderNextOperand, which either resolves a conditional block to one branch or
 * formats a single operand as text, number or date. appendSpanned joins the pieces with the
 * separator. Row and variable results are cached per parser and entity id, and each newly rendered
 * row value is also sent to a foreground service as history.
 */
package app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.RowResult;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.comparators.RowComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;
import com.eldebex.smsparser.parser.service.ForegroundService;

import app.core.AppContextHolder;
import androidx.core.content.ContextCompat;
import app.database.EntityStore;
import services.AppServices;
import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Each render overwrites the expression, separator and evaluator target held here, and getRowValue
 * clears colors, so a second render on the same instance from inside another would replace the
 * outer render's state.
 */
public class ExpressionRenderer {

    /**
     * Its target field is set by renderExpression and again by isConditionTrue, so it points at
     * whichever expression was set last.
     */
    public final ExpressionEvaluator evaluator;
    /**
     * Taken from the app-wide services at construction; supplies statistic totals in prepareEntity
     * and aggregates for statistic operands.
     */
    public final StatisticsCalculator statisticsCalculator;
    /**
     * Expression currently being rendered; renderNextOperand uses its id to find the histories
     * that loadHistories cached.
     */
    public Expression expression;
    /**
     * Inserted between pieces by appendSpanned; a non-null separator passed to renderExpression
     * replaces it and stays for later renders on this instance.
     */
    public String separator = " ";
    /**
     * Optional map from operand id to an Integer color; operands without an entry are drawn black,
     * and getRowValue resets it to null before each uncached row render.
     */
    public HashMap colors;
    /**
     * Reference time for findGroupHistory and findVariableHistory; the no-argument constructor
     * leaves it null.
     */
    public Date date;

    public ExpressionRenderer() {
        this.evaluator = this.createEvaluator();
        this.statisticsCalculator = App.services.getStatisticsCalculator();
    }

    /**
     * Used for nested row operands so the inner render looks up histories at the same reference
     * time as the outer one.
     */
    public ExpressionRenderer(Date date) {
        this.evaluator = this.createEvaluator();
        this.statisticsCalculator = App.services.getStatisticsCalculator();
        this.date = date;
    }

    /**
     * Resolves the value from the cache, then from the stored group history, then from the group's
     * default, and writes a miss back to the cache so the next call skips the store. Type 3 values
     * are reformatted on every call, so the cache keeps the raw millisecond string rather than the
     * formatted date.
     */
    public static String getGroupValue(Group group) {
        AppServices deps = App.services;
        String value = deps.getCache().getString(group.getParser().getId(), group.getId());
        if (value == null) {
            GroupHistory groupHistory = EntityStore.getInstance().getGroupHistory(0, group.getId());
            // When no history exists, the default value is what gets cached.
            value = groupHistory != null ? groupHistory.getValue() : group.getDefaultValue();
            deps.getCache().putString(group.getParser().getId(), group, value);
        }

        // type 3 groups hold a timestamp in milliseconds
        if (group.getType() == 3) {
            long val = 0;

            try {
                // A null value also ends up here, because parsing null throws, and is formatted as
                // 0 milliseconds.
                val = Long.parseLong(value);
            } catch (Exception ex) {
                // not a number: keep 0
            }

            // makes sure the formatter instance exists
            DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
            // The group's own pattern is used here, whereas date operands in renderNextOperand
            // fall back to dd.MM.yyyy HH:mm:ss when no pattern parameter is given.
            value = DateFormatter.format(val, group.getDateTimeFormat());
        }

        return value;
    }

    /**
     * Joins two pieces and keeps their spans. An empty b returns a unchanged. The separator goes
     * in only when a has non-blank text, a does not already end in a newline and b is not a
     * newline. For example, "Total:" and "5" with separator " " give "Total: 5", while "Line\n"
     * and "5" give "Line\n5".
     */
    public final Spanned appendSpanned(Spanned a, Spanned b) {
        if (b.toString().isEmpty() && !b.toString().equals("\n"))
            return a;

        Spanned c = a;
        if (!c.toString().trim().isEmpty() && !b.toString().equals("\n") && !c.toString().endsWith("\n"))
            c = (Spanned) TextUtils.concat(c, separator);

        c = (Spanned) TextUtils.concat(c, b);
        return c;
    }

    /**
     * Both constructors call this once, so a subclass can supply a different evaluator.
     */
    public ExpressionEvaluator createEvaluator() {
        return new ExpressionEvaluator();
    }

    /**
     * Reads the group-history list stored for an expression id in the cache's stringMemory map, or
     * null when loadHistories has not stored one yet.
     */
    public ArrayList getGroupHistories(String expressionId) {
        HashMap groupHistories = App.services.getCache().stringMemory;
        return groupHistories.containsKey(expressionId) ? (ArrayList) groupHistories.get(expressionId) : null;
    }

    public GroupHistory findGroupHistory(String idGroup) {
        return EntityStore.getInstance().getGroupHistoryAt(this.date, idGroup);
    }

    public VariableHistory findVariableHistory(String idVariable) {
        return EntityStore.getInstance().getVariableHistoryAt(this.date, idVariable);
    }

    /**
     * Finds a parser history that holds values for every group in filterIds, skipping follow
     * complete matches. The parser comes from the first id's group, and its histories are read
     * newest first by Date, so follow 0 returns the newest complete match and follow 2 the third.
     * An empty filterIds list or a store error is logged and gives null, as does running out of
     * histories.
     */
    public ParserHistory findParserHistory(int follow, ArrayList filterIds) {
        ParserHistory parserHistory = null;

        EntityStore store = EntityStore.getInstance();
        ArrayList ids = new ArrayList();
        try {
            Group group = (Group) store.getGroupDao().queryForId((String) filterIds.get(0));
            List<ParserHistory> parseHistories = store.getParserHistoryDao().queryBuilder().orderBy("Date", false).where().eq("idParser", group.getParser().getId()).query();
            for (ParserHistory cParserHistory : parseHistories) {
                ids.clear();
                if (cParserHistory.getGroupHistories() != null)
                    for (GroupHistory groupHistory : cParserHistory.getGroupHistories()) {
                        ids.add(groupHistory.getIdGroup());
                    }
                // Keeps only the ids the expression needs, so a history matches when all of them
                // are present. For example, filter ids {g1, g2} match a history holding g1, g2 and
                // g3, but not one holding only g1.
                ids.retainAll(filterIds);

                if (ids.size() == filterIds.size()) {
                    if (follow == 0) {
                        parserHistory = cParserHistory;
                        break;
                    } else {
                        // Each complete match before the wanted one uses up one step of follow.
                        follow--;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return parserHistory;
    }

    /**
     * Returns a rendered value cached under a parser id and an entity id; null means it has not
     * been computed yet.
     */
    public String getCachedValue(String idParser, String sourceId) {
        return App.services.getCache().getString(idParser, sourceId);
    }

    /**
     * Reads the variable-history list stored for an expression id in the cache's spannedMemory
     * map, or null when none is stored.
     */
    public ArrayList getCachedVariables(String idExpression) {
        HashMap variableHistories = App.services.getCache().spannedMemory;
        return variableHistories.containsKey(idExpression) ? (ArrayList) variableHistories.get(idExpression) : null;
    }

    /**
     * Fills both per-expression history lists in the cache before rendering. The work is skipped
     * when both lists already exist for the id, so history and follow only take effect on the
     * first load for that expression. Any exception is logged and leaves the cache as it was.
     */
    public final void loadHistories(Expression expression, boolean history, int follow) {
        try {
            if (this.getGroupHistories(expression.getId()) == null || this.getCachedVariables(expression.getId()) == null) {
                ArrayList groupHistories = new ArrayList();
                ArrayList variableHistories = new ArrayList();
                ArrayList<String> filterIds = new ArrayList<>();
                // Group ids come from operands of types 7, 46 and 55, the types renderNextOperand
                // later looks up in the group list, plus the ids collectDependencyIds adds.
                ExpressionEvaluator.collectOperandIds(expression, filterIds, 7);
                ExpressionEvaluator.collectOperandIds(expression, filterIds, 46);
                ExpressionEvaluator.collectOperandIds(expression, filterIds, 55);
                ExpressionEvaluator.collectDependencyIds(expression, filterIds);
                ArrayList<String> variableFilterIds = new ArrayList<>();
                // Variable ids come from type 8 operands plus the ids collectNumericIds adds.
                ExpressionEvaluator.collectOperandIds(expression, variableFilterIds, 8);
                ExpressionEvaluator.collectNumericIds(expression, variableFilterIds);

                // Without history mode, each id is looked up on its own at the renderer's date.
                // Ids with no history are left out, so renderNextOperand finds no stored value for
                // them.
                if (!history) {
                    for (String idGroup : filterIds) {
                        GroupHistory groupHistory = this.findGroupHistory(idGroup);

                        if (groupHistory != null) {
                            groupHistories.add(groupHistory);
                        }
                    }

                    for (String idVariable : variableFilterIds) {
                        VariableHistory variableHistory = this.findVariableHistory(idVariable);

                        if (variableHistory != null) {
                            variableHistories.add(variableHistory);
                        }
                    }
                } else {
                    // In history mode, all values come from the one parser history that covers
                    // every group id. If none is found, both lists stay empty but are still
                    // cached.
                    ParserHistory parserHistory = this.findParserHistory(follow, filterIds);
                    if (parserHistory != null && parserHistory.getGroupHistories() != null) {
                        groupHistories.addAll(parserHistory.getGroupHistories());
                    }

                    if (parserHistory != null && parserHistory.getVariableHistories() != null)
                        variableHistories.addAll(parserHistory.getVariableHistories());
                }

                // Both lists are stored even when empty, which marks the expression as loaded.
                this.putGroupHistories(expression.getId(), groupHistories);
                this.putVariableHistories(expression.getId(), variableHistories);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Computes and stores an entity's display value according to its concrete type and marks it
     * prepared; an entity of any other type is left untouched.
     */
    public final void prepareEntity(BaseEntity entity) {
        if (entity instanceof Parser) {
            // A parser is prepared by rebuilding its list of row results instead of setting a
            // single value.
            this.computeRowResults((Parser) entity);
            entity.setPrepared(true);
        } else if (entity instanceof Group) {
            ((Group) entity).setValue(getGroupValue((Group) entity));
            entity.setPrepared(true);
        } else if (entity instanceof Variable) {
            ((Variable) entity).setValue(this.getVariableValue((Variable) entity));
            entity.setPrepared(true);
        } else if (entity instanceof Row) {
            ((Row) entity).setValue(this.getRowValue((Row) entity));
            entity.setPrepared(true);
        } else if (entity instanceof Statistic) {
            Statistic statistic = (Statistic) entity;
            // The total is computed with 0 as the second argument and formatted without an
            // extension.
            statistic.setValue(NumberFormatter.formatNumber(this.statisticsCalculator.computeTotal(statistic, 0), null));
            statistic.setPrepared(true);
        }
    }

    /**
     * Renders with current-date histories: history mode off, follow 0 and preloading on.
     */
    public final Spanned render(Expression expression, String separator) {
        return this.renderExpression(expression, false, 0, true, separator);
    }

    /**
     * Records the expression on the instance and in the evaluator, optionally loads histories, and
     * then renders a sorted copy of the operands. Any exception is logged and the result built so
     * far is returned, which is empty text when the failure happens inside renderOperands.
     */
    public final Spanned renderExpression(Expression expression, boolean history, int follow, boolean preload, String separator) {
        this.expression = expression;
        this.evaluator.target = expression;
        Spanned result = new SpannableString("");
        // A null separator keeps the one left by the previous render, or a single space on a new
        // instance.
        if (separator != null) {
            this.separator = separator;
        }

        try {
            if (preload) {
                this.loadHistories(expression, history, follow);
            }

            // Rendering removes operands as it goes, so it works on this copy and leaves the
            // expression's own list intact; a null expression or operand list yields empty text.
            ArrayList operands = new ArrayList();
            if (expression != null && expression.getExpressionOperands() != null) {
                operands.addAll(expression.getExpressionOperands());
            }

            Collections.sort(operands, new ExpresionOperandComparator());
            result = this.renderOperands(operands);
            int count = 0;

            while (operands.size() > 0) {
                Spanned toAdd = this.renderNextOperand(operands);
                result = this.appendSpanned(result, toAdd);
                if (count > 1000) {
                    return result;
                }

                ++count;
            }

            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Rebuilds the parser's row results in RowComparator order. A cached value is used as stored;
     * otherwise the row is rendered and trimmed. Rows whose value is empty are omitted, and a
     * failure on one row is logged before the loop moves to the next.
     */
    public void computeRowResults(Parser parser) {
        parser.getRowResults().clear();
        ArrayList rows = new ArrayList();
        rows.addAll(parser.getRows());
        Collections.sort(rows, new RowComparator());
        Iterator rowIterator = rows.iterator();

        while (rowIterator.hasNext()) {
            Row row = (Row) rowIterator.next();

            try {
                String result = this.getCachedValue(parser.getId(), row.getId());
                if (result == null) {
                    result = this.getRowValue(row);
                    result = result.trim();
                }

                if (!result.isEmpty()) {
                    parser.getRowResults().add(new RowResult(row.getId(), result));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A fresh render clears colors and uses the row's operation flag as history mode, its back
     * step as follow and its splitter as separator. It then caches the plain text and sends it to
     * the foreground service as row history. A cache hit sends nothing, so history is saved once
     * per cached value.
     */
    public final String getRowValue(Row row) {
        String value = this.getCachedValue(row.getParser().getId(), row.getId());

        if (value == null) {
            this.colors = null;
            Spanned spanned = this.renderExpression(row.getExpression(), row.isOperation(), row.getBackStep(), true, row.getSplitter());
            value = spanned.toString();
            this.cacheValue(row.getParser().getId(), row, value);
            this.saveRowHistory(row.getId(), value);
        }

        return value;
    }

    public final String getVariableValue(Variable variable) {
        String value = this.getCachedValue(variable.getParser().getId(), variable.getId());

        if (value == null) {
            // Variables always render with current-date histories; the result is cached per
            // parser, but no history is sent for it.
            value = this.render(variable.getExpression(), variable.getSplitter()).toString();
            this.cacheValue(variable.getParser().getId(), variable, value);
        }

        return value;
    }

    /**
     * Renders the first operand of the list and removes what it used. A conditional opened by type
     * 12 takes everything up to its matching close, and only the chosen branch is rendered. Every
     * other operand becomes one piece of text, number or date and is removed alone after
     * formatting.
     */
    public final Spanned renderNextOperand(ArrayList operandsToEvaluate) {
        ExpressionOperand operandToEvaluate = (ExpressionOperand) operandsToEvaluate.get(0);
        int operandType = operandToEvaluate.getType();
        // 12 opens an inline condition and 14 closes it; 37 and 13 start its branches
        if (operandType == 12) {
            SpannableString spannedFormatedResult = new SpannableString("");
            int endOperandIndex = 0;
            int beginOperand = 0;
            int endOperand = 0;

            // Counts opens and closes so a nested close is not taken for the outer one; types [12,
            // 12, 14, 14] stop at index 3, when both counts reach 2.
            while (true) {
                if (endOperandIndex >= operandsToEvaluate.size()) {
                    // With no matching close, the counts stay unequal and the method returns empty
                    // text without removing anything from the list.
                    endOperandIndex = 0;
                    break;
                }

                if (((ExpressionOperand) operandsToEvaluate.get(endOperandIndex)).getType() == 12) {
                    ++beginOperand;
                } else if (((ExpressionOperand) operandsToEvaluate.get(endOperandIndex)).getType() == 14 && beginOperand == ++endOperand) {
                    break;
                }

                ++endOperandIndex;
            }

            if (beginOperand == endOperand) {
                ArrayList inlineIfOperands = new ArrayList();

                for (int i = 0; i <= endOperandIndex; ++i) {
                    inlineIfOperands.add(operandsToEvaluate.get(i));
                }

                // Removes the whole block, its open and close included, from the caller's list so
                // the caller continues after it.
                for (int i = 0; i <= endOperandIndex; ++i) {
                    operandsToEvaluate.remove(0);
                }

                ArrayList mainOperands = new ArrayList();
                OperandUsage mainOperand = new OperandUsage((ExpressionOperand) inlineIfOperands.get(0));
                // The outer open and close are dropped; the open operand itself is the head of the
                // first branch.
                inlineIfOperands.remove(0);
                inlineIfOperands.remove(inlineIfOperands.size() - 1);

                int nestedBegins = 0;
                int nestedEnds = 0;
                for (ExpressionOperand oInlineIf : (ArrayList<ExpressionOperand>) inlineIfOperands) {
                    if (oInlineIf.getType() == 12) {
                        ++nestedBegins;
                    }

                    if (oInlineIf.getType() == 14) {
                        ++nestedEnds;
                    }

                    // A top-level 37 or any 13 becomes the head of a new branch, and other
                    // operands go into the current branch. For example, [x, 37, y, 13, z] inside
                    // the block yields the branches 12:[x], 37:[y] and 13:[z].
                    if ((nestedBegins == nestedEnds && oInlineIf.getType() == 37) || oInlineIf.getType() == 13) {
                        mainOperands.add(mainOperand);
                        mainOperand = new OperandUsage(oInlineIf);
                        continue;
                    }

                    mainOperand.usages.add(oInlineIf);
                }

                mainOperands.add(mainOperand);
                OperandUsage selectedBranch = null;

                // Branches are tried in order. The first one whose 12 or 37 head evaluates true is
                // chosen, and a 13 head is chosen without a test, so it serves as the fallback
                // when it comes after the conditions. If no branch is chosen, the block renders as
                // empty text.
                for (OperandUsage branch : (ArrayList<OperandUsage>) mainOperands) {
                    if (branch.operand.getType() != 13) {
                        ExpressionOperand condition = branch.operand;
                        if ((condition.getType() == 12 || condition.getType() == 37) && this.isConditionTrue(condition)) {
                            selectedBranch = branch;
                        }
                    } else {
                        selectedBranch = branch;
                    }

                    if (selectedBranch != null) {
                        break;
                    }
                }

                if (selectedBranch != null) {
                    // The branch is rendered through renderOperands, so it may hold further
                    // conditionals.
                    return this.appendSpanned(spannedFormatedResult, this.renderOperands(selectedBranch.usages));
                }

                return spannedFormatedResult;
            }

            return spannedFormatedResult;
        }

        // 1 = text, 2 = number, 3 = timestamp
        int entityType;
        String stringResult;
        // These types render the operand's own value as plain text.
        if (operandType == 10 || operandType == 49 || operandType == 52
                || operandType == 53 || operandType == 54) {
            stringResult = operandToEvaluate.getValue();
            entityType = 1;
        } else if (operandType == 7) {
            // The group's own type decides the format below, so a type 2 group is formatted as a
            // number and a type 3 group as a date. The value comes from the histories cached for
            // the current expression and stays null, which gives empty text, when no history
            // matches.
            entityType = EntityStore.getInstance().getGroup(operandToEvaluate.getIdEntity()).getType();
            stringResult = null;

            for (int i = 0; i < this.getGroupHistories(this.expression.getId()).size(); ++i) {
                GroupHistory groupHistory = (GroupHistory) this.getGroupHistories(this.expression.getId()).get(i);
                if (groupHistory.getIdGroup().equals(operandToEvaluate.getIdEntity())) {
                    stringResult = groupHistory.getValue();
                    break;
                }
            }
        } else if (operandType == 46) {
            // Renders the time of the parser history behind the matching group history, as
            // milliseconds that are then formatted as a date.
            stringResult = null;

            for (int i = 0; i < this.getGroupHistories(this.expression.getId()).size(); ++i) {
                GroupHistory groupHistory = (GroupHistory) this.getGroupHistories(this.expression.getId()).get(i);
                if (groupHistory.getIdGroup().equals(operandToEvaluate.getIdEntity())) {
                    if (groupHistory.getParserHistory() != null) {
                        stringResult = String.valueOf(groupHistory.getParserHistory().getDate().getTime());
                    }
                    break;
                }
            }
            entityType = 3;
        } else if (operandType == 59) {
            // Current time in milliseconds, formatted as a date below.
            Calendar cal = Calendar.getInstance();
            stringResult = String.valueOf(cal.getTimeInMillis());
            entityType = 3;
        } else if (operandType == 60) {
            // Midnight at the start of the current day in the device's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            stringResult = String.valueOf(cal.getTimeInMillis());
            entityType = 3;
        } else if (operandType == 55) {
            // Renders the phone number stored on the parser history behind the matching group
            // history.
            stringResult = null;

            for (int i = 0; i < this.getGroupHistories(this.expression.getId()).size(); ++i) {
                GroupHistory groupHistory = (GroupHistory) this.getGroupHistories(this.expression.getId()).get(i);
                if (groupHistory.getIdGroup().equals(operandToEvaluate.getIdEntity())) {
                    if (groupHistory.getParserHistory() != null) {
                        stringResult = String.valueOf(groupHistory.getParserHistory().getPhoneNumber());
                    }
                    break;
                }
            }
            entityType = 1;
        } else if (operandType == 8) {
            // Takes its format from the variable's type and its value from the cached variable
            // histories, then falls back to the variable's default and then to empty text.
            entityType = EntityStore.getInstance().getVariable(operandToEvaluate.getIdEntity()).getType();
            String idVariable = operandToEvaluate.getIdEntity();
            stringResult = null;
            Iterator historyIterator = this.getCachedVariables(this.expression.getId()).iterator();

            while (historyIterator.hasNext()) {
                VariableHistory variableHistory = (VariableHistory) historyIterator.next();
                if (variableHistory.getIdVariable().equals(idVariable)) {
                    stringResult = variableHistory.getValue();
                    break;
                }
            }

            if (stringResult == null) {
                stringResult = EntityStore.getInstance().getVariable(idVariable).getDefaultValue();
            }

            if (stringResult == null) {
                stringResult = "";
            }
        } else if (operandType == 11) {
            // Evaluates the extension's nested expression as a number; a missing extension or
            // expression means an empty operand list is evaluated.
            ArrayList internalOperands = new ArrayList();
            if (operandToEvaluate.getExtension() != null && operandToEvaluate.getExtension().getExpression() != null && operandToEvaluate.getExtension().getExpression().getExpressionOperands() != null) {
                internalOperands.addAll(operandToEvaluate.getExtension().getExpression().getExpressionOperands());
            }

            stringResult = String.valueOf(this.evaluator.evaluateOperands(internalOperands));
            entityType = 2;
        } else if (operandType == 50) {
            // Aggregates a statistic from optional extension parameters: 18 gives follow (default
            // 0), each 30 adds a filter value, and 48 is turned into an interval by MiscUtils
            // (default 1). A non-numeric follow value throws, and the whole render then ends in
            // renderExpression's catch.
            Statistic statistic = EntityStore.getInstance().getStatistic(operandToEvaluate.getIdEntity());
            Parameter followParameter = null;
            if (operandToEvaluate.getExtension() != null) {
                followParameter = operandToEvaluate.getExtension().getParameter(18);
            }

            int follow = 0;
            if (followParameter != null) {
                follow = Integer.parseInt(followParameter.getValue());
            }

            ArrayList filters = new ArrayList();
            ArrayList<Parameter> parameters = null;
            if (operandToEvaluate.getExtension() != null) {
                parameters = operandToEvaluate.getExtension().getParameters(30);
            }

            if (parameters != null) {
                for (Parameter filter : parameters) {
                    filters.add(filter.getValue());
                }
            }

            Parameter dateParameter = null;
            if (operandToEvaluate.getExtension() != null) {
                dateParameter = operandToEvaluate.getExtension().getParameter(48);
            }

            int interval = 1;
            if (dateParameter != null) {
                interval = MiscUtils.getInterval(dateParameter);
            }

            stringResult = String.valueOf(this.statisticsCalculator.aggregate(statistic, follow, filters, interval));
            entityType = 2;
        } else if (operandType == 51) {
            // Types 51 and 64 insert a fixed newline or space, and appendSpanned puts no separator
            // before a newline piece.
            stringResult = "\n";
            entityType = 1;
        } else if (operandType == 64) {
            stringResult = " ";
            entityType = 1;
        } else if (operandType == 44) {
            // Embeds another row's value. A separate renderer with the same date does the work, so
            // this instance's expression, separator and colors survive the nested render. A row
            // that cannot be loaded renders as empty text.
            EntityStore store = EntityStore.getInstance();
            String idRow = operandToEvaluate.getIdEntity();
            Row row;

            try {
                row = (Row) store.getRowDao().queryForId(idRow);
            } catch (Exception ex) {
                ex.printStackTrace();
                row = null;
            }

            stringResult = row != null ? (new ExpressionRenderer(this.date)).getRowValue(row) : null;
            entityType = 1;
        } else if (operandType == 62) {
            // Evaluates the operand itself and truncates the result to whole milliseconds for date
            // formatting, so 1500.9 becomes 1500.
            ArrayList operandsToEvaluateResult = new ArrayList();
            operandsToEvaluateResult.add(operandToEvaluate);
            stringResult = String.valueOf(Double.valueOf(this.evaluator.evaluateOperands(operandsToEvaluateResult)).longValue());
            entityType = 3;
        } else if (operandType == 61 || operandType == 63) {
            // Types 61 and 63 evaluate the operand itself, and the result is shown as a number.
            ArrayList operandsToEvaluateResult = new ArrayList();
            operandsToEvaluateResult.add(operandToEvaluate);
            stringResult = String.valueOf(this.evaluator.evaluateOperands(operandsToEvaluateResult));
            entityType = 2;
        } else {
            // Any other type renders as empty text but is still removed below.
            stringResult = null;
            entityType = 0;
        }

        SpannableString spannedFormatedResult;
        if (stringResult == null) {
            spannedFormatedResult = new SpannableString("");
        } else if (entityType == 2) {
            // The normalized string is parsed and then formatted with the operand's extension; an
            // empty or null normalized string skips parsing and is formatted as 0.0.
            String number = NumberFormatter.normalizeNumber(stringResult);
            Extension extension = operandToEvaluate.getExtension();
            Double val = 0.0;
            // a value that cannot be parsed is shown unformatted
            formatting:
            {
                if (number != null && !number.isEmpty()) {
                    try {
                        val = Double.parseDouble(NumberFormatter.normalizeNumber(number));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        break formatting;
                    }
                }

                number = NumberFormatter.formatNumber(val, extension);
            }
            spannedFormatedResult = new SpannableString(number);
        } else if (entityType == 3) {
            Parameter dateFormatParameter = null;
            if (operandToEvaluate.getExtension() != null) {
                dateFormatParameter = operandToEvaluate.getExtension().getParameter(22);
            }

            // makes sure the formatter instance exists
            DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
            // Parameter 22 supplies the pattern. A string that is not a whole number makes
            // Long.valueOf throw, which ends the whole render in renderExpression's catch.
            spannedFormatedResult = new SpannableString(DateFormatter.format(Long.valueOf(stringResult),
                    dateFormatParameter != null ? dateFormatParameter.getValue() : "dd.MM.yyyy HH:mm:ss"));
        } else {
            spannedFormatedResult = new SpannableString(stringResult);
        }

        String operandId = operandToEvaluate.getId();
        int color = Color.BLACK;
        if (this.colors != null && this.colors.containsKey(operandId)) {
            color = ((Integer) this.colors.get(operandId));
        }

        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers the whole piece. The operand
        // is removed only after formatting succeeds.
        spannedFormatedResult.setSpan(new ForegroundColorSpan(color), 0, spannedFormatedResult.length(), 33);
        operandsToEvaluate.remove(0);
        return spannedFormatedResult;
    }

    /**
     * Renders and consumes the list in order, joining pieces with appendSpanned. The count guard
     * stops the loop after 1002 pieces even if operands remain, which also bounds the loop when a
     * conditional without a matching close leaves the list unchanged.
     */
    public final Spanned renderOperands(ArrayList operandsToEvaluate) {
        Spanned result = new SpannableString("");
        int count = 0;

        while (operandsToEvaluate.size() > 0) {
            Spanned toAdd = this.renderNextOperand(operandsToEvaluate);
            result = this.appendSpanned(result, toAdd);
            if (count > 1000) {
                break;
            }

            ++count;
        }

        return result;
    }

    /**
     * Consumes the list and returns the type 27 operands it reaches, one per entity id. Inside a
     * conditional it follows only the branch that currently evaluates true, chosen the same way as
     * in renderNextOperand. Like renderOperands, it stops after 1002 passes.
     */
    public final ArrayList collectUniqueOperands(ArrayList operandsToEvaluate) {
        ArrayList uniqueGroupIds = new ArrayList();
        int count = 0;

        while (operandsToEvaluate.size() > 0) {
            ExpressionOperand operand = (ExpressionOperand) operandsToEvaluate.get(0);
            if (operand.getType() == 12) {
                int endOperandIndex = 0;
                int beginOperand = 0;
                int endOperand = 0;

                while (true) {
                    if (endOperandIndex >= operandsToEvaluate.size()) {
                        endOperandIndex = 0;
                        break;
                    }

                    if (((ExpressionOperand) operandsToEvaluate.get(endOperandIndex)).getType() == 12) {
                        ++beginOperand;
                    } else if (((ExpressionOperand) operandsToEvaluate.get(endOperandIndex)).getType() == 14 && beginOperand == ++endOperand) {
                        break;
                    }

                    ++endOperandIndex;
                }

                if (beginOperand == endOperand) {
                    ArrayList inlineIfOperands = new ArrayList();

                    for (int i = 0; i <= endOperandIndex; ++i) {
                        inlineIfOperands.add(operandsToEvaluate.get(i));
                    }

                    for (int i = 0; i <= endOperandIndex; ++i) {
                        operandsToEvaluate.remove(0);
                    }

                    ArrayList mainOperands = new ArrayList();
                    OperandUsage mainOperand = new OperandUsage((ExpressionOperand) inlineIfOperands.get(0));
                    inlineIfOperands.remove(0);
                    inlineIfOperands.remove(inlineIfOperands.size() - 1);

                    int nestedBegins = 0;
                    int nestedEnds = 0;
                    for (ExpressionOperand oInlineIf : (ArrayList<ExpressionOperand>) inlineIfOperands) {
                        if (oInlineIf.getType() == 12) {
                            ++nestedBegins;
                        }

                        if (oInlineIf.getType() == 14) {
                            ++nestedEnds;
                        }

                        if ((nestedBegins == nestedEnds && oInlineIf.getType() == 37) || oInlineIf.getType() == 13) {
                            mainOperands.add(mainOperand);
                            mainOperand = new OperandUsage(oInlineIf);
                            continue;
                        }

                        mainOperand.usages.add(oInlineIf);
                    }

                    mainOperands.add(mainOperand);
                    OperandUsage selectedBranch = null;

                    for (OperandUsage branch : (ArrayList<OperandUsage>) mainOperands) {
                        if (branch.operand.getType() != 13) {
                            ExpressionOperand condition = branch.operand;
                            if ((condition.getType() == 12 || condition.getType() == 37) && this.isConditionTrue(condition)) {
                                selectedBranch = branch;
                            }
                        } else {
                            selectedBranch = branch;
                        }

                        if (selectedBranch != null) {
                            break;
                        }
                    }

                    if (selectedBranch != null) {
                        // The chosen branch is searched recursively and its finds are appended.
                        uniqueGroupIds.addAll(this.collectUniqueOperands(selectedBranch.usages));
                    }
                }
            } else {
                // Only type 27 operands are kept, and the first one seen for an entity id wins.
                if (operand.getType() == 27) {
                    boolean found = false;
                    Iterator groupIterator = uniqueGroupIds.iterator();

                    while (groupIterator.hasNext()) {
                        ExpressionOperand groupToRender = (ExpressionOperand) groupIterator.next();
                        if (groupToRender.getIdEntity().equals(operand.getIdEntity())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        uniqueGroupIds.add(operand);
                    }
                }

                // Every operand outside a conditional is removed here, whether it was kept or not.
                operandsToEvaluate.remove(0);
            }

            if (count > 1000) {
                break;
            }

            ++count;
        }

        return uniqueGroupIds;
    }

    /**
     * Stores a group-history list for an expression id in the cache's stringMemory map, which
     * getGroupHistories reads.
     */
    public void putGroupHistories(String expressionId, ArrayList ids) {
        App.services.getCache().stringMemory.put(expressionId, ids);
    }

    /**
     * Caches a rendered value under the parser id and the entity, where getCachedValue later finds
     * it.
     */
    public void cacheValue(String idParser, BaseEntity entity, String value) {
        App.services.getCache().putString(idParser, entity, value);
    }

    /**
     * Stores a variable-history list in the cache's spannedMemory map, which getCachedVariables
     * reads.
     */
    public void putVariableHistories(String expressionId, ArrayList ids) {
        App.services.getCache().spannedMemory.put(expressionId, ids);
    }

    /**
     * Evaluates a conditional head by sorting the operands of its extension's expression, building
     * them into a condition tree and evaluating it. It points evaluator.target at the operand's
     * own expression and leaves it there, so later numeric evaluations in the same render use that
     * target. A head without an extension or expression evaluates an empty tree.
     */
    public final boolean isConditionTrue(ExpressionOperand inlineIfOperand) {
        ArrayList operands = new ArrayList();
        if (inlineIfOperand.getExtension() != null && inlineIfOperand.getExtension().getExpression() != null) {
            operands.addAll(inlineIfOperand.getExtension().getExpression().getExpressionOperands());
        }

        Collections.sort(operands, new ExpresionOperandComparator());
        Expression target = inlineIfOperand.getExpression();
        this.evaluator.target = target;
        boolean returnVal = this.evaluator.evaluateCondition(ExpressionEvaluator.buildConditionTree(operands));
        return returnVal;
    }

    /**
     * Sends a row's new value to the foreground service as a row-history update, with the row id,
     * the current time in milliseconds and the value as extras. From API 26, Android limits
     * starting background services, so the service is started as a foreground service there;
     * earlier versions use startService.
     */
    public void saveRowHistory(String id, String value) {
        ForegroundServiceLauncher launcher = App.services.getLauncher();
        Date time = Calendar.getInstance().getTime();
        Context context = launcher.context;
        Intent intent = new Intent(context, ForegroundService.class);
        intent.setAction("com.eldebex.smsparser.cleversms.action.UPDATE_ROW_HISTORY");
        intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", id);
        intent.putExtra("com.eldebex.smsparser.cleversms.extra.DATE", time.getTime());
        intent.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY", value);
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }
}
