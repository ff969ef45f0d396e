/*
 * Maps persisted model objects from the entities.models package onto the dto classes of the same
 * names. convertParser and convertParserHistory build their child lists by calling the single-item
 * converters on this instance, then pass everything to the dto constructor. Dates become epoch
 * milliseconds through getTime. Task and Statistic need a Context only to resolve their type
 * captions. convertRowResult takes this package's parcelable RowResult rather than a models class.
 */
package com.eldebex.smsparser.parser.entities;

import android.content.Context;

import com.eldebex.smsparser.dto.Group;
import com.eldebex.smsparser.dto.GroupHistory;
import com.eldebex.smsparser.dto.Parser;
import com.eldebex.smsparser.dto.ParserHistory;
import com.eldebex.smsparser.dto.Phone;
import com.eldebex.smsparser.dto.Row;
import com.eldebex.smsparser.dto.RowHistory;
import com.eldebex.smsparser.dto.Statistic;
import com.eldebex.smsparser.dto.Task;
import com.eldebex.smsparser.dto.Variable;
import com.eldebex.smsparser.dto.VariableHistory;

import java.util.ArrayList;

public class Converter {
    /**
     * A null child collection on the model becomes an empty list, so the dto never receives null
     * for phones, groups, variables or rows. Items keep the model's iteration order: a parser with
     * 2 phones and null groups yields a 2-item phone list and an empty group list.
     */
    public Parser convertParser(com.eldebex.smsparser.parser.entities.models.Parser parser) {
        ArrayList<Phone> phones = new ArrayList<Phone>();
        if (parser.getPhones() != null) {
            for (com.eldebex.smsparser.parser.entities.models.Phone phone : parser.getPhones()) {
                phones.add(this.convertPhone(phone));
            }
        }

        ArrayList<Group> groups = new ArrayList<Group>();
        if (parser.getGroups() != null) {
            for (com.eldebex.smsparser.parser.entities.models.Group group : parser.getGroups()) {
                groups.add(this.convertGroup(group));
            }
        }

        ArrayList<Variable> variables = new ArrayList<Variable>();
        if (parser.getVariables() != null) {
            for (com.eldebex.smsparser.parser.entities.models.Variable variable : parser.getVariables()) {
                variables.add(this.convertVariable(variable));
            }
        }

        ArrayList<Row> rows = new ArrayList<Row>();
        if (parser.getRows() != null) {
            for (com.eldebex.smsparser.parser.entities.models.Row row : parser.getRows()) {
                rows.add(this.convertRow(row));
            }
        }

        // Arguments are positional and must line up with the dto Parser constructor. Swapping two
        // same-typed strings such as caption and identifier would compile but mislabel data.
        return new Parser(
                parser.getId(), parser.getIdExternal(), parser.getTime(),
                parser.getCaption(), parser.getIdentifier(), parser.isExpression(), parser.getImage(),
                phones, groups, variables, rows
        );
    }

    public Phone convertPhone(com.eldebex.smsparser.parser.entities.models.Phone phone) {
        // Copies the four fields one to one; no child objects are involved.
        return new Phone(phone.getId(), phone.getType(), phone.getValue(), phone.isExpression());
    }

    public Group convertGroup(com.eldebex.smsparser.parser.entities.models.Group group) {
        return new Group(group.getId(), group.getCaption(), group.getDefaultValue(), group.getOrderNumber(), group.getType(), group.getDateTimeFormat());
    }

    public Variable convertVariable(com.eldebex.smsparser.parser.entities.models.Variable variable) {
        return new Variable(variable.getId(), variable.isCumulative(), variable.getCaption(), variable.getDefaultValue(), variable.getOrderNumber(), variable.getType(), variable.getDateTimeFormat());
    }

    public Row convertRow(com.eldebex.smsparser.parser.entities.models.Row row) {
        return new Row(row.getId(), row.getCaption(), row.isOperation(), row.getBackStep(), row.getOrderNumber());
    }

    /**
     * Uses the same null-to-empty rule as convertParser for group, variable and row histories.
     */
    public ParserHistory convertParserHistory(com.eldebex.smsparser.parser.entities.models.ParserHistory parserHistory) {
        ArrayList<GroupHistory> groupHistories = new ArrayList<GroupHistory>();
        if (parserHistory.getGroupHistories() != null) {
            for (com.eldebex.smsparser.parser.entities.models.GroupHistory groupHistory : parserHistory.getGroupHistories()) {
                groupHistories.add(this.convertGroupHistory(groupHistory));
            }
        }

        ArrayList<VariableHistory> variableHistories = new ArrayList<VariableHistory>();
        if (parserHistory.getVariableHistories() != null) {
            for (com.eldebex.smsparser.parser.entities.models.VariableHistory variableHistory : parserHistory.getVariableHistories()) {
                variableHistories.add(this.convertVariableHistory(variableHistory));
            }
        }

        ArrayList<RowHistory> rowHistories = new ArrayList<RowHistory>();
        if (parserHistory.getRowHistories() != null) {
            for (com.eldebex.smsparser.parser.entities.models.RowHistory rowHistory : parserHistory.getRowHistories()) {
                rowHistories.add(this.convertRoeHistory(rowHistory));
            }
        }

        // getDate() must be non-null, since getTime() is called on it and a null date throws
        // NullPointerException. A date at 1000 ms after the epoch becomes 1000L.
        return new ParserHistory(
                parserHistory.getId(),
                parserHistory.getPhoneNumber(),
                parserHistory.getMessage(),
                parserHistory.getDate().getTime(),
                parserHistory.getIdParser(),
                "",
                groupHistories,
                variableHistories,
                rowHistories
        );
    }

    public GroupHistory convertGroupHistory(com.eldebex.smsparser.parser.entities.models.GroupHistory groupHistory) {
        return new GroupHistory(groupHistory.getId(), groupHistory.getIdGroup(), groupHistory.getValue());
    }

    /**
     * Gives the same result as convertRowHistory; the row's date becomes epoch milliseconds, so a
     * null date throws here too.
     */
    public RowHistory convertRoeHistory(com.eldebex.smsparser.parser.entities.models.RowHistory rowHistory) {
        return new RowHistory(rowHistory.getId(), rowHistory.getIdRow(), rowHistory.getDate().getTime(), rowHistory.getValue());
    }

    public VariableHistory convertVariableHistory(com.eldebex.smsparser.parser.entities.models.VariableHistory variableHistory) {
        // Copies id, the variable's id and the value; nothing is resolved against the variable
        // itself.
        return new VariableHistory(variableHistory.getId(), variableHistory.getIdVariable(), variableHistory.getValue());
    }

    public Task convertTask(Context context, com.eldebex.smsparser.parser.entities.models.Task task) {
        // The type caption is resolved at conversion time from the supplied context, so the dto
        // holds a fixed string rather than a lookup.
        return new Task(task.getId(), task.getType(), task.getTypeCaption(context), task.getCaption());
    }

    public Statistic convertStatistic(Context context, com.eldebex.smsparser.parser.entities.models.Statistic statistic) {
        // Same shape as convertTask, with the caption again resolved from the given context.
        return new Statistic(statistic.getId(), statistic.getType(), statistic.getTypeCaption(context), statistic.getCaption());
    }

    public com.eldebex.smsparser.dto.RowResult convertRowResult(RowResult rowResult) {
        // Copies only the row id and value, the two fields RowResult holds.
        return new com.eldebex.smsparser.dto.RowResult(rowResult.getIdRow(), rowResult.getValue());
    }

    public RowHistory convertRowHistory(com.eldebex.smsparser.parser.entities.models.RowHistory history) {
        return new RowHistory(history.getId(), history.getIdRow(), history.getDate().getTime(), history.getValue());
    }
}
