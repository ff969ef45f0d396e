/*
 * Defines a parser variable stored in the Variables table: caption, default value, order number,
 * type, splitter, cumulative flag, optional date-time format, a required expression and a foreign
 * link to its parser. Some state lives only in memory: the current Value, a PeriodDate, a list of
 * Periods and an IsNew flag, none of which are table columns. deserialize builds a variable and
 * its expression from a parsed map, sharing the id-replacement map with the expression.
 * cloneEntity copies a variable with its value cleared, and equality compares the id plus the
 * stored and runtime fields except IsNew, Parser and Periods.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@DatabaseTable(tableName = "Variables")
public class Variable extends BaseEntity {
    /**
     * Name of the parser foreign-key column; the Parser field below spells the same string inline.
     */
    public final static String ID_PARSER_FIELD_NAME = "idParser";
    public final static String ID_EXPRESSION_FIELD_NAME = "idExpression";

    /**
     * A new variable starts as type 1 with a single space as splitter, the same splitter
     * deserialize falls back to.
     */
    public Variable() {
        Type = 1;
        Splitter = " ";

    }

    /**
     * Reads in the exact write order of writeToParcel. PeriodDate comes back null when -1 was
     * written, so null survives the round trip. Parser and Periods are not in the parcel and stay
     * null.
     */
    private Variable(Parcel in) {
        // readValue returns a Boolean that the cast unboxes, so a null here would throw.
        IsNew = (boolean) in.readValue(Boolean.class.getClassLoader());
        Value = in.readString();
        long tmpPeriodDate = in.readLong();
        PeriodDate = tmpPeriodDate == -1 ? null : new Date(tmpPeriodDate);
        IsCumulative = (boolean) in.readValue(Boolean.class.getClassLoader());
        Splitter = in.readString();
        Caption = in.readString();
        DefaultValue = in.readString();
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        DateTimeFormat = in.readString();
        Expression = in.readParcelable(Expression.class.getClassLoader());
        OrderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public BaseEntity cloneEntity(boolean isDeep) {
        // The base class copies first. The copy's runtime Value is then cleared so it starts
        // without a computed value, and the expression is replaced with its own clone made with
        // the same isDeep flag.
        Variable clone = (Variable) super.cloneEntity(isDeep);

        clone.setValue(null);

        if(Expression != null) {
            clone.setExpression((Expression) Expression.cloneEntity(isDeep));
        }

        return clone;
    }

    /**
     * Foreign key without auto refresh, so ORMLite fills only the parser's id when a variable is
     * loaded, not its other columns. It has no Gson annotation.
     */
    @DatabaseField(columnName = "idParser", foreign = true)
    private Parser Parser;

    /**
     * Value, PeriodDate, Periods and IsNew carry no ORMLite or Gson annotation, so they are not
     * table columns.
     */
    private String Value;
    private Date PeriodDate;
    private ArrayList<Period> Periods;

    /**
     * Starts false. setNew can only turn it on, and nothing in this class turns it off again.
     */
    private boolean IsNew = false;

    @Expose
    @SerializedName(value = "IsCumulative")
    @DatabaseField(columnName = "IsCumulative", canBeNull = false)
    private boolean IsCumulative;
    @Expose
    @SerializedName(value = "Caption")
    @DatabaseField(columnName = "Caption", canBeNull = false)
    private String Caption;
    @Expose
    @SerializedName(value = "OrderNumber")
    @DatabaseField(columnName = "OrderNumber", canBeNull = false)
    private Integer OrderNumber;
    @DatabaseField(columnName = "DefaultValue", canBeNull = false)
    @Expose
    @SerializedName(value = "DefaultValue")
    private String DefaultValue;
    @Expose
    @SerializedName(value = "DateTimeFormat")
    @DatabaseField(columnName = "DateTimeFormat", canBeNull = true)
    private String DateTimeFormat;
    /**
     * Required expression, loaded together with the variable through foreignAutoRefresh up to 100
     * nested levels.
     */
    @Expose
    @SerializedName(value = "Expression")
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Expression Expression;
    @Expose
    @SerializedName(value = "Type")
    @DatabaseField(columnName = "Type", canBeNull = false)
    private Integer Type;
    /**
     * Nullable column, though the constructor and deserialize both default it to a single space.
     */
    @Expose
    @SerializedName(value = "Splitter")
    @DatabaseField(columnName = "Splitter", canBeNull = true)
    private String Splitter;

    public String getCaption() {
        return Caption;
    }

    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public com.eldebex.smsparser.parser.entities.models.Expression getExpression() {
        return Expression;
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public com.eldebex.smsparser.parser.entities.models.Parser getParser() {
        return Parser;
    }

    public Date getPeriodDate() {
        return PeriodDate;
    }

    public ArrayList<Period> getPeriods() {
        return Periods;
    }

    public String getSplitter() {
        return Splitter;
    }

    /**
     * Unboxes Type, so it would throw if Type were null. The constructor sets it to 1, which
     * avoids that for new instances.
     */
    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public boolean isCumulative() {
        return IsCumulative;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setCumulative(boolean cumulative) {
        IsCumulative = cumulative;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        DateTimeFormat = dateTimeFormat;
    }

    public void setDefaultValue(String defaultValue) {
        DefaultValue = defaultValue;
    }

    public void setExpression(com.eldebex.smsparser.parser.entities.models.Expression expression) {
        Expression = expression;
    }

    public void setNew() {
        IsNew = true;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setParser(com.eldebex.smsparser.parser.entities.models.Parser parser) {
        Parser = parser;
    }

    public void setPeriodDate(Date periodDate) {
        PeriodDate = periodDate;
    }

    public void setPeriods(ArrayList<Period> periods) {
        Periods = periods;
    }

    public void setSplitter(String splitter) {
        Splitter = splitter;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean UpdateIds, HashMap<String, String> idForReplace) {
        // id, IsCumulative, Caption, DefaultValue, Type and OrderNumber must all be present, or
        // this throws. IsCumulative must be a Boolean and the numbers must be Doubles; e.g.
        // OrderNumber 3.0 becomes 3.
        id = map.get("id").toString();
        IsCumulative = (boolean)map.get("IsCumulative");
        Caption = map.get("Caption").toString();
        DefaultValue = map.get("DefaultValue").toString();
        Type = ((Double)map.get("Type")).intValue();
        OrderNumber = ((Double)map.get("OrderNumber")).intValue();
        // An absent DateTimeFormat becomes null rather than throwing.
        DateTimeFormat = map.containsKey("DateTimeFormat") ? map.get("DateTimeFormat").toString() : null;

        // A fresh UUID replaces the imported id, and the old-to-new pair is recorded. Histories
        // deserialized later use this pair to remap their idVariable.
        if(UpdateIds) {
            String nId = UUID.randomUUID().toString();
            idForReplace.put(id, nId);
            id = nId;
        }

        // When present, the expression is built and deserialized with the same map. Otherwise
        // Expression keeps its current value, which is null on a new instance.
        if(map.containsKey("Expression")) {
            Map<String, Object> eMap = (Map<String, Object>) map.get("Expression");
            com.eldebex.smsparser.parser.entities.models.Expression exp = new com.eldebex.smsparser.parser.entities.models.Expression();
            Expression = exp;
            idForReplace.putAll(exp.deserialize(version, eMap, UpdateIds, idForReplace));
        }

        // An absent Splitter falls back to one space, matching the constructor.
        Splitter = map.containsKey("Splitter") ? map.get("Splitter").toString() : " ";

        return idForReplace;
    }

    /**
     * Objects.hash accepts nulls, so unset fields such as Value or PeriodDate hash without
     * throwing.
     */
    @Override
    public int hashCode() {
        return Objects.hash(IsNew, Value, PeriodDate, IsCumulative, Caption, DefaultValue, OrderNumber, Splitter, Type, DateTimeFormat, Expression);
    }

    /**
     * Continues only if obj is a Variable and super.equals passes. Then any differing compared
     * field makes the ternary return false, and true only when none differ. Objects.equals treats
     * two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Variable))
            return false;
        if (!super.equals(obj))
            return false;
        Variable other = (Variable) obj;
        return !Objects.equals(id, other.id) ||
                IsCumulative != other.IsCumulative ||
                !Objects.equals(Value, other.Value) ||
                !Objects.equals(PeriodDate, other.PeriodDate) ||
                !Objects.equals(Caption, other.Caption) ||
                !Objects.equals(DefaultValue, other.DefaultValue) ||
                !Objects.equals(OrderNumber, other.OrderNumber) ||
                !Objects.equals(Splitter, other.Splitter) ||
                !Objects.equals(Type, other.Type) ||
                !Objects.equals(DateTimeFormat, other.DateTimeFormat) ||
                !Objects.equals(Expression, other.Expression) ? false : true;
    }

    @Override
    public String toString() {
        return Caption;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(IsNew);
        dest.writeString(Value);
        // A null PeriodDate is written as -1 so a plain long can carry it; the reading constructor
        // maps -1 back to null.
        dest.writeLong(PeriodDate != null ? PeriodDate.getTime() : -1L);
        dest.writeValue(IsCumulative);
        dest.writeString(Splitter);
        dest.writeString(Caption);
        dest.writeString(DefaultValue);
        dest.writeValue(Type);
        dest.writeString(DateTimeFormat);
        dest.writeParcelable(Expression, flags);
        dest.writeValue(OrderNumber);
        dest.writeString(id);
    }

    /**
     * Factory Android uses to rebuild variables, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Variable> CREATOR = new Parcelable.Creator<Variable>() {
        @Override
        public Variable createFromParcel(Parcel in) {
            return new Variable(in);
        }

        @Override
        public Variable[] newArray(int size) {
            return new Variable[size];
        }
    };
}
