/*
 * Describes a phone entry stored in the ORMLite table Phones: a type code, a value text, an
 * expression flag and a foreign link to its Parser, plus an in-memory ContactName. deserialize
 * rebuilds the persisted fields from a generic map and can assign a fresh UUID, recording the old
 * id in identificatorsMapping. equals, hashCode and toString are built on the value fields, and
 * the Parcel constructor and writeToParcel transfer them in one fixed order without the Parser
 * link.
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

@DatabaseTable(tableName = "Phones")
public class Phone extends BaseEntity {

    public static final String VALUE_FIELD_NAME = "Value";
    public static final String VALUE_FIELD_IS_EXPRESSION = "IsExpression";

    public static final String ID_PARSER_FIELD_NAME = "idParser";

    @DatabaseField(columnName = "Type", canBeNull = false)
    @SerializedName("Type")
    @Expose
    private Integer Type;

    @DatabaseField(columnName = VALUE_FIELD_NAME, canBeNull = false)
    @SerializedName(VALUE_FIELD_NAME)
    @Expose
    private String Value;

    @DatabaseField(columnName = VALUE_FIELD_IS_EXPRESSION, canBeNull = false)
    @SerializedName(VALUE_FIELD_IS_EXPRESSION)
    @Expose
    private boolean IsExpression;

    /**
     * Public and unannotated, so it is neither stored nor sent through Gson; it is carried only by
     * the constructors and the parcel.
     */
    public String ContactName;

    /**
     * Not a Expose field and not deserialized; the owning parser is set only through
     * setParser.
     */
    @DatabaseField(columnName = ID_PARSER_FIELD_NAME, foreign = true)
    private Parser Parser;

    public Phone() {
    }

    public Parser getParser() {
        return Parser;
    }

    /**
     * Adds nothing to BaseEntity's copy; unlike Row and Profile there is no nested Expression to
     * clone.
     */
    @Override
    public BaseEntity cloneEntity(boolean generateNewId) {
        return super.cloneEntity(generateNewId);
    }

    @Override
    public HashMap<String, String> deserialize(
            int version,
            Map<String, Object> fields,
            boolean generateNewId,
            HashMap<String, String> identificatorsMapping) {

        id = fields.get("id").toString();

        // The cast requires the number to arrive as a Double, e.g. 2.0 becomes type 2; an Integer
        // in the map would throw ClassCastException.
        Type = ((Double) fields.get("Type")).intValue();
        Value = fields.get("Value").toString();
        // Maps without an IsExpression key give false instead of failing.
        IsExpression = fields.containsKey("IsExpression") ? (boolean) fields.get("IsExpression") : false;

        // The old id is kept as a key so entities deserialized later can find its replacement; no
        // reference is remapped here because Parser is not read.
        if (generateNewId) {
            String newId = UUID.randomUUID().toString();
            identificatorsMapping.put(id, newId);
            id = newId;
        }

        return identificatorsMapping;
    }

    public Phone(String value) {
        Value = value;
    }

    public Phone(String value, String contactName, int type) {
        Value = value;
        Type = type;
        ContactName = contactName;
    }

    public Phone(String value, int type) {
        Value = value;
        Type = type;
    }

    public int getType() {
        return Type;
    }

    public String getValue() {
        return Value;
    }

    public boolean isExpression() {
        return IsExpression;
    }

    public void setExpression(boolean expression) {
        IsExpression = expression;
    }

    public void setParser(Parser parser) {
        Parser = parser;
    }

    public void setType(int type) {
        Type = type;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String toString() {
        // E.g. contact "Bank" and value "900" give "(Bank) 900"; a null name prints as "(null)".
        return "(" + ContactName + ") " + Value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Phone)) return false;
        if (!super.equals(o)) return false;
        Phone phone = (Phone) o;
        // Also requires BaseEntity's equality and compares id, while hashCode leaves id out; equal
        // objects still hash alike because every hashed field is compared here.
        return Objects.equals(id, phone.id)
                && IsExpression == phone.IsExpression
                && Objects.equals(Type, phone.Type)
                && Objects.equals(Value, phone.Value)
                && Objects.equals(ContactName, phone.ContactName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(Type, Value, IsExpression, ContactName);
    }

    /**
     * Reads in write order; Type and IsExpression go through writeValue, so a null Type survives
     * the trip, and IsExpression, being primitive, is never written as null.
     */
    private Phone(Parcel in) {
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Value = in.readString();
        ContactName = in.readString();
        IsExpression = (boolean) in.readValue(Boolean.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Type);
        dest.writeString(Value);
        dest.writeString(ContactName);
        dest.writeValue(IsExpression);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
        @Override
        public Phone createFromParcel(Parcel in) {
            return new Phone(in);
        }

        @Override
        public Phone[] newArray(int size) {
            return new Phone[size];
        }
    };
}
