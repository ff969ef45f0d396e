/*
 * Finds the saved objects whose expressions refer to a given entity id, so callers can see what
 * depends on that entity. findReferencingEntities picks the searches by the entity's runtime type
 * and joins their results in order. Each search walks the operands of one kind of expression and
 * compares each operand's idEntity with the id. The scan of a holder's operands stops at the first
 * match, so a holder is added at most once per search. Widgets, profiles and parsers come from the
 * EntityStore singleton, while variables and rows are read from the given parser.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.database.EntityStore;
import app.launcher.WidgetIds;
import app.core.ContextProvider;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Profile;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.Widget;


import java.util.ArrayList;
import java.util.Iterator;

public final class EntityReferenceFinder {
    /**
     * Shared provider built from EntityFinderFactory.creator, which makes a fresh finder; the
     * search methods here are all static and need no instance.
     */
    public static final ContextProvider<EntityReferenceFinder> PROVIDER = new ContextProvider<>(EntityFinderFactory.creator);

    /**
     * Returns the live, non-deleted widgets whose expression has an operand with idEntity equal to
     * entityId; widgets without an expression are skipped.
     */
    public static ArrayList findWidgetsUsing(String entityId) {
        ArrayList<Widget> results = new ArrayList<>();
        EntityStore store = EntityStore.getInstance();
        ArrayList widgets = new ArrayList();
        try {
            // Limits the query to the widget ids reported for the context the store holds, and to
            // records whose Deleted column is false. If the query or the context lookup throws,
            // the trace is printed and the loop below runs over an empty list, so the result is
            // empty rather than an error.
            widgets.addAll(store.getWidgetDao().queryBuilder().where()
                    .in("idWidget", WidgetIds.getWidgetIds((Context) store.contextRef.get())).and()
                    .eq("Deleted", Boolean.FALSE).query());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Iterator iterator = widgets.iterator();
        while (iterator.hasNext()) {
            Widget widget = (Widget) iterator.next();
            if (widget.getExpression() != null) {
                Iterator operandIterator = widget.getExpression().getExpressionOperands().iterator();
                while (operandIterator.hasNext()) {
                    ExpressionOperand operand = (ExpressionOperand) operandIterator.next();
                    if (operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) {
                        results.add(widget);
                        break;
                    }
                }
            }
        }
        return results;
    }

    /**
     * Returns the profiles whose schedule expression has an operand referring to entityId. The
     * whole scan sits in one try block, so if loading or iterating fails part way, the profiles
     * matched so far are still returned.
     */
    public static ArrayList findScheduleProfiles(String entityId) {
        ArrayList<Profile> results = new ArrayList<>();
        try {
            ArrayList profiles = EntityStore.getInstance().getAllProfiles();
            Iterator iterator = profiles.iterator();
            while (iterator.hasNext()) {
                Profile profile = (Profile) iterator.next();
                if (profile.getScheduleExpression() != null) {
                    Iterator operandIterator = profile.getScheduleExpression().getExpressionOperands().iterator();
                    while (operandIterator.hasNext()) {
                        ExpressionOperand operand = (ExpressionOperand) operandIterator.next();
                        if (operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) {
                            results.add(profile);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    
    /**
     * Returns the parser's variables whose expression refers to entityId, or an empty list when
     * the parser has no variable list; the parser itself must be non-null, since getVariables is
     * called on it.
     */
    public static ArrayList findVariablesUsing(Parser parser, String entityId) {
        ArrayList<Variable> results = new ArrayList<>();
        if (parser.getVariables() != null) {
            Iterator iterator = parser.getVariables().iterator();
            while (iterator.hasNext()) {
                Variable variable = (Variable) iterator.next();
                if (variable.getExpression() != null) {
                    Iterator operandIterator = variable.getExpression().getExpressionOperands().iterator();
                    while (operandIterator.hasNext()) {
                        ExpressionOperand operand = (ExpressionOperand) operandIterator.next();
                        if (operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) {
                            results.add(variable);
                            break;
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Returns the parser's rows that refer to entityId either directly in an operand or one level
     * down, through the operands of an operand's extension expression; extensions nested deeper
     * than that are not searched.
     */
    public static ArrayList findRowsUsing(Parser parser, String entityId) {
        ArrayList<Row> results = new ArrayList<>();
        if (parser.getRows() != null) {
            Iterator iterator = parser.getRows().iterator();
            while (iterator.hasNext()) {
                Row row = (Row) iterator.next();
                if (row.getExpression() != null) {
                    Iterator operandIterator = row.getExpression().getExpressionOperands().iterator();
                    // A row matches when one of its operands, or an operand of an operand's extension, refers to the entity.
                    operands:
                    while (operandIterator.hasNext()) {
                        ExpressionOperand operand = (ExpressionOperand) operandIterator.next();
                        // An operand is looked at further only if it matches itself or has an
                        // extension with an expression; any other operand is passed over.
                        if ((operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) || (operand.getExtension() != null && operand.getExtension().getExpression() != null)) {
                            if (operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) {
                                results.add(row);
                                // This plain break leaves the labelled operands loop, because that
                                // is the innermost loop at this point.
                                break;
                            }
                            Iterator extensionIterator = operand.getExtension().getExpression().getExpressionOperands().iterator();
                            while (extensionIterator.hasNext()) {
                                ExpressionOperand extOperand = (ExpressionOperand) extensionIterator.next();
                                if (extOperand.getIdEntity() != null && Intrinsics.areEqual(extOperand.getIdEntity(), entityId)) {
                                    results.add(row);
                                    // The labelled break leaves both the extension loop and the
                                    // row's operand loop, so the row is added once. For example,
                                    // with operands [A (extension holds B, X), Y] and X's idEntity
                                    // equal to entityId: A does not match itself, its extension is
                                    // scanned, X matches, the row is added and Y is never read.
                                    break operands;
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Collects everything that refers to the given entity, in the order the searches below run; an
     * entity of a type not tested here yields an empty list.
     */
    public static ArrayList findReferencingEntities(BaseEntity entity) {
        ArrayList references = new ArrayList();
        // Groups and variables use the same three searches: variables of the entity's own parser,
        // then that parser's rows, then schedule profiles across all stored profiles.
        if (entity instanceof Group) {
            Parser parser = ((Group) entity).getParser();
            String entityId = entity.getId();
            references.addAll(findVariablesUsing(parser, entityId));
            Parser rowParser = ((Group) entity).getParser();
            String rowEntityId = entity.getId();
            references.addAll(findRowsUsing(rowParser, rowEntityId));
            String profileEntityId = entity.getId();
            references.addAll(findScheduleProfiles(profileEntityId));
        } else if (entity instanceof Variable) {
            Parser parser = ((Variable) entity).getParser();
            String entityId = entity.getId();
            references.addAll(findVariablesUsing(parser, entityId));
            Parser rowParser = ((Variable) entity).getParser();
            String rowEntityId = entity.getId();
            references.addAll(findRowsUsing(rowParser, rowEntityId));
            String profileEntityId = entity.getId();
            references.addAll(findScheduleProfiles(profileEntityId));
        } else if (entity instanceof Row) {
            // Rows are only checked against widget expressions.
            String entityId = entity.getId();
            references.addAll(findWidgetsUsing(entityId));
        } else if (entity instanceof Parser) {
            // A parser can be referenced by widgets and by profile schedules, listed in that
            // order.
            String entityId = entity.getId();
            references.addAll(findWidgetsUsing(entityId));
            String profileEntityId = entity.getId();
            references.addAll(findScheduleProfiles(profileEntityId));
        } else if (entity instanceof Task) {
            // Tasks are matched against each profile's task expression instead of its schedule
            // expression; the scan mirrors findScheduleProfiles, including keeping partial results
            // when loading or iterating fails.
            String entityId = entity.getId();
            ArrayList<Profile> results = new ArrayList<>();
            try {
                ArrayList profiles = EntityStore.getInstance().getAllProfiles();
                Iterator iterator = profiles.iterator();
                while (iterator.hasNext()) {
                    Profile profile = (Profile) iterator.next();
                    if (profile.getTaskExpression() != null) {
                        Iterator operandIterator = profile.getTaskExpression().getExpressionOperands().iterator();
                        while (operandIterator.hasNext()) {
                            ExpressionOperand operand = (ExpressionOperand) operandIterator.next();
                            if (operand.getIdEntity() != null && Intrinsics.areEqual(operand.getIdEntity(), entityId)) {
                                results.add(profile);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            references.addAll(results);
        } else if (entity instanceof Statistic) {
            // Statistics are looked up in the rows of every stored parser, so one parser's
            // matching rows follow another's; getAllParsers is called outside any try block here.
            String entityId = entity.getId();
            ArrayList<Row> results = new ArrayList<>();
            ArrayList parsers = EntityStore.getInstance().getAllParsers();
            Iterator parserIterator = parsers.iterator();
            while (parserIterator.hasNext()) {
                Parser parser = (Parser) parserIterator.next();
                results.addAll(findRowsUsing(parser, entityId));
            }
            references.addAll(results);
        }
        return references;
    }
}
