/*
 * Stores a value text for the row named by idRow at a given date, in the ORMLite table
 * RowHistories, with a foreign link to its ParserHistory and the row id kept as plain text.
 * deserialize rebuilds the record from a generic map and, when re-iding, rewrites idRow through
 * identificatorsMapping. The Parcel methods carry idRow, Value, Date and id but not the
 * ParserHistory link.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.AppContextHolder;

import app.settings.DateFormatter;

@DatabaseTable(tableName = "RowHistories")
public class RowHistory extends BaseEntity {

    public static final String ID_PARSER_HISTORY_FIELD_NAME = "idParserHistory";
    public static final String ID_ROW_FIELD_NAME = "idRow";
    public static final String DATE_FIELD_NAME = "Date";

    /**
     * Neither exposed to Gson nor parcelled; it is set only through setParserHistory or loaded by
     * ORMLite.
     */
    @DatabaseField(columnName = ID_PARSER_HISTORY_FIELD_NAME, foreign = true)
    private ParserHistory ParserHistory;

    @DatabaseField(columnName = ID_ROW_FIELD_NAME, canBeNull = false)
    @SerializedName(ID_ROW_FIELD_NAME)
    @Expose
    private String idRow;

    @DatabaseField(columnName = "Value", canBeNull = false)
    @SerializedName("Value")
    @Expose
    private String Value;

    /**
     * Indexed, which speeds database queries that filter or order by date.
     */
    @DatabaseField(columnName = DATE_FIELD_NAME, canBeNull = false, index = true)
    @SerializedName(DATE_FIELD_NAME)
    @Expose
    private Date Date;

    public RowHistory() {
    }

    @Override
    public HashMap<String, String> deserialize(
            int version,
            Map<String, Object> fields,
            boolean generateNewId,
            HashMap<String, String> identificatorsMapping) {

        id = fields.get("id").toString();

        idRow = fields.get(ID_ROW_FIELD_NAME).toString();

        Value = fields.get("Value").toString();
        // The date text is parsed with the formatter DateFormatter.PROVIDER gives for
        // AppContextHolder.context, so it must match that formatter's format.
        Date = DateFormatter.PROVIDER.getInstance(AppContextHolder.context).parse(fields.get(DATE_FIELD_NAME).toString());

        if (generateNewId) {
            String newId = UUID.randomUUID().toString();
            identificatorsMapping.put(id, newId);
            id = newId;

            // idRow follows the row only if that row's id was mapped earlier in the same pass,
            // e.g. {r1→r7} turns "r1" into "r7"; otherwise the old id stays.
            if (identificatorsMapping.containsKey(idRow))
                idRow = identificatorsMapping.get(idRow);
        }

        return identificatorsMapping;
    }

    public java.util.Date getDate() {
        return Date;
    }

    public String getIdRow() {
        return idRow;
    }

    public com.eldebex.smsparser.parser.entities.models.ParserHistory getParserHistory() {
        return ParserHistory;
    }

    public String getValue() {
        return Value;
    }

    public void setDate(java.util.Date date) {
        Date = date;
    }

    public void setIdRow(String idRow) {
        this.idRow = idRow;
    }

    public void setParserHistory(ParserHistory parserHistory) {
        ParserHistory = parserHistory;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Reads in write order; a stored -1 time stands for a null Date.
     */
    private RowHistory(Parcel in) {
        idRow = in.readString();
        Value = in.readString();
        long tmpDate = in.readLong();
        Date = tmpDate == -1 ? null : new java.util.Date(tmpDate);
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idRow);
        dest.writeString(Value);
        dest.writeLong(Date != null ? Date.getTime() : -1);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<RowHistory> CREATOR = new Parcelable.Creator<RowHistory>() {
        @Override
        public RowHistory createFromParcel(Parcel in) {
            return new RowHistory(in);
        }

        @Override
        public RowHistory[] newArray(int size) {
            return new RowHistory[size];
        }
    };
}
