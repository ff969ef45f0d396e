/*
 * Turns incoming SMS text into stored parser histories, and builds regexes from a selected part of
 * a message. In parseMessageInternal a message must pass a parser's identifier test.
 * buildParserHistory then extracts each group's value with its regex operands, evaluates the
 * parser's variables in order-number order through ExpressionRenderer, and saves the ParserHistory
 * with its row results. runDependentParsers then reruns other parsers whose expressions read the
 * variables just written, tracking the recursion path in rerunChain. pendingGroupHistories and
 * pendingVariableHistories are engine state: they are reset at the start of each history build and
 * filled before each variable is rendered. buildMatchRegex and escapeTemplate work apart from
 * this, turning a message and a selection into a pattern anchored on the neighbouring words.
 */
package app.widget;

import kotlin.text.StringsKt;
import android.content.Context;

import app.database.EntityStore;
import app.export.AppSettings;
import app.parser.ui2.ExpressionEvaluator;
import app.settings.DateFormatter;
import app.core.AppContextHolder;
import services.AppServices;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.RowResult;
import com.eldebex.smsparser.parser.entities.SmsParameters;
import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.comparators.VariableOrderNumberComparator;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Period;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SmsParserEngine {
    /**
     * Placeholders hold the spots of dates and times while the surrounding context text is
     * escaped; buildMatchRegex swaps them back for generic date and time regexes at the end.
     */
    public final String datePlaceholder = "#Date#";

    public final String timeFullPlaceholder = "#TimeFull#";

    public final String timeShortPlaceholder = "#TimeShort#";

    public final ExpressionEvaluator expressionEvaluator;
    /**
     * Group values handed to the renderer for the variable being evaluated; buildParserHistory
     * resets this list at the start of each call and keeps one entry per group id, so a later
     * variable in the same call also sees entries added for earlier ones.
     */
    public ArrayList pendingGroupHistories;
    /**
     * Variable values handed to the renderer, kept like pendingGroupHistories: reset per
     * buildParserHistory call, one entry per variable id, the most recent lookup replacing an
     * older one.
     */
    public ArrayList pendingVariableHistories;
    /** Parsers whose dependent reruns are under way, outermost first. */
    public final ArrayList<String> rerunChain = new ArrayList<String>();

    /**
     * The context argument is not stored; each engine starts with empty pending lists and an empty
     * rerunChain.
     */
    public SmsParserEngine(Context context) {
        this.expressionEvaluator = new ExpressionEvaluator();
        this.pendingGroupHistories = new ArrayList();
        this.pendingVariableHistories = new ArrayList();
    }
    
    /**
     * Returns the variables of parser whose expression refers to idVariable, either through an
     * operand id collected with kind 8 or through an id collected by collectNumericIds. Variables
     * without an expression add nothing, and a parser with no variables gives an empty list.
     */
    public static ArrayList findVariablesReferencing(String idVariable, Parser parser, ExpressionEvaluator ee) {
        ArrayList<Variable> result = new ArrayList<Variable>();
        if (parser.getVariables() != null && parser.getVariables().size() > 0) {
            Iterable<Variable> iterable = parser.getVariables();
            for (Variable variable : iterable) {
                if (variable.getExpression() != null) {
                    Expression expression2 = variable.getExpression();
                    ArrayList referencedIds = new ArrayList();
                    ExpressionEvaluator.collectOperandIds(expression2, referencedIds, 8);
                    ExpressionEvaluator.collectNumericIds(expression2, referencedIds);
                    boolean containsRef = referencedIds.contains(idVariable);
                    if (containsRef) {
                        boolean alreadyPresent = false;
                        if (!result.isEmpty()) {
                            for (Variable existing : result) {
                                if (Objects.equals(existing.getId(), idVariable)) {
                                    alreadyPresent = true;
                                    break;
                                }
                            }
                        }
                        if (!alreadyPresent) {
                            result.add(variable);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same search as findVariablesReferencing, applied to the parser's rows: a row is returned
     * when the ids collected from its expression include idVariable.
     */
    public static ArrayList findRowsReferencing(String idVariable, Parser parser, ExpressionEvaluator ee) {
        ArrayList<Row> result = new ArrayList<Row>();
        if (parser.getRows() != null && parser.getRows().size() > 0) {
            Iterable<Row> iterable = parser.getRows();
            for (Row row : iterable) {
                if (row.getExpression() != null) {
                    Expression expression2 = row.getExpression();
                    ArrayList referencedIds = new ArrayList();
                    ExpressionEvaluator.collectOperandIds(expression2, referencedIds, 8);
                    ExpressionEvaluator.collectNumericIds(expression2, referencedIds);
                    boolean containsRef = referencedIds.contains(idVariable);
                    if (containsRef) {
                        boolean alreadyPresent = false;
                        if (!result.isEmpty()) {
                            for (Row existing : result) {
                                if (Objects.equals(existing.getId(), idVariable)) {
                                    alreadyPresent = true;
                                    break;
                                }
                            }
                        }
                        if (!alreadyPresent) {
                            result.add(row);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the ids of the histories this message produced: the parser's own history first, then
     * those of dependent parsers. A null or empty identifier accepts every message. Otherwise the
     * identifier is a regex when isExpression is set, and a case-sensitive substring when not:
     * identifier BANK matches 'BANK: paid 5' but not 'bank: paid 5'. A message that fails the test
     * returns an empty list without saving anything.
     */
    public final ArrayList parseMessageInternal(SmsParameters smsParameters, Parser parser, int parserHistoryType, boolean languageOptional) {
        String regex;
        ArrayList results = new ArrayList();
        String regex2;
        if (parser.getIdentifier() != null && parser.getIdentifier().length() > 0) {
            boolean isMatch = false;
            if (parser.isExpression()) {
                String str = smsParameters.message;
                regex2 = parser.getIdentifier();
                isMatch = matchesPattern(str, regex2);
            } else {
                String str2 = smsParameters.message;
                regex = parser.getIdentifier();
                int idx = StringsKt.indexOf(str2, regex, 0, false);
                if (idx >= 0) {
                    isMatch = true;
                }
            }
            if (!isMatch) {
                return results;
            }
        }
        // Mask 192 sets both bits, so continueOnError is false and no variable is forced: a
        // message that yields neither a group value nor a variable value saves no history, and
        // null comes back here.
        ParserHistory parserHistory = buildParserHistory$default(this, smsParameters, smsParameters.date, parser, parserHistoryType, languageOptional, false, null, 192);
        if (parserHistory != null) {
            results.add(parserHistory.getId());
            ArrayList<String> processedParser = new ArrayList<String>();
            processedParser.add(parser.getId());
            Collection<Long> collection = results;
            collection.addAll(runDependentParsers(parserHistory, languageOptional));
        }
        if (results.size() > 0) {
            // Statistics and widgets refresh only when at least one history was saved.
            App.services.getLauncher().updateStatistics();
            App.services.getLauncher().updateWidgets();
        }
        return results;
    }

    // Bit 64 of the mask resets continueOnError to false, bit 128 drops the forced variable.
    public static ParserHistory buildParserHistory$default(SmsParserEngine smsParserEngine, SmsParameters smsParameters, Date date, Parser parser, int i, boolean z, boolean z2, Variable variable, int i2) {
        Variable variable2;
        if ((i2 & 64) != 0) {
            z2 = false;
        }
        boolean z3 = z2;
        if ((i2 & 128) != 0) {
            variable2 = null;
        } else {
            variable2 = variable;
        }
        return smsParserEngine.buildParserHistory(smsParameters, date, parser, i, z, z3, variable2);
    }

    /**
     * Rebuilds the history of the variable's parser without a message, at the current time, with
     * type 3. With no SMS parameters no group values are extracted, and the forced variable takes
     * its own default value. Mask 64 keeps the forced variable and sets continueOnError to false,
     * so a rebuild that produces no values is not saved.
     */
    public final void recalculateVariable(Variable variable) {
        Parser parser;
        if (variable.isCumulative()) {
            // The open period of a cumulative variable is marked closed and written before the
            // rebuild; the variable loop later asks the store for an open period again and creates
            // a new open one when none is returned.
            Period period = EntityStore.getInstance().getOpenPeriod(variable.getId());
            if (period != null) {
                period.setOpen(false);
                EntityStore store = EntityStore.getInstance();
                try {
                    store.getPeriodDao().update(period);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The parser is fetched from EntityStore by the id of the variable's parser, and that
        // fetched object supplies the groups, variables and rows evaluated below.
        parser = EntityStore.getInstance().getParser(variable.getParser().getId());
        ArrayList parsers = new ArrayList();
        ArrayList times = new ArrayList();
        Date currentTime = Calendar.getInstance().getTime();
        ParserHistory parserHistory = buildParserHistory$default(this, null, currentTime, parser, 3, false, false, variable, 64);
        if (parserHistory != null) {
            times.add(parserHistory.getId());
            parsers.add(parser.getId());
            times.addAll(runDependentParsers(parserHistory, false));
        }
        if (times.size() > 0) {
            App.services.getLauncher().updateStatistics();
            App.services.getLauncher().updateWidgets();
        }
    }

    /**
     * Entry point for a received SMS: history type 1, and languageOptional false, so
     * buildParserHistory calls AppServices.notifyNewHistory for this history and for every
     * dependent one.
     */
    public final ArrayList parseMessage(SmsParameters smsParameters, Parser parser) {
        return parseMessageInternal(smsParameters, parser, 1, false);
    }

    /**
     * Reruns every other parser that refers to a variable stored in parserHistory, except those
     * whose own rerun led here. Each one gets type 4 and the source date. Mask 128 keeps continueOnError true, so the dependent history is
     * saved even when it is empty. Any exception is logged, and the ids collected so far are
     * returned.
     */
    public final ArrayList runDependentParsers(ParserHistory parserHistory, boolean languageOptional) {
        ArrayList results = new ArrayList();
        // Pushing the parser id before any lookup and popping it in finally keeps rerunChain equal
        // to the current recursion path, even when an exception ends the call.
        rerunChain.add(parserHistory.getIdParser());
        try {
            // A history with no variable values cannot affect another parser, so the result stays
            // empty.
            boolean containsVariables = parserHistory.getVariableHistories() != null && parserHistory.getVariableHistories().size() > 0;
            if (containsVariables) {
                ExpressionEvaluator ee = new ExpressionEvaluator();
                ArrayList<String> processedParser = new ArrayList<String>();
                Collection<Parser> iterable = EntityStore.getInstance().getAllParsers();
                ArrayList<Parser> destination = new ArrayList<Parser>();
                // The source parser, and every parser whose rerun led here, is excluded, so
                // parsers that refer to each other run once each.
                for (Parser p : iterable) {
                    String id = p.getId();
                    boolean changed = !rerunChain.contains(id);
                    if (changed) {
                        destination.add(p);
                    }
                }
                for (Parser p : destination) {
                    if (p != null) {
                        // alreadyProcessed holds true when p's id is not yet in processedParser,
                        // so each parser reruns at most once per call.
                        boolean alreadyProcessed = !processedParser.contains(p.getId());
                        if (alreadyProcessed) {
                            ArrayList<Variable> refVars = new ArrayList<Variable>();
                            ArrayList<Row> refRows = new ArrayList<Row>();
                            Collection<VariableHistory> iterable2 = parserHistory.getVariableHistories();
                            // Each variable value in the history is checked against every variable
                            // and row expression of p; one match in either list is enough to rerun
                            // p.
                            for (VariableHistory vh : iterable2) {
                                String idVariable = vh.getIdVariable();
                                refVars.addAll(findVariablesReferencing(idVariable, p, ee));
                                String idVariable2 = vh.getIdVariable();
                                refRows.addAll(findRowsReferencing(idVariable2, p, ee));
                            }
                            boolean hasReferences = (!refVars.isEmpty()) || (!refRows.isEmpty());
                            if (hasReferences) {
                                Date date = parserHistory.getDate();
                                // The rerun gets no message and uses the source history's date, so
                                // the dependent parser's expressions and rows are computed for the
                                // same moment as the triggering history.
                                ParserHistory dependentHistory = buildParserHistory$default(this, null, date, p, 4, languageOptional, true, null, 128);
                                if (dependentHistory != null) {
                                    results.add(dependentHistory.getId());
                                    // Only a parser whose rerun produced a history is marked
                                    // processed.
                                    processedParser.add(p.getId());
                                    // Recursing with the new history lets changes cascade: if A's
                                    // variable feeds B and B's feeds C, rerunning B then reruns C,
                                    // while rerunChain holds A and B so neither runs again inside
                                    // that chain.
                                    runDependentParsers(dependentHistory, languageOptional);
                                }
                            }
                        }   
                    }
                } 
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            rerunChain.remove(parserHistory.getIdParser());
        }
        return results;
    }

    /**
     * Builds, saves and returns one ParserHistory for parser, or returns null. Group values come
     * only from the message in smsParameters. Each variable value comes from rendering its
     * expression, from a forced variable's default, or from stored history.
     */
    private final ParserHistory buildParserHistory(SmsParameters smsParameters, Date parserHistoryDate, Parser parser, int parserHistoryType, boolean expressionLanguageOptional, boolean continueOnError, Variable forceRecalcVariable) {
        String replacement;
        String pattern;
        int type = parserHistoryType;
        // The pending lists are engine fields, reset here so values left by an earlier history
        // never reach this one's renderer.
        this.pendingGroupHistories = new ArrayList();
        this.pendingVariableHistories = new ArrayList();
        ParserHistory parserHistory = new ParserHistory();
        parserHistory.setGroupHistories(new ArrayList());
        parserHistory.setVariableHistories(new ArrayList());
        parserHistory.setType(type);
        // A message's own date wins; rebuilds pass null parameters and use parserHistoryDate,
        // which recalculateVariable sets to now and runDependentParsers sets to the source
        // history's date.
        parserHistory.setDate(smsParameters != null && smsParameters.date != null ? smsParameters.date : parserHistoryDate);
        parserHistory.setMessage(smsParameters != null && smsParameters.message != null ? smsParameters.message : "");
        parserHistory.setPhoneNumber(smsParameters != null ? smsParameters.phoneNumber : null);
        parserHistory.setIdParser(parser.getId());
        ArrayList mathHistories = new ArrayList();
        // Groups are only extracted when a message exists; rebuilds without SMS parameters go
        // straight to the variables.
        if (parser.getGroups() != null && smsParameters != null) {
            for (Group group : parser.getGroups()) {
                String valGroup = null;
                mathHistories.clear();
                if (group.getExpression() != null && group.getExpression().getExpressionOperands() != null) {
                    mathHistories.addAll(group.getExpression().getExpressionOperands());
                    // Operands are tried in comparator order. The first one whose regex yields a
                    // non-blank capture supplies the value, and later operands are not tried.
                    Collections.sort(mathHistories, new ExpresionOperandComparator());
                    Iterator expIt = mathHistories.iterator();
                    while (true) {
                        if (!expIt.hasNext()) {
                            break;
                        }
                        ExpressionOperand candidate = (ExpressionOperand) expIt.next();
                        String str2 = smsParameters.message;
                        String valueRegex = candidate.getValue();
                        // Each operand's value is used as a regex against the raw message;
                        // extractFirstMatch turns the newlines into spaces itself.
                        String candidateValue = extractFirstMatch(str2, valueRegex);
                        if (candidateValue != null) {
                            valGroup = candidateValue;
                            break;
                        }
                    }
                }
                // A non-empty default value stands in when no operand matched; an empty default
                // leaves the group without a value.
                if (valGroup == null && group.getDefaultValue() != null) {
                    String defaultValue = group.getDefaultValue();
                    int defaultLen = defaultValue.length();
                    if (defaultLen != 0) {
                        valGroup = group.getDefaultValue();
                    }
                }
                if (valGroup != null) {
                    if (group.getReplaceExpression() != null && group.getReplaceExpression().getExpressionOperands() != null) {
                        // Each replace operand reads its settings from extension parameters. 23 is
                        // the text to look for, 24 the text put in its place, 25 set to 1 ignores
                        // case, and 26 set to 1 treats 23 as a regex; a missing 23 or 24 counts as
                        // empty. Operands apply in list order, each to the result of the one
                        // before.
                        for (ExpressionOperand rOp : group.getReplaceExpression().getExpressionOperands()) {
                            boolean useRegex = false;
                            Parameter parameter = rOp.getExtension().getParameter(23);
                            if (parameter != null) {
                                String value = parameter.getValue();
                                replacement = value;
                            } else {
                                replacement = "";
                            }
                            Parameter parameter2 = rOp.getExtension().getParameter(24);
                            if (parameter2 != null) {
                                String value2 = parameter2.getValue();
                                pattern = value2;
                            } else {
                                pattern = "";
                            }
                            Parameter parameter3 = rOp.getExtension().getParameter(25);
                            boolean ignoreCase = parameter3 != null ? Objects.equals(parameter3.getValue(), "1") : false;
                            Parameter parameter4 = rOp.getExtension().getParameter(26);
                            if (parameter4 != null) {
                                boolean isRegEx = Objects.equals(parameter4.getValue(), "1");
                                useRegex = isRegEx;
                            }
                            try {
                                // Plain text, case-sensitive: every occurrence is replaced, so
                                // looking for ',' and putting '.' turns '12,50' into '12.50'.
                                if (!useRegex && !ignoreCase) {
                                    valGroup = StringsKt.replace(valGroup, replacement, pattern, false);
                                } else if (!useRegex && ignoreCase) {
                                    // Case-insensitive plain text works by quoting the search text
                                    // and prefixing (?i); the replacement is quoted too, so $ and
                                    // backslash in it are taken literally.
                                    String pattern2 = "(?i)" + Pattern.quote(replacement);
                                    Pattern nativePattern = Pattern.compile(pattern2);
                                    String replacement2 = nativePattern.matcher(valGroup).replaceAll(Matcher.quoteReplacement(pattern));
                                    valGroup = replacement2;
                                } else if (useRegex && !ignoreCase) {
                                    // In regex mode the replacement text goes to replaceAll
                                    // unquoted, so $1-style references to capture groups work.
                                    Pattern nativePattern2 = Pattern.compile(replacement);
                                    String replacement3 = nativePattern2.matcher(valGroup).replaceAll(pattern);
                                    valGroup = replacement3;
                                } else if (useRegex && ignoreCase) {
                                    String pattern3 = "(?i)" + replacement;
                                    Pattern nativePattern3 = Pattern.compile(pattern3);
                                    String replacement4 = nativePattern3.matcher(valGroup).replaceAll(pattern);
                                    valGroup = replacement4;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Type 2 normalises through Double, so '12.50' becomes '12.5' and '1,250'
                    // becomes null. Type 3 parses with the group's date format and stores epoch
                    // milliseconds as text, and other types keep the string. A null result means
                    // no GroupHistory for this group.
                    switch (group.getType()) {
                        case 2:
                            Double convertedDouble = StringsKt.toDoubleOrNull(valGroup);
                            String valueOf = convertedDouble != null ? String.valueOf(convertedDouble.doubleValue()) : null;
                            valGroup = valueOf;
                            break;
                        case 3:
                            DateFormatter formatter = (DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
                            Date convertedDate = formatter.parse(valGroup, group.getDateTimeFormat());
                            valGroup = String.valueOf(convertedDate.getTime());
                            break;
                    }
                }
                if (valGroup != null) {
                    GroupHistory groupHistory = new GroupHistory();
                    groupHistory.setParserHistory(parserHistory);
                    groupHistory.setIdGroup(group.getId());
                    groupHistory.setValue(valGroup);
                    parserHistory.getGroupHistories().add(groupHistory);
                }
            }
        }
        // Variables are evaluated in order-number order, and each result is appended to
        // parserHistory before the next one runs, so a variable can read the fresh value of one
        // ordered before it.
        if (parser.getVariables() != null) {
            ArrayList<Variable> variables = new ArrayList<Variable>();
            variables.addAll(parser.getVariables());
            Collections.sort(variables, new VariableOrderNumberComparator());
            for (Variable variable : variables) {
                Period periodToSet;
                // The condition reduces to !isCumulative. Only cumulative variables get a period:
                // the store's open one, or a new open one starting now.
                if (variable.isCumulative() && !variable.isCumulative() || !variable.isCumulative()) {
                    periodToSet = null;
                } else {
                    periodToSet = EntityStore.getInstance().getOpenPeriod(variable.getId());
                    if (periodToSet == null) {
                        periodToSet = new Period();
                        periodToSet.setOpen(true);
                        periodToSet.setStartDate(new Date());
                        periodToSet.setIdVariable(variable.getId());
                    }
                }
                String defaultValue2 = null;
                // A forced variable skips rendering and takes its own default value.
                if (forceRecalcVariable != null && Objects.equals(variable.getId(), forceRecalcVariable.getId())) {
                    defaultValue2 = forceRecalcVariable.getDefaultValue();
                } else {
                    ArrayList<GroupHistory> groupHistoryItems = new ArrayList<GroupHistory>();
                    ArrayList<VariableHistory> variableHistoryItems = new ArrayList<VariableHistory>();
                    if (parserHistory.getGroupHistories() != null) {
                        Collection<GroupHistory> groupHistories = parserHistory.getGroupHistories();
                        groupHistoryItems.addAll(groupHistories);
                    }
                    if (parserHistory.getVariableHistories() != null) {
                        Collection<VariableHistory> variableHistories = parserHistory.getVariableHistories();
                        variableHistoryItems.addAll(variableHistories);
                    }
                    Date valueDate = parserHistory.getDate();
                    ArrayList<String> groupIds = new ArrayList<String>();
                    // groupIds are the operand ids collected with kind 7; they are compared
                    // against the ids of groups that got a value in this history.
                    ExpressionEvaluator.collectOperandIds(variable.getExpression(), groupIds, 7);
                    ArrayList historyGroupIds = new ArrayList();
                    for (GroupHistory g : groupHistoryItems) {
                        historyGroupIds.add(g.getIdGroup());
                    }
                    historyGroupIds.retainAll(groupIds);
                    // The expression is rendered only when every referenced group got a value from
                    // this message. An expression using groups A and B when only A matched gives
                    // sizes 1 against 2 and falls to the else branch below. An expression with no
                    // such operands has zero on both sides and is always rendered.
                    boolean allGroupsPresent = groupIds.size() == historyGroupIds.size();
                    if (allGroupsPresent) {
                        ArrayList<String> nestedVariableIds = new ArrayList<String>();
                        ExpressionEvaluator.collectOperandIds(variable.getExpression(), nestedVariableIds, 8);
                        for (String groupId : groupIds) {
                            GroupHistory matchingGroup = null;
                            Iterator it2 = groupHistoryItems.iterator();
                            while (true) {
                                if (it2.hasNext()) {
                                    GroupHistory candidate = (GroupHistory) it2.next();
                                    if (!Objects.equals(candidate.getIdGroup(), groupId)) {
                                        continue;
                                    }
                                    matchingGroup = candidate;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            if (matchingGroup != null) {
                                // Replace any pending entry for the same group with the current one
                                GroupHistory existingGroup = null;
                                Iterator it3 = pendingGroupHistories.iterator();
                                while (true) {
                                    if (!it3.hasNext()) {
                                        break;
                                    }
                                    GroupHistory group2 = (GroupHistory) it3.next();
                                    if (Objects.equals(group2.getIdGroup(), matchingGroup.getIdGroup())) {
                                        existingGroup = group2;
                                        break;
                                    }
                                }
                                if (existingGroup != null) {
                                    pendingGroupHistories.remove(existingGroup);
                                }
                                pendingGroupHistories.add(matchingGroup);
                            }
                        }
                        // Each variable operand gets a value in three steps: a value already
                        // produced in this history, then a copy of the latest stored history of
                        // that variable, then the variable's default value.
                        Iterator it4 = nestedVariableIds.iterator();
                        while (it4.hasNext()) {
                            String id = (String) it4.next();
                            VariableHistory matchingHistory = null;
                            Iterator it5 = variableHistoryItems.iterator();
                            while (true) {
                                if (it5.hasNext()) {
                                    VariableHistory it6 = (VariableHistory) it5.next();
                                    if (!Objects.equals(it6.getIdVariable(), id)) {
                                        continue;
                                    }
                                    matchingHistory = it6;
                                    break;
                                } else {
                                    break;
                                }
                            }
                            if (matchingHistory == null) {
                                // The copy carries only id and value, so the renderer sees the
                                // stored value without the stored record being tied to this
                                // history.
                                VariableHistory latest = EntityStore.getInstance().getVariableHistory(0, id);
                                if (latest != null) {
                                    matchingHistory = new VariableHistory();
                                    matchingHistory.setIdVariable(id);
                                    matchingHistory.setValue(latest.getValue());
                                }
                            }
                            if (matchingHistory == null) {
                                Variable variable2 = EntityStore.getInstance().getVariable(id);
                                VariableHistory emptyHistory = new VariableHistory();
                                emptyHistory.setIdVariable(id);
                                emptyHistory.setValue(variable2.getDefaultValue());
                                matchingHistory = emptyHistory;
                            }
                            // Replace any pending entry for the same variable with the current one
                            VariableHistory existingHistory = null;
                            ArrayList pendingVariableHistories2 = pendingVariableHistories;
                            Iterator it7 = pendingVariableHistories2.iterator();
                            while (true) {
                                if (it7.hasNext()) {
                                    VariableHistory candidate2 = (VariableHistory) it7.next();
                                    if (Objects.equals(candidate2.getIdVariable(), matchingHistory.getIdVariable())) {
                                        existingHistory = candidate2;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (existingHistory != null) {
                                ArrayList pendingVariableHistories3 = this.pendingVariableHistories;
                                pendingVariableHistories3.remove(existingHistory);
                            }
                            ArrayList pendingVariableHistories4 = this.pendingVariableHistories;
                            pendingVariableHistories4.add(matchingHistory);
                        }
                        // The renderer is built for the history date and receives both pending
                        // lists under the expression's id before rendering it.
                        ExpressionRenderer expressionRenderer = new ExpressionRenderer(valueDate);
                        Expression expression = variable.getExpression();
                        ArrayList pendingGroupHistories2 = pendingGroupHistories;
                        expressionRenderer.putGroupHistories(expression.getId(), pendingGroupHistories2);
                        Expression expression2 = variable.getExpression();
                        ArrayList pendingVariableHistories5 = pendingVariableHistories;
                        expressionRenderer.putVariableHistories(expression2.getId(), pendingVariableHistories5);
                        Expression expression3 = variable.getExpression();
                        Object renderResult = expressionRenderer.renderExpression(expression3, false, 0, false, null);
                        String str3 = renderResult.toString();
                        // Trim characters up to and including the space from both ends
                        int i = str3.length() - 1;
                        boolean startFound = false;
                        int startIdx = 0;
                        // Two-index scan: startIdx moves past leading characters at or below
                        // space, then i moves back past trailing ones, so ' 42 ' gives '42' and an
                        // all-blank result gives an empty string.
                        while (startIdx <= i) {
                            boolean isBlank = str3.charAt(!startFound ? startIdx : i) <= ' ';
                            if (!startFound) {
                                if (!isBlank) {
                                    startFound = true;
                                } else {
                                    startIdx++;
                                }
                            } else if (!isBlank) {
                                break;
                            } else {
                                i--;
                            }
                        }
                        int endFound = i + 1;
                        String value3 = str3.subSequence(startIdx, endFound).toString();
                        // Cumulative variables add the new value to the latest stored value, or to
                        // the default if none is stored. For example, 100 stored plus 25 rendered
                        // gives "125.0". A base that is no number counts as 0, and a rendered value
                        // that is no number leaves no value.
                        if (variable.isCumulative()) {
                            Double strValue = StringsKt.toDoubleOrNull(value3);
                            VariableHistory recentHistory = EntityStore.getInstance().getVariableHistory(0, variable.getId());
                            Double strRecent = StringsKt.toDoubleOrNull(recentHistory != null ? recentHistory.getValue() : variable.getDefaultValue());
                            double currentVal = strRecent != null ? strRecent.doubleValue() : 0;
                            value3 = strValue != null ? String.valueOf(strValue.doubleValue() + currentVal) : null;
                        }
                        // Same conversion as for groups: type 2 re-formats through Double, type 3
                        // stores the parsed date as epoch milliseconds.
                        if (value3 != null) {
                            switch (variable.getType()) {
                                case 2:
                                    Double convertedDouble2 = StringsKt.toDoubleOrNull(value3);
                                    value3 = convertedDouble2 != null ? String.valueOf(convertedDouble2.doubleValue()) : null;
                                    break;
                                case 3:
                                    DateFormatter formatter2 = (DateFormatter) DateFormatter.PROVIDER.getInstance(AppContextHolder.context);
                                    Date convertedDate2 = formatter2.parse(value3, variable.getDateTimeFormat());
                                    value3 = String.valueOf(convertedDate2.getTime());
                                    break;
                            }
                        }
                        String valueVariable = value3;
                        // When conversion or the cumulative sum yields null, the latest stored
                        // value is used instead, so the variable keeps its previous value; with
                        // nothing stored it gets no history in this run.
                        if (valueVariable == null) {
                            VariableHistory variableHistorySource = EntityStore.getInstance().getVariableHistory(0, variable.getId());
                            valueVariable = variableHistorySource != null ? variableHistorySource.getValue() : null;
                        }
                        defaultValue2 = valueVariable;
                    } else {
                        // A referenced group is missing from this message, so the variable repeats
                        // its latest stored value, or its default when nothing is stored.
                        VariableHistory variableHistorySource2 = EntityStore.getInstance().getVariableHistory(0, variable.getId());
                        defaultValue2 = variableHistorySource2 != null ? variableHistorySource2.getValue() : variable.getDefaultValue();
                    }
                }
                String str4 = defaultValue2;
                // Only a non-null value produces a VariableHistory; a cumulative one carries the
                // period chosen above.
                if (str4 != null) {
                    VariableHistory variableHistory = new VariableHistory();
                    variableHistory.setParserHistory(parserHistory);
                    variableHistory.setIdVariable(variable.getId());
                    variableHistory.setValue(str4);
                    variableHistory.setPeriod(periodToSet);
                    parserHistory.getVariableHistories().add(variableHistory);
                }
            }
        }
        try {
            // With continueOnError false, a history with neither group nor variable values is
            // dropped before saving; dependent reruns pass true and are saved even when empty.
            if (!continueOnError) {
                Collection<GroupHistory> groupHistories2 = parserHistory.getGroupHistories();
                if (groupHistories2.isEmpty()) {
                    Collection<VariableHistory> variableHistories2 = parserHistory.getVariableHistories();
                    if (variableHistories2.isEmpty()) {
                        return null;
                    }
                }
            }
            EntityStore.getInstance().saveHistory(parserHistory);
            // Row results are computed for the history date after the save. Each becomes a
            // RowHistory tied to this history; a row whose insert fails is printed and skipped,
            // and the remaining rows still go in.
            ParserResultCache cache = new ParserResultCache(parserHistory.getDate());
            cache.computeRowResults(parser);
            if (parser.getRowResults() != null) {
                for (RowResult rowResult : parser.getRowResults()) {
                    RowHistory rowHistory = new RowHistory();
                    rowHistory.setIdRow(rowResult.getIdRow());
                    rowHistory.setDate(parserHistory.getDate());
                    rowHistory.setValue(rowResult.getValue());
                    rowHistory.setParserHistory(parserHistory);
                    EntityStore store = EntityStore.getInstance();
                    try {
                        // The row history DAO is created on first use and kept on the store.
                        if (store.rowHistoryDao == null) {
                            store.rowHistoryDao = store.helper.getDao(RowHistory.class);
                        }
                        store.rowHistoryDao.create(rowHistory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With the flag false, AppServices.notifyNewHistory is told about the saved history.
            if (!expressionLanguageOptional) {
                AppServices.notifyNewHistory(parserHistory);
            }
            return parserHistory;
        } catch (Exception ex) {
            // Any exception during save, row creation or notification prints the error, and the
            // call returns null even if saveHistory had already run.
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the last non-blank capture group of the first match, trimmed, with newlines turned
     * into spaces. Regex 'Sum (\d+) (\w*)' on 'Sum 40 ' tries group 2 first, finds it empty, and
     * returns '40'. No match, no capture groups or a bad regex give null. A group that took no
     * part in the match reaches the catch, which also gives null.
     */
    public static String extractFirstMatch(String message, String regex) {
        try {
            Matcher matcher = createMatcher(message, regex);
            if (matcher != null) {
                if (matcher.find()) {
                    int i = matcher.groupCount();
                    // Groups are scanned from the highest index down, so the last capturing group
                    // with content wins; group 0 is never returned.
                    while (i > 0) {
                        String valueMatch = matcher.group(i);
                        int i2 = valueMatch.length() - 1;
                        boolean lastFound = false;
                        int i3 = 0;
                        while (i3 <= i2) {
                            boolean isBlank = valueMatch.charAt(!lastFound ? i3 : i2) <= ' ';
                            if (!lastFound) {
                                if (!isBlank) {
                                    lastFound = true;
                                } else {
                                    i3++;
                                }
                            } else if (!isBlank) {
                                break;
                            } else {
                                i2--;
                            }
                        }
                        String value = valueMatch.subSequence(i3, i2 + 1).toString();
                        if (value.length() != 0) {
                            return normalizeNewlines(value);
                        }
                        i--;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * True when the pattern occurs anywhere in the newline-normalised message; an invalid regex
     * gives false rather than an exception.
     */
    public static boolean matchesPattern(String message, String regex) {
        Matcher regex2 = createMatcher(message, regex);
        return regex2 != null && regex2.find();
    }

    /**
     * Line breaks in the message become spaces first, so a pattern written on one line can span
     * lines of the SMS. Flag 2 is Pattern.CASE_INSENSITIVE, applied when the app setting asks for
     * it. A regex that fails to compile is printed and yields null.
     */
    public static Matcher createMatcher(String message, String regex) {
        Matcher matcher;
        try {
            String pattern = normalizeNewlines(message);
            Pattern pattern2 = AppSettings.getInstance().isInSensitiveRegex() ? Pattern.compile(regex, 2) : Pattern.compile(regex);
            matcher = pattern2.matcher(pattern);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return matcher;
    }

    /**
     * Each CRLF, CR or LF becomes one space; CRLF is tried first, so a CR LF pair gives one space
     * and not two.
     */
    public static String normalizeNewlines(String value) {
        Pattern newlinePattern = Pattern.compile("\\r\\n|\\r|\\n");
        String replacement = newlinePattern.matcher(value).replaceAll(" ");
        return replacement;
    }

    /**
     * Builds a regex that captures the text between startIndex and selectionEnd, anchored on the
     * nearby context. The prefix runs back to the previous space or punctuation mark and the
     * suffix up to the next one. For 'Paid 50 USD' with selection 5 to 7 the result is ^Paid
     * followed by a numeric group and USD$. The indices are applied to the newline-normalised
     * text.
     */
    public final String buildMatchRegex(int startIndex, String messageBody, int selectionEnd) {
        String regex = normalizeNewlines(messageBody);
        String replaceDateRegex = StringsKt.replace(regex, "(?:[\\d]{4}|[\\d]{2})[\\/,\\.,-]{1}[\\d]{2}[\\/,\\.,-]{1}(?:[\\d]{4}|[\\d]{2})", datePlaceholder, false);
        String replaceTimeFullRegex = StringsKt.replace(replaceDateRegex, "[\\d]{2}:[\\d]{2}:[\\d]{2}", timeFullPlaceholder, false);
        String preMessageRegexFull = StringsKt.replace(replaceTimeFullRegex, "[\\d]{2}:[\\d]{2}", timeShortPlaceholder, false);
        StringBuilder preMessageRegex = new StringBuilder();
        String substring = preMessageRegexFull.substring(0, startIndex);
        String prePattern = escapeTemplate(substring);
        // An empty prefix means the selection starts the message, so the pattern is anchored with
        // ^.
        if (prePattern.length() == 0) {
            preMessageRegex.insert(0, '^');
        }
        // Walk back from the selection until the first word or punctuation boundary
        boolean isFirst = true;
        // The character right before the selection is always copied. After it, characters are
        // copied leftward until a space, which becomes \s and ends the walk; reaching index 0 adds
        // ^. A ; . or , right before the selection is copied and ends the walk at once, with \s in
        // front when a space precedes it.
        for (int i = prePattern.length() - 1; -1 < i; i--) {
            if (prePattern.charAt(i) == ' ' && !isFirst) {
                preMessageRegex.insert(0, "\\s");
                if (i == 0) {
                    preMessageRegex.insert(0, '^');
                }
                break;
            } else if (prePattern.charAt(i) != ';' && prePattern.charAt(i) != '.' && prePattern.charAt(i) != ',' || !isFirst) {
                preMessageRegex.insert(0, prePattern.charAt(i));
                if (i == 0) {
                    preMessageRegex.insert(0, '^');
                }
            } else {
                preMessageRegex.insert(0, prePattern.charAt(i));
                if (i > 0 && prePattern.charAt(i - 1) == ' ') {
                    preMessageRegex.insert(0, "\\s");
                }
                if (i == 0) {
                    preMessageRegex.insert(0, '^');
                }
                break;
            }
            isFirst = false;
        }
        String substring2 = preMessageRegexFull.substring(startIndex, selectionEnd);
        // A selection that looks like a number, with optional sign, dots, commas and inner spaces,
        // becomes a numeric capture group; anything else becomes a lazy (.*?) group.
        if (matchesPattern(substring2, "^[\\s]{0,}[-]{0,1}([\\.]{0,}[\\d]{1}[\\s,\\d,\\.,\\,]{0,})[\\s]{0,}$")) {
            preMessageRegex.append("([-]{0,}[\\.]{0,}[\\d]{1}[\\s,\\d,\\.,\\,]{0,})");
        } else {
            preMessageRegex.append("(.*?)");
        }
        String substring3 = preMessageRegexFull.substring(selectionEnd, preMessageRegexFull.length());
        String postPattern = escapeTemplate(substring3);
        // Walk forward from the selection until the first word or punctuation boundary
        boolean isFirst2 = true;
        // Mirror of the backward walk. The first character after the selection is always copied,
        // then characters up to a space, which becomes \s and ends the walk. A ; . or , directly
        // after the selection ends it, with \s appended when a space follows. Copying the last
        // character appends $.
        int i2 = 0;
        int length = postPattern.length();
        while (true) {
            if (i2 < length) {
                char charAt = postPattern.charAt(i2);
                if (charAt != ' ' || isFirst2) {
                    if (charAt != ';' && charAt != '.' && charAt != ',' || !isFirst2) {
                        preMessageRegex.append(postPattern.charAt(i2));
                        if (i2 == postPattern.length() - 1) {
                            preMessageRegex.append('$');
                        }
                        i2++;
                        isFirst2 = false;
                    } else {
                        preMessageRegex.append(postPattern.charAt(i2));
                        if (i2 < postPattern.length() - 1 && postPattern.charAt(i2 + 1) == ' ') {
                            preMessageRegex.append("\\s");
                        }
                        if (i2 == postPattern.length() - 1) {
                            preMessageRegex.append('$');
                        }
                        break;
                    }
                } else {
                    preMessageRegex.append("\\s");
                    if (i2 == postPattern.length() - 1) {
                        preMessageRegex.append('$');
                    }
                    break;
                }
            } else {
                break;
            }
        }
        // An empty suffix means the selection ends the message, so the pattern is anchored with $.
        if (postPattern.length() == 0) {
            preMessageRegex.append('$');
        }
        Object obj = preMessageRegex;
        String regex2 = obj.toString();
        // The placeholders left in the context are swapped for generic date and time regexes, so
        // the pattern also matches later messages with other dates and times.
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(regex2, datePlaceholder, "(?:[\\d]{4}|[\\d]{2})[\\/,\\.,-]{1}[\\d]{2}[\\/,\\.,-]{1}(?:[\\d]{4}|[\\d]{2})", false), timeFullPlaceholder, "[\\d]{2}:[\\d]{2}:[\\d]{2}", false), timeShortPlaceholder, "[\\d]{2}:[\\d]{2}", false);
    }

    /**
     * Replaces dates with #Date#, then full and short times with their placeholders, and only then
     * backslash-escapes ( ) { } . and *. Dates go first so their dots are not escaped before the
     * date regex sees them. Full times go before short ones so 12:30:45 becomes one #TimeFull#
     * instead of #TimeShort# followed by :45.
     */
    public final String escapeTemplate(String pattern) {
        Pattern datePattern = Pattern.compile("(?:[\\d]{4}|[\\d]{2})[\\/,\\.,-]{1}[\\d]{2}[\\/,\\.,-]{1}(?:[\\d]{4}|[\\d]{2})");
        String replacement = datePlaceholder;
        String replacement2 = datePattern.matcher(pattern).replaceAll(replacement);
        return StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(replacement2.replaceAll("[\\d]{2}:[\\d]{2}:[\\d]{2}", timeFullPlaceholder).replaceAll("[\\d]{2}:[\\d]{2}", timeShortPlaceholder), "(", "\\(", false), ")", "\\)", false), "{", "\\{", false), "}", "\\}", false), ".", "\\.", false), "*", "\\*", false);
    }
}
