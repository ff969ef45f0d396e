/*
 * Group is an ORMLite row in the "Groups" table whose exposed fields also travel as JSON and
 * through an Android Parcel. deserialize fills it from a generic property map and does the same
 * for its two nested Expressions, passing one shared uidPairs map down so every old-to-new id swap
 * is recorded in one place. Value has no @DatabaseField or @Expose annotation, so it is a
 * runtime-only slot: it is parcelled, but it is left out of equals and hashCode and reset to null
 * when cloned. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "Groups")
public class Group extends BaseEntity {
    /**
     * Android finds this static CREATOR to rebuild a Group, which it does through the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel in) {
            return new Group(in);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };
    /**
     * These column names are reused by the foreign-field annotations below, so a rename here
     * changes the stored schema.
     */
    public static final String ID_PARSER_FIELD_NAME = "idParser";
    public static final String ID_EXPRESSION_FIELD_NAME = "idExpression";
    public static final String ID_REPLACE_EXPRESSION_FIELD_NAME = "idReplaceExpression";
    @Expose
    @SerializedName("Type")
    @DatabaseField(columnName = "Type", canBeNull = false)
    private Integer Type;
    /**
     * Parser has no foreignAutoRefresh, so ORMLite fills only its id on load; it is neither
     * exposed nor parcelled, so it is null after a Parcel round trip.
     */
    @DatabaseField(foreign = true, columnName = ID_PARSER_FIELD_NAME)
    private Parser Parser;
    @Expose
    @SerializedName("Caption")
    @DatabaseField(columnName = "Caption", canBeNull = false)
    private String Caption;
    @Expose
    @SerializedName("DefaultValue")
    @DatabaseField(columnName = "DefaultValue", canBeNull = false)
    private String DefaultValue;
    @Expose
    @SerializedName("OrderNumber")
    @DatabaseField(columnName = "OrderNumber", canBeNull = false)
    private Integer OrderNumber;
    @Expose
    @SerializedName("DateTimeFormat")
    @DatabaseField(columnName = "DateTimeFormat", canBeNull = true)
    private String DateTimeFormat;
    /**
     * ORMLite loads the referenced Expression automatically with the Group, following nested
     * foreign references up to 100 levels deep.
     */
    @Expose
    @SerializedName("Expression")
    @DatabaseField(columnName = ID_EXPRESSION_FIELD_NAME, foreign = true, canBeNull = false, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Expression Expression;
    @Expose
    @SerializedName("ReplaceExpression")
    @DatabaseField(columnName = ID_REPLACE_EXPRESSION_FIELD_NAME, foreign = true, canBeNull = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Expression ReplaceExpression;
    private String Value;

    /**
     * Only this constructor defaults Type to 1; the caption constructor leaves it null, and
     * getType unboxes Type, so it needs setType before it is read.
     */
    public Group() {
        Type = 1;
    }

    public Group(String caption) {
        Caption = caption;
    }

    /**
     * The reads mirror writeToParcel step for step: Value, Caption, DefaultValue, OrderNumber,
     * Type, DateTimeFormat, both expressions, then id; any change in order shifts every later
     * field.
     */
    private Group(Parcel in) {
        Value = in.readString();
        Caption = in.readString();
        DefaultValue = in.readString();
        OrderNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        DateTimeFormat = in.readString();
        Expression = in.readParcelable(Expression.class.getClassLoader());
        ReplaceExpression = in.readParcelable(Expression.class.getClassLoader());
        id = in.readString();
    }

    public String getCaption() {
        return Caption;
    }

    public String getDateTimeFormat() {
        return DateTimeFormat;
    }

    public String getDefaultValue() {
        return DefaultValue;
    }

    public Expression getExpression() {
        return Expression;
    }

    public Integer getOrderNumber() {
        return OrderNumber;
    }

    public Parser getParser() {
        return Parser;
    }

    public Expression getReplaceExpression() {
        return ReplaceExpression;
    }

    /**
     * The Integer field is unboxed here, so a null Type turns into a NullPointerException.
     */
    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setDateTimeFormat(String dateTimeFormat) {
        DateTimeFormat = dateTimeFormat;
    }

    public void setDefaultValue(String defaultValue) {
        DefaultValue = defaultValue;
    }

    public void setExpression(Expression expression) {
        Expression = expression;
    }

    public void setOrderNumber(Integer orderNumber) {
        OrderNumber = orderNumber;
    }

    public void setParser(Parser parser) {
        Parser = parser;

    }

    public void setReplaceExpression(Expression replaceExpression) {
        ReplaceExpression = replaceExpression;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        return Caption;
    }

    /**
     * Two groups are equal only if the base class also agrees; Parser and the runtime Value are
     * not compared.
     */
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Group)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        final Group group = (Group) obj;
        return (Objects.equals(id, group.id)) &&
                (Objects.equals(Caption, group.Caption)) &&
                (Objects.equals(DefaultValue, group.DefaultValue)) &&
                (Objects.equals(OrderNumber, group.OrderNumber)) &&
                (Objects.equals(Type, group.Type)) &&
                (Objects.equals(DateTimeFormat, group.DateTimeFormat)) &&
                (Objects.equals(Expression, group.Expression)) &&
                (Objects.equals(ReplaceExpression, group.ReplaceExpression))
                ;
    }

    @Override
    public int hashCode() {
        // id is left out of the hash, but every field that is hashed is also compared in equals,
        // so equal groups still hash alike.
        return Objects.hash(Caption, DefaultValue, OrderNumber, Type, DateTimeFormat, Expression, ReplaceExpression);
    }

    @Override
    public BaseEntity cloneEntity(boolean cloneCollections) {
        // The copy starts from the base-class clone; its runtime Value is dropped, and each
        // non-null expression is cloned in turn so the copy shares no Expression object with this
        // group.
        Group group = (Group) super.cloneEntity(cloneCollections);
        group.setValue(null);
        if (Expression != null) {
            group.setExpression((Expression) Expression.cloneEntity(cloneCollections));
        }
        if (ReplaceExpression != null) {
            group.setReplaceExpression((Expression) ReplaceExpression.cloneEntity(cloneCollections));
        }
        return group;
    }

    @Override
    public HashMap<String, String> deserialize(int gfsKeyPartsLength, Map<String, Object> properties, boolean regenerateUid, HashMap<String, String> uidPairs) {
        this.id = properties.get("id").toString();
        this.Caption = properties.get("Caption").toString();
        this.Type = ((Double)properties.get("Type")).intValue();
        this.OrderNumber = ((Double)properties.get("OrderNumber")).intValue();
        this.DefaultValue = (properties.containsKey("DefaultValue")) ? properties.get("DefaultValue").toString() : null;
        this.DateTimeFormat = (properties.containsKey("DateTimeFormat")) ? properties.get("DateTimeFormat").toString() : null;
        // The old id is mapped to the new one before it is replaced, so later entries that refer
        // to this group by its old id can be remapped through uidPairs.
        if (regenerateUid) {
            String newId = UUID.randomUUID().toString();
            uidPairs.put(this.id, newId);
            this.id = newId;
        }

        // The nested expression gets the same uidPairs map, and what it returns is merged back in,
        // so ids regenerated inside it are kept for the rest of the pass.
        if (properties.containsKey("Expression")) {
            Map<String, Object> expression = (Map<String, Object>) properties.get("Expression");
            Expression = new Expression();
            HashMap<String, String> uidPairs1 = Expression.deserialize(gfsKeyPartsLength, expression, regenerateUid, uidPairs);
            uidPairs.putAll(uidPairs1);
        }
        if (properties.containsKey("ReplaceExpression")) {
            Map<String, Object> replaceExpression = (Map<String, Object>) properties.get("ReplaceExpression");
            ReplaceExpression = new Expression();
            HashMap<String, String> uidPairs2 = ReplaceExpression.deserialize(gfsKeyPartsLength, replaceExpression, regenerateUid, uidPairs);
            uidPairs.putAll(uidPairs2);
        }
        return uidPairs;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor; Parser is not written.
        parcel.writeString(Value);
        parcel.writeString(Caption);
        parcel.writeString(DefaultValue);
        parcel.writeValue(OrderNumber);
        parcel.writeValue(Type);
        parcel.writeString(DateTimeFormat);
        parcel.writeParcelable(Expression, i);
        parcel.writeParcelable(ReplaceExpression, i);
        parcel.writeString(id);
    }
}
