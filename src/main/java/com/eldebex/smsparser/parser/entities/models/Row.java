/*
 * Describes one row of a parser in the ORMLite table Rows: caption, order number, operation flag,
 * back step, splitter text, a required foreign Expression and a link to its Parser. deserialize
 * fills the persisted fields from a generic map, optionally re-ids the row, then deserializes the
 * nested Expression through the shared identificatorsMapping. saveToCache asks ExpressionEvaluator
 * for operands of two specific types to decide caching, and cloneEntity and the Parcel methods
 * carry the Expression with the row. Value is kept only in memory and in parcels.
 */
package com.eldebex.smsparser.parser.entities.models;

import app.parser.ui2.ExpressionEvaluator;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "Rows")
public class Row extends BaseEntity {

    public static final String ID_EXPRESSION_FIELD_NAME = "idExpression";
    public static final String ID_PARSER_FIELD_NAME = "idParser";

    /**
     * Not persisted or sent through Gson; deserialize never sets it, but writeToParcel carries it.
     */
    private String Value;

    @DatabaseField(columnName = "IsOperation", canBeNull = false)
    @SerializedName("IsOperation")
    @Expose
    private boolean IsOperation;

    @DatabaseField(columnName = "BackStep", canBeNull = false)
    @SerializedName("BackStep")
    @Expose
    private int BackStep;

    @DatabaseField(columnName = "Splitter", canBeNull = true)
    @SerializedName("Splitter")
    @Expose
    private String Splitter;

    @DatabaseField(columnName = "Caption", canBeNull = false)
    @SerializedName("Caption")
    @Expose
    private String Caption;

    @DatabaseField(columnName = "OrderNumber", canBeNull = false)
    @SerializedName("OrderNumber")
    @Expose
    private Integer OrderNumber;

    /**
     * ORMLite loads the referenced Expression automatically with the row, following nested foreign
     * links up to 100 levels.
     */
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    @SerializedName("Expression")
    @Expose
    private Expression Expression;

    /**
     * Not exposed to Gson and not parcelled, so the owner link comes back only through the
     * database or setParser.
     */
    @DatabaseField(columnName = ID_PARSER_FIELD_NAME, foreign = true)
    private Parser Parser;

    /**
     * A single space is the default splitter here and in deserialize when the map has no Splitter
     * key.
     */
    public Row() {
        Splitter = " ";
    }

    public com.eldebex.smsparser.parser.entities.models.Expression getExpression() {
        return Expression;
    }

    public int getBackStep() {
        return BackStep;
    }

    public String getCaption() {
        return Caption;
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public Parser getParser() {
        return Parser;
    }

    public String getSplitter() {
        return Splitter;
    }

    public String getValue() {
        return Value;
    }

    public boolean isOperation() {
        return IsOperation;
    }

    @Override
    public boolean saveToCache() {
        // Rows without an expression or without operands are cacheable.
        if (getExpression() == null || getExpression().getExpressionOperands() == null)
            return true;

        // Cacheable only when the expression has no operands of types 59 and 60
        ArrayList<String> idVariables = new ArrayList<>();
        ExpressionEvaluator.collectOperandIds(getExpression(), idVariables, 59);
        ExpressionEvaluator.collectOperandIds(getExpression(), idVariables, 60);

        // Any id gathered by the two calls makes the row non-cacheable.
        return idVariables.size() == 0;
    }

    public void setBackStep(int backStep) {
        BackStep = backStep;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setExpression(Expression expression) {
        Expression = expression;
    }

    public void setOperation(boolean operation) {
        IsOperation = operation;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setParser(Parser parser) {
        Parser = parser;
    }

    public void setSplitter(String splitter) {
        Splitter = splitter;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return Caption;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Row)) return false;
        if (!super.equals(o)) return false;
        Row row = (Row) o;
        // Compares the nested Expression by its own equals; hashCode omits id, which keeps equal
        // rows hashing alike.
        return Objects.equals(id, row.id) && IsOperation == row.IsOperation && BackStep == row.BackStep
                && Objects.equals(Value, row.Value) && Objects.equals(Caption, row.Caption)
                && Objects.equals(Splitter, row.Splitter)
                && Objects.equals(OrderNumber, row.OrderNumber) && Objects.equals(Expression, row.Expression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Value, Caption, IsOperation, BackStep, Splitter, OrderNumber, Expression);
    }

    @Override
    public BaseEntity cloneEntity(boolean generateNewId) {
        // The nested Expression is replaced with its clone made with the same generateNewId.
        Row cloneRow = (Row) super.cloneEntity(generateNewId);

        if (Expression != null)
            cloneRow.setExpression((Expression) Expression.cloneEntity(generateNewId));

        return cloneRow;
    }

    /**
     * Reads in the order writeToParcel writes; IsOperation, BackStep and OrderNumber travel as
     * boxed values, and a null OrderNumber comes back null.
     */
    private Row(Parcel in) {
        Value = in.readString();
        IsOperation = (boolean) in.readValue(Boolean.class.getClassLoader());
        BackStep = ((Integer) in.readValue(Integer.class.getClassLoader()));
        Splitter = in.readString();
        Caption = in.readString();
        OrderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        Expression = in.readParcelable(Expression.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public HashMap<String, String> deserialize(
            int version,
            Map<String, Object> fields,
            boolean generateNewId,
            HashMap<String, String> identificatorsMapping) {

        id = fields.get("id").toString();

        Caption = fields.get("Caption").toString();
        IsOperation = (boolean) fields.get("IsOperation");
        // Numbers must arrive as Double; e.g. 3.0 gives BackStep 3, and a missing BackStep or
        // OrderNumber key throws.
        BackStep = ((Double) fields.get("BackStep")).intValue();
        OrderNumber = ((Double) fields.get("OrderNumber")).intValue();

        // The row's id is mapped before its Expression is read, so the mapping already holds the
        // new row id while the nested entities are deserialized.
        if (generateNewId) {
            String newId = UUID.randomUUID().toString();
            identificatorsMapping.put(id, newId);
            id = newId;
        }

        // The map returned by the Expression's deserialize is merged into the shared one so ids
        // created inside reach the caller.
        if (fields.containsKey("Expression")) {
            Map<String, Object> expressionMap = (Map<String, Object>) fields.get("Expression");

            Expression expression = new Expression();
            HashMap<String, String> newMapping =
                    expression.deserialize(version, expressionMap, generateNewId, identificatorsMapping);

            identificatorsMapping.putAll(newMapping);

            Expression = expression;
        }

        if (fields.containsKey("Splitter"))
            Splitter = fields.get("Splitter").toString();
        else
            Splitter = " ";

        return identificatorsMapping;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Value);
        dest.writeValue(IsOperation);
        dest.writeValue(BackStep);
        dest.writeString(Splitter);
        dest.writeString(Caption);
        dest.writeValue(OrderNumber);
        // Unlike Profile, the caller's flags are passed on to the nested Expression.
        dest.writeParcelable(Expression, flags);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<Row> CREATOR = new Parcelable.Creator<Row>() {
        @Override
        public Row createFromParcel(Parcel in) {
            return new Row(in);
        }

        @Override
        public Row[] newArray(int size) {
            return new Row[size];
        }
    };
}
