/*
 * Defines one recorded value of a variable, stored in the VariableHistories table with the
 * variable's id as a plain string, an optional period and a link to the parser history it belongs
 * to. deserialize rebuilds a record from a parsed map and, when ids are replaced, rewrites
 * idVariable through the shared replacement map. The matching variables must therefore be
 * deserialized into that map first. The class is also a Parcelable that carries everything except
 * the parser history.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@DatabaseTable(tableName = "VariableHistories")
public class VariableHistory extends BaseEntity {
    /**
     * ID_VARIABLE_FIELD_NAME matches the literal column name on idVariable, and the other two
     * constants name the foreign-key columns below.
     */
    public final static String ID_VARIABLE_FIELD_NAME = "idVariable";
    public final static String ID_PERIOD_FIELD_NAME = "idPeriod";
    public final static String ID_PARSER_HISTORY_FIELD_NAME = "idParserHistory";


    public VariableHistory() {
    }

    /**
     * Plain string column rather than a foreign key, so the variable is referenced by id only and
     * ORMLite never loads it with the record.
     */
    @Expose
    @SerializedName(value = "idVariable")
    @DatabaseField(columnName = "idVariable", canBeNull = false)
    private String idVariable;
    @Expose
    @SerializedName(value = "Value")
    @DatabaseField(columnName = "Value", canBeNull = false)
    private String Value;
    @Expose
    @SerializedName(value = "Period")
    @DatabaseField(columnName = ID_PERIOD_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Period Period;
    /**
     * Foreign key without auto refresh and without Gson annotations; loading fills only the parser
     * history's id.
     */
    @DatabaseField(columnName = ID_PARSER_HISTORY_FIELD_NAME, foreign = true)
    private ParserHistory ParserHistory;

    public String getIdVariable() {
        return idVariable;
    }

    public ParserHistory getParserHistory() {
        return ParserHistory;
    }

    public Period getPeriod() {
        return Period;
    }

    public String getValue() {
        return Value;
    }

    public void setIdVariable(String idVariable) {
        this.idVariable = idVariable;
    }

    public void setParserHistory(ParserHistory parserHistory) {
        ParserHistory = parserHistory;
    }

    public void setPeriod(Period period) {
        Period = period;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean UpdateIds, HashMap<String, String> idForReplace) {
        // id, idVariable and Value must be present, or toString on a null throws.
        id = map.get("id").toString();
        idVariable = map.get("idVariable").toString();
        Value = map.get("Value").toString();

        // Gives this record a fresh UUID. idVariable follows its variable's new id only when that
        // variable was already remapped in this import; e.g. with v1→v9 recorded, v1 becomes v9,
        // and an id missing from the map is kept.
        if (UpdateIds) {
            String nId = UUID.randomUUID().toString();
            idForReplace.put(id, nId);
            id = nId;

            if (idForReplace.containsKey(idVariable))
                idVariable = idForReplace.get(idVariable);
        }

        // The optional period is built as a new Period and deserialized with the shared map, and
        // its replacements are merged back.
        if (map.containsKey("Period")) {
            Map<String, Object> pMap = (Map<String, Object>) map.get("Period");
            Period period = new Period();
            Period = period;
            idForReplace.putAll(period.deserialize(version, pMap, UpdateIds, idForReplace));
        }

        return idForReplace;
    }

    /**
     * Period goes through writeValue and readValue, so it must be a type Parcel.writeValue
     * supports. The order idVariable, Value, Period, id must match the constructor, and
     * ParserHistory is not written, so it is null after unparcelling.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idVariable);
        dest.writeString(Value);
        dest.writeValue(Period);
        dest.writeString(id);
    }

    private VariableHistory(Parcel in) {
        idVariable = in.readString();
        Value = in.readString();
        Period = (Period) in.readValue(Period.class.getClassLoader());
        id = in.readString();
    }

    /**
     * Factory Android uses to rebuild history records, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<VariableHistory> CREATOR = new Parcelable.Creator<VariableHistory>() {
        @Override
        public VariableHistory createFromParcel(Parcel in) {
            return new VariableHistory(in);
        }

        @Override
        public VariableHistory[] newArray(int size) {
            return new VariableHistory[size];
        }
    };
}
