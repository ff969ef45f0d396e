/*
 * Base class for presenters that show and edit the operands of an expression: it turns operands
 * into display text, supplies hint text, and opens the right picker when an operand is chosen.
 * describeExpression sorts a copy of an expression's operands and joins the describeOperand
 * results with spaces. It recurses into nested expressions held in an operand's extension.
 * Operands that reference groups, rows, variables, statistics or parsers are resolved by id
 * against lists from the shared entityProvider; with no provider, every lookup finds nothing and
 * those captions come out empty. pickOperand sends each operand type to a text dialog, an
 * entity-list dialog, an extension editor or entityProvider.chooseOperand, and subclasses supply
 * the views.
 */
package app.expression.operand;

import editor.dialogs.EntityListFragment;
import editor.dialogs.ExtensionEditFragment;
import editor.dialogs.RequiredTextFragment;
import editor.dialogs.TextInputFragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fragments.ContentFragment;
import app.core.AppContextHolder;
import app.parser.actions.MiscUtils;
import app.parser.ui2.ExpressionEvaluator;
import app.parser.ui3.DateValue;
import app.settings.DateFormatter;
import app.widget.ExtensionAdapter;
import app.widget.ViewHolderController;

import com.eldebex.smsparser.parser.entities.comparators.ExpresionOperandComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Expression;
import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.view.ExpressionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the operand views through the three abstract methods. describeOperand and
 * getOperandHint are not final, so subclasses can override them; the lookup, description and
 * dialog helpers are final.
 */
public abstract class BaseOperandPresenter {
    /**
     * Taken from the fragment once, in the constructor, and used for every resource string and
     * every dialog here. The presenter should therefore be built while the fragment has its
     * activity.
     */
    public final FragmentActivity context;
    /**
     * Source of entity lists, queried by a numeric kind. It may be null: lookups then find nothing
     * and choice dialogs open with an empty list. Nothing in this class assigns it, so the owner
     * sets it after construction.
     */
    public EntityProvider entityProvider;
    public ExpressionView expressionView;
    public final ContentFragment fragment;

    public BaseOperandPresenter(ContentFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
    }

    /**
     * Copies every kind 2 entity into a list, then scans it in order and returns the first whose
     * id equals groupId. Returns null when nothing matches or no provider is set, and a null
     * groupId also gives null. The copy and scan repeat on every call, once per group reference
     * that describeOperand meets.
     */
    public final Group findGroup(String groupId) {
        List<Group> groups = new ArrayList<>();
        EntityProvider entityProvider = this.entityProvider;
        if (entityProvider != null) {
            // The cast requires the provider to return only Group instances for kind 2.
            Iterator<BaseEntity> it = entityProvider.getEntities(2).iterator();
            while (it.hasNext()) {
                groups.add((Group) it.next());
            }
        }
        for (Group group : groups) {
            if (group.getId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }

    /**
     * Same copy-then-scan lookup as findGroup, over kind 6 entities cast to Row; returns null when
     * absent or when there is no provider.
     */
    public final Row findRow(String rowId) {
        List<Row> rows = new ArrayList<>();
        EntityProvider entityProvider = this.entityProvider;
        if (entityProvider != null) {
            Iterator<BaseEntity> it = entityProvider.getEntities(6).iterator();
            while (it.hasNext()) {
                rows.add((Row) it.next());
            }
        }
        for (Row row : rows) {
            if (row.getId().equals(rowId)) {
                return row;
            }
        }
        return null;
    }

    /**
     * Same copy-then-scan lookup as findGroup, over kind 3 entities cast to Variable; returns null
     * when absent or when there is no provider.
     */
    public final Variable findVariable(String variableId) {
        List<Variable> variables = new ArrayList<>();
        EntityProvider entityProvider = this.entityProvider;
        if (entityProvider != null) {
            Iterator<BaseEntity> it = entityProvider.getEntities(3).iterator();
            while (it.hasNext()) {
                variables.add((Variable) it.next());
            }
        }
        for (Variable variable : variables) {
            if (variable.getId().equals(variableId)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * Opens an entity-list dialog with three arguments under fixed extra keys: the operand being
     * edited, the candidate entities and the cloneInstance flag. The picked result goes to an
     * ExtensionAdapter built with code 22 and this presenter. An empty candidate list still shows
     * the dialog.
     */
    public final void showChoiceDialog(ExpressionOperand choice, ArrayList<BaseEntity> entities, boolean cloneInstance) {
        EntityListFragment elf = new EntityListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", choice);
        bundle.putParcelableArrayList("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", entities);
        bundle.putBoolean("com.eldebex.smsparser.cleversms.extra.CHOICE_TYPE", cloneInstance);
        elf.setArguments(bundle);
        elf.resultListener = new ExtensionAdapter(22, this);
        elf.show(this.context);
    }

    public abstract View createOperandView(ExpressionOperand expressionOperand, ExpressionView expressionView);

    /**
     * Sorting a copy leaves the expression's own operand list in its stored order. For example,
     * once sorted, operands of types 5, 9 (value x), 1, 10 (value 2) and 6 give "( x + 2 )". A
     * null operand list yields an empty string. An empty text after a non-empty start still adds a
     * lone space.
     */
    public final String describeExpression(Expression expression) {
        StringBuilder expressionDescription = new StringBuilder();
        if (expression.getExpressionOperands() != null) {
            List<ExpressionOperand> expressionOperands = new ArrayList<>();
            expressionOperands.addAll(expression.getExpressionOperands());
            Collections.sort(expressionOperands, new ExpresionOperandComparator());
            for (ExpressionOperand expressionOperand : expressionOperands) {
                if (expressionDescription.length() > 0) {
                    expressionDescription.append(" ");
                }
                expressionDescription.append(describeOperand(expressionOperand));
            }
        }
        return expressionDescription.toString();
    }

    /**
     * Maps an operand's type code to display text through a chain of checks where the first match
     * wins. Operator and comparison types give fixed symbols and literal types give their stored
     * value. Reference types give the referenced entity's caption, nested and date types build
     * text from parts, and others give one resource string. A type not listed, such as 27 or 45,
     * returns an empty string.
     */
    public String describeOperand(ExpressionOperand expressionOperand) {
        int type = expressionOperand.getType();
        if (type == 1) {
            return "+";
        }
        if (type == 2) {
            return "-";
        }
        if (type == 3) {
            return "*";
        }
        if (type == 4) {
            return "/";
        }
        if (type == 5) {
            return "(";
        }
        if (type == 6) {
            return ")";
        }
        // Types 9 and 10 both show their raw stored value; they differ only in which text dialog
        // pickOperand opens.
        if (type == 9) {
            return expressionOperand.getValue();
        }
        if (type == 10) {
            return expressionOperand.getValue();
        }
        // Type 11 holds a nested expression in its extension and is described by recursing into
        // describeExpression, so deeper nesting only adds recursion depth. Type 12 does the same
        // behind a resource-string prefix.
        if (type == 11) {
            return describeExpression(expressionOperand.getExtension().getExpression());
        }
        if (type == 12) {
            return MiscUtils.joinStrings(this.context.getResources().getString(2131886297), " ", describeExpression(expressionOperand.getExtension().getExpression()));
        }
        if (type == 13) {
            return this.context.getResources().getString(2131886289);
        }
        if (type == 14) {
            return this.context.getResources().getString(2131886301);
        }
        if (type == 15) {
            return "=";
        }
        if (type == 16) {
            return "!=";
        }
        if (type == 17) {
            return ">";
        }
        if (type == 18) {
            return "<";
        }
        if (type == 19) {
            return ">=";
        }
        if (type == 20) {
            return "<=";
        }
        if (type == 22) {
            return this.context.getResources().getString(2131886304);
        }
        if (type == 21) {
            return this.context.getResources().getString(2131886300);
        }
        if (type == 23) {
            return this.context.getResources().getString(2131886299);
        }
        if (type == 24) {
            return this.context.getResources().getString(2131886303);
        }
        if (type == 26) {
            return this.context.getResources().getString(2131886302);
        }
        if (type == 25) {
            return this.context.getResources().getString(2131886306);
        }
        if (type == 35) {
            return this.context.getResources().getString(2131886305);
        }
        if (type == 34) {
            return expressionOperand.getValue();
        }
        // These two types read the activity from the fragment at call time instead of using the
        // stored context.
        if (type == 32) {
            return this.fragment.getActivity().getResources().getString(2131886331);
        }
        if (type == 33) {
            return this.fragment.getActivity().getResources().getString(2131886314);
        }
        if (type == 36) {
            return this.context.getResources().getString(2131886298);
        }
        // Four types share the group lookup; a dangling id gives an empty caption rather than an
        // error.
        if (type == 30 || type == 7 || type == 29 || type == 46) {
            Group group = findGroup(expressionOperand.getIdEntity());
            return group != null ? group.getCaption() : "";
        }
        if (type == 44) {
            Row row = findRow(expressionOperand.getIdEntity());
            return row != null ? row.getCaption() : "";
        }
        // Both types resolve through findVariable, so the same caption appears whichever of the
        // two the operand uses.
        if (type == 8 || type == 31) {
            Variable variable = findVariable(expressionOperand.getIdEntity());
            return variable != null ? variable.getCaption() : "";
        }
        // Statistics come from kind 9 entities and are searched inline with the same
        // copy-then-scan pattern as findGroup. The loop breaks at the first id match or at the end
        // of the list.
        if (type == 50) {
            String statId = expressionOperand.getIdEntity();
            ArrayList<Statistic> fullList = new ArrayList<>();
            EntityProvider entityProvider = this.entityProvider;
            if (entityProvider != null) {
                Iterator<BaseEntity> it = entityProvider.getEntities(9).iterator();
                while (it.hasNext()) {
                    fullList.add((Statistic) it.next());
                }
            }
            Statistic stat = null;
            Iterator<Statistic> it2 = fullList.iterator();
            while (true) {
                if (it2.hasNext()) {
                    Statistic candidate = it2.next();
                    if (candidate.getId().equals(statId)) {
                        stat = candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
            return stat != null ? stat.getCaption() : "";
        }
        // Like type 12, this prefixes the recursively described nested expression with a resource
        // label, joined by a space.
        if (type == 37) {
            return MiscUtils.joinStrings(this.context.getResources().getString(2131886290), " ", describeExpression(expressionOperand.getExtension().getExpression()));
        }
        // Types 58 and 28 both resolve to a parser caption from kind 1 entities, the same kind
        // pickOperand lists for them.
        if (type == 58 || type == 28) {
            String parserId = expressionOperand.getIdEntity();
            ArrayList<Parser> fullList2 = new ArrayList<>();
            if (this.entityProvider != null) {
                Iterator<BaseEntity> it3 = this.entityProvider.getEntities(1).iterator();
                while (it3.hasNext()) {
                    fullList2.add((Parser) it3.next());
                }
            }
            Parser parser = null;
            Iterator<Parser> it4 = fullList2.iterator();
            while (true) {
                if (it4.hasNext()) {
                    Parser candidate = it4.next();
                    if (candidate.getId().equals(parserId)) {
                        parser = candidate;
                        break;
                    }
                } else {
                    break;
                }
            }
            return parser != null ? parser.getCaption() : "";
        }
        if (type == 49) {
            return expressionOperand.getValue();
        }
        if (type == 59) {
            return this.context.getResources().getString(2131886285);
        }
        if (type == 60) {
            return this.context.getResources().getString(2131886287);
        }
        if (type == 51) {
            return this.context.getResources().getString(2131886310);
        }
        if (type == 52 || type == 53 || type == 54) {
            return expressionOperand.getValue();
        }
        // Puts the group caption in parentheses after a resource label. A group captioned Salary
        // gives "<label> (Salary)", and a missing group gives "<label> ()".
        if (type == 55) {
            Group group = findGroup(expressionOperand.getIdEntity());
            String caption = group != null ? group.getCaption() : "";
            return this.context.getResources().getString(2131886687) + " (" + caption + ")";
        }
        // Date arguments: kinds 2 and 3 reference a group, 4 a variable, 5 a fixed date
        if (type == 61) {
            // Both arguments are read from the operand by index through ExpressionEvaluator. Kind
            // 1 maps to a fixed resource string, kind 5 is formatted through the DateFormatter
            // instance for the application context, and any other kind leaves that side empty.
            DateValue arg1 = ExpressionEvaluator.readOperandArgument(expressionOperand, 0);
            DateValue arg2 = ExpressionEvaluator.readOperandArgument(expressionOperand, 1);
            String arg11 = "";
            if (arg1.type == 1) {
                arg11 = this.context.getResources().getString(2131886283);
            } else if (arg1.type == 2) {
                // Kinds 2 and 3 look up a group in the same way but use different resource labels,
                // so only the label tells them apart in the text.
                Group grp = findGroup(arg1.text);
                String varDesc = this.context.getResources().getString(2131886281);
                String varName = grp != null ? grp.getCaption() : "";
                arg11 = varDesc + " (" + varName + ")";
            } else if (arg1.type == 3) {
                Group grp2 = findGroup(arg1.text);
                String varDesc2 = this.context.getResources().getString(2131886282);
                String varName2 = grp2 != null ? grp2.getCaption() : "";
                arg11 = varDesc2 + " (" + varName2 + ")";
            } else if (arg1.type == 4) {
                Variable var = findVariable(arg1.text);
                String varDesc3 = this.context.getResources().getString(2131886284);
                String varName3 = var != null ? var.getCaption() : "";
                arg11 = varDesc3 + " (" + varName3 + ")";
            } else if (arg1.type == 5) {
                arg11 = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).formatDate(arg1.date.getTime());
            }
            String arg12 = "";
            if (arg2.type == 1) {
                arg12 = this.context.getResources().getString(2131886283);
            } else if (arg2.type == 2) {
                Group grp3 = findGroup(arg2.text);
                String varDesc4 = this.context.getResources().getString(2131886281);
                String varName4 = grp3 != null ? grp3.getCaption() : "";
                arg12 = varDesc4 + " (" + varName4 + ")";
            } else if (arg2.type == 3) {
                Group grp4 = findGroup(arg2.text);
                String varDesc5 = this.context.getResources().getString(2131886282);
                String varName5 = grp4 != null ? grp4.getCaption() : "";
                arg12 = varDesc5 + " (" + varName5 + ")";
            } else if (arg2.type == 4) {
                Variable var2 = findVariable(arg2.text);
                String varDesc6 = this.context.getResources().getString(2131886284);
                String varName6 = var2 != null ? var2.getCaption() : "";
                arg12 = varDesc6 + " (" + varName6 + ")";
            } else if (arg2.type == 5) {
                arg12 = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).formatDate(arg2.date.getTime());
            }
            // Passes both side texts to MiscUtils.joinStrings with a " - " separator, giving text
            // of the form "first - second".
            return MiscUtils.joinStrings(arg11, " - ", arg12);
        }
        if (type == 62) {
            // Describes one date argument in the same way as the first argument of type 61, then
            // appends an offset read from extension parameter 43.
            DateValue arg1 = ExpressionEvaluator.readOperandArgument(expressionOperand, 0);
            String arg11 = "";
            if (arg1.type == 1) {
                arg11 = this.context.getResources().getString(2131886283);
            } else if (arg1.type == 2) {
                Group grp = findGroup(arg1.text);
                String varDesc = this.context.getResources().getString(2131886281);
                String varName = grp != null ? grp.getCaption() : "";
                arg11 = varDesc + " (" + varName + ")";
            } else if (arg1.type == 3) {
                Group grp2 = findGroup(arg1.text);
                String varDesc2 = this.context.getResources().getString(2131886282);
                String varName2 = grp2 != null ? grp2.getCaption() : "";
                arg11 = varDesc2 + " (" + varName2 + ")";
            } else if (arg1.type == 4) {
                Variable var = findVariable(arg1.text);
                String varDesc3 = this.context.getResources().getString(2131886284);
                String varName3 = var != null ? var.getCaption() : "";
                arg11 = varDesc3 + " (" + varName3 + ")";
            } else if (arg1.type == 5) {
                arg11 = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).formatDate(arg1.date.getTime());
            }
            Parameter offset = expressionOperand.getExtension().getParameter(43);
            // Integer.parseInt normalizes the stored offset: "07" prints as 7 and "-2" as -2. With
            // no parameter the text ends in " + (0)". A stored value that is not a whole number
            // throws NumberFormatException here.
            return arg11 + " + (" + (offset != null ? Integer.parseInt(offset.getValue()) : 0) + ")";
        }
        if (type == 63) {
            // Shows only the date argument, with no offset. The unit for this type is shown
            // through getOperandHint instead.
            DateValue arg1 = ExpressionEvaluator.readOperandArgument(expressionOperand, 0);
            String arg11 = "";
            if (arg1.type == 1) {
                arg11 = this.context.getResources().getString(2131886283);
            } else if (arg1.type == 2) {
                Group grp = findGroup(arg1.text);
                String varDesc = this.context.getResources().getString(2131886281);
                String varName = grp != null ? grp.getCaption() : "";
                arg11 = varDesc + " (" + varName + ")";
            } else if (arg1.type == 3) {
                Group grp2 = findGroup(arg1.text);
                String varDesc2 = this.context.getResources().getString(2131886282);
                String varName2 = grp2 != null ? grp2.getCaption() : "";
                arg11 = varDesc2 + " (" + varName2 + ")";
            } else if (arg1.type == 4) {
                Variable var = findVariable(arg1.text);
                String varDesc3 = this.context.getResources().getString(2131886284);
                String varName3 = var != null ? var.getCaption() : "";
                arg11 = varDesc3 + " (" + varName3 + ")";
            } else if (arg1.type == 5) {
                arg11 = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).formatDate(arg1.date.getTime());
            }
            return arg11;
        }
        if (type == 64) {
            return this.context.getResources().getString(2131886324);
        }
        // Unlisted types give an empty string, which describeExpression still separates with a
        // space when it is not first.
        return "";
    }

    /**
     * Returns a resource hint chosen by type, or an empty string for types without one. Unlike
     * describeOperand it never consults the entity provider, so it gives the same hints whether or
     * not entityProvider is set.
     */
    public String getOperandHint(ExpressionOperand expressionOperand) {
        int type = expressionOperand.getType();
        String result = "";
        if (type == 9) {
            result = this.context.getResources().getString(2131886311);
        } else if (type == 10) {
            result = this.context.getResources().getString(2131886328);
        } else if (type == 49) {
            result = this.context.getResources().getString(2131886312);
        } else if (type == 55) {
            result = this.context.getResources().getString(2131886296);
        } else if (type == 11) {
            result = this.context.getResources().getString(2131886291);
        } else if (type == 46) {
            result = this.context.getResources().getString(2131886294);
        } else if (type == 7) {
            result = this.context.getResources().getString(2131886292);
        } else if (type == 44) {
            result = this.context.getResources().getString(2131886317);
        } else if (type == 45) {
            result = this.context.getResources().getString(2131886316);
        } else if (type == 8) {
            result = this.context.getResources().getString(2131886329);
        } else if (type == 27) {
            result = this.context.getResources().getString(2131886326);
        } else if (type == 34) {
            result = this.context.getResources().getString(2131886327);
        } else if (type == 59) {
            result = this.context.getResources().getString(2131886286);
        } else if (type == 60) {
            result = this.context.getResources().getString(2131886288);
        } else if (type == 48) {
            result = this.context.getResources().getString(2131886307);
        } else if (type == 50) {
            result = this.context.getResources().getString(2131886325);
        } else if (type == 52 || type == 53 || type == 54) {
            result = this.context.getResources().getString(2131886315);
        } else if (type == 56) {
            result = this.context.getResources().getString(2131886308);
        } else if (type == 57) {
            result = this.context.getResources().getString(2131886309);
        } else if (type == 61) {
            result = this.context.getResources().getString(2131886268);
            // The base hint gets a unit word chosen by extension parameter 36, whose value must
            // parse as an integer. Values 1 to 7 each pick one resource; any other value returns
            // the base hint without a unit. With no parameter the base hint stands alone.
            Parameter dateInfo = expressionOperand.getExtension().getParameter(36);
            if (dateInfo != null) {
                String unit;
                switch (Integer.parseInt(dateInfo.getValue())) {
                    case 1:
                        unit = this.context.getResources().getString(2131886273);
                        break;
                    case 2:
                        unit = this.context.getResources().getString(2131886270);
                        break;
                    case 3:
                        unit = this.context.getResources().getString(2131886272);
                        break;
                    case 4:
                        unit = this.context.getResources().getString(2131886266);
                        break;
                    case 5:
                        unit = this.context.getResources().getString(2131886267);
                        break;
                    case 6:
                        unit = this.context.getResources().getString(2131886269);
                        break;
                    case 7:
                        unit = this.context.getResources().getString(2131886271);
                        break;
                    default:
                        return result;
                }
                result = MiscUtils.joinStrings(result, " ", unit);
            }
        } else if (type == 62) {
            result = this.context.getResources().getString(2131886265);
            // Same unit selection as type 61 on a different base hint. The two unit tables use the
            // same resource ids, so a change to one should be made in the other as well.
            Parameter dateInfo = expressionOperand.getExtension().getParameter(36);
            if (dateInfo != null) {
                String unit;
                switch (Integer.parseInt(dateInfo.getValue())) {
                    case 1:
                        unit = this.context.getResources().getString(2131886273);
                        break;
                    case 2:
                        unit = this.context.getResources().getString(2131886270);
                        break;
                    case 3:
                        unit = this.context.getResources().getString(2131886272);
                        break;
                    case 4:
                        unit = this.context.getResources().getString(2131886266);
                        break;
                    case 5:
                        unit = this.context.getResources().getString(2131886267);
                        break;
                    case 6:
                        unit = this.context.getResources().getString(2131886269);
                        break;
                    case 7:
                        unit = this.context.getResources().getString(2131886271);
                        break;
                    default:
                        return result;
                }
                result = MiscUtils.joinStrings(result, " ", unit);
            }
        } else if (type == 63) {
            // Here the unit alone forms the hint, taken from a separate table of seven resources.
            // Because result starts empty, a missing parameter or a value outside 1 to 7 gives an
            // empty hint.
            Parameter dateInfo2 = expressionOperand.getExtension().getParameter(36);
            if (dateInfo2 != null) {
                int unitId;
                switch (Integer.parseInt(dateInfo2.getValue())) {
                    case 1:
                        unitId = 2131886280;
                        break;
                    case 2:
                        unitId = 2131886277;
                        break;
                    case 3:
                        unitId = 2131886279;
                        break;
                    case 4:
                        unitId = 2131886274;
                        break;
                    case 5:
                        unitId = 2131886275;
                        break;
                    case 6:
                        unitId = 2131886276;
                        break;
                    case 7:
                        unitId = 2131886278;
                        break;
                    default:
                        return result;
                }
                result = this.context.getResources().getString(unitId);
            }
        }
        return result;
    }

    /**
     * Opens the editor that matches the operand's type. Entity-reference types get a choice dialog
     * over their entity kind, and free-text types get a text dialog. Type 45 gets an extension
     * editor, and types 34, 11, 12, 37 to 43, 52 to 54 and 61 to 63 go to
     * entityProvider.chooseOperand. Every other type, the operator symbols included, returns
     * without doing anything.
     */
    public void pickOperand(ExpressionOperand choice, boolean cloneInstance) {
        ArrayList<BaseEntity> options = new ArrayList<>();
        int type = choice.getType();
        // Type 34 skips every dialog branch and goes straight to the provider call at the end.
        if (type != 34) {
            // Parser-reference types list kind 1 entities; without a provider the dialog still
            // opens, but empty.
            if (type == 58 || type == 28) {
                EntityProvider entityProvider = this.entityProvider;
                if (entityProvider != null) {
                    options.addAll(entityProvider.getEntities(1));
                }
                showChoiceDialog(choice, options, cloneInstance);
                return;
            }
            if (type != 49) {
                if (type != 50) {
                    // The nested switches work as one dispatch table. Cases that break fall out to
                    // the chooseOperand call at the end, cases that return are handled in place,
                    // and the innermost default returns for any type not matched.
                    switch (type) {
                        case 7:
                        case 29:
                        case 30:
                        case 46:
                            EntityProvider entityProvider2 = this.entityProvider;
                            if (entityProvider2 != null) {
                                options.addAll(entityProvider2.getEntities(2));
                            }
                            showChoiceDialog(choice, options, cloneInstance);
                            return;
                        case 8:
                        case 31:
                            EntityProvider entityProvider3 = this.entityProvider;
                            if (entityProvider3 != null) {
                                options.addAll(entityProvider3.getEntities(3));
                            }
                            showChoiceDialog(choice, options, cloneInstance);
                            return;
                        case 9:
                            // cloneInstance decides whether the dialog starts with the operand's
                            // current value or blank.
                            String value = cloneInstance ? choice.getValue() : "";
                            TextInputFragment fragment = new TextInputFragment();
                            Bundle b = new Bundle();
                            b.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", value);
                            fragment.setArguments(b);
                            // Type 9 uses the plain text dialog with BackupListener mode 1, while
                            // types 10 and 49 use the required-text dialog with mode 0. The
                            // listener also receives the operand being edited.
                            fragment.resultListener = new BackupListener(this, choice, 1);
                            fragment.show(this.context);
                            return;
                        case 10:
                            String value2 = cloneInstance ? choice.getValue() : "";
                            RequiredTextFragment fragment2 = new RequiredTextFragment();
                            Bundle b2 = new Bundle();
                            b2.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", value2);
                            fragment2.setArguments(b2);
                            fragment2.resultListener = new BackupListener(this, choice, 0);
                            fragment2.show(this.context);
                            return;
                        // These types break out of the switch chain and reach chooseOperand below.
                        case 11:
                        case 12:
                            break;
                        default:
                            switch (type) {
                                case 27:
                                    EntityProvider entityProvider4 = this.entityProvider;
                                    if (entityProvider4 != null) {
                                        options.addAll(entityProvider4.getEntities(4));
                                    }
                                    showChoiceDialog(choice, options, cloneInstance);
                                    return;
                                default:
                                    switch (type) {
                                        case 37:
                                        case 38:
                                        case 39:
                                        case 40:
                                        case 41:
                                        case 42:
                                        case 43:
                                            break;
                                        default:
                                            switch (type) {
                                                case 44:
                                                    EntityProvider entityProvider5 = this.entityProvider;
                                                    if (entityProvider5 != null) {
                                                        options.addAll(entityProvider5.getEntities(6));
                                                    }
                                                    showChoiceDialog(choice, options, cloneInstance);
                                                    return;
                                                case 45:
                                                    ExtensionEditFragment fragment3 = new ExtensionEditFragment();
                                                    Bundle b3 = new Bundle();
                                                    b3.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", choice);
                                                    fragment3.setArguments(b3);
                                                    // The extension editor receives the operand itself
                                                    // and reports back through a ViewHolderController
                                                    // built with code 23, unlike the choice dialog's
                                                    // code 22.
                                                    fragment3.resultListener = new ViewHolderController(23, this);
                                                    fragment3.show(this.context);
                                                    return;
                                                default:
                                                    switch (type) {
                                                        case 52:
                                                        case 53:
                                                        case 54:
                                                            break;
                                                        // Type 55 lists kind 2 entities, matching the group
                                                        // lookup describeOperand uses for this type.
                                                        case 55:
                                                            EntityProvider entityProvider6 = this.entityProvider;
                                                            if (entityProvider6 != null) {
                                                                options.addAll(entityProvider6.getEntities(2));
                                                            }
                                                            showChoiceDialog(choice, options, cloneInstance);
                                                            return;
                                                        default:
                                                            switch (type) {
                                                                case 61:
                                                                case 62:
                                                                case 63:
                                                                    break;
                                                                // Any type not matched above ends here, with no
                                                                // dialog and no provider call.
                                                                default:
                                                                    return;
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
                } else {
                    // Type 50 lists kind 9 entities, the same kind describeOperand searches for
                    // the statistic caption.
                    EntityProvider entityProvider7 = this.entityProvider;
                    if (entityProvider7 != null) {
                        options.addAll(entityProvider7.getEntities(9));
                    }
                    showChoiceDialog(choice, options, cloneInstance);
                    return;
                }
            } else {
                // Type 49 takes the same required-text path as type 10, mode 0 included.
                String value3 = cloneInstance ? choice.getValue() : "";
                RequiredTextFragment fragment4 = new RequiredTextFragment();
                Bundle b4 = new Bundle();
                b4.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", value3);
                fragment4.setArguments(b4);
                fragment4.resultListener = new BackupListener(this, choice, 0);
                fragment4.show(this.context);
                return;
            }
        }
        // Reached for type 34 and for every type whose case breaks; with no provider, nothing
        // happens.
        EntityProvider entityProvider8 = this.entityProvider;
        if (entityProvider8 != null) {
            entityProvider8.chooseOperand(choice);
        }
    }

    /**
     * Like createOperandView, these are implemented by subclasses and are not called from this
     * class.
     */
    public abstract View decorateView(View view);

    public abstract View undecorateView(View view);
}
