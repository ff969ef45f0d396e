/*
 * GroupHistory is one saved value for a group inside a parser-history record, stored in the
 * "GroupHistories" table. It refers to its group through the plain string idGroup, not through an
 * ORMLite foreign object. When deserialize regenerates ids it also rewrites idGroup through
 * uidPairs. The new id is found only if that group's old id was already put into the same map; if
 * not, idGroup is kept as it came in.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "GroupHistories")
public class GroupHistory extends BaseEntity {
    public static final String ID_PARSER_HISTORY_FIELD_NAME = "idParserHistory";
    public static final String ID_GROUP_FIELD_NAME = "idGroup";
    public static final Parcelable.Creator<GroupHistory> CREATOR = new Parcelable.Creator<GroupHistory>() {
        @Override
        public GroupHistory createFromParcel(Parcel in) {
            return new GroupHistory(in);
        }

        @Override
        public GroupHistory[] newArray(int size) {
            return new GroupHistory[size];
        }
    };
    /**
     * The owning ParserHistory is neither exposed to JSON nor parcelled, so it is lost on either
     * path and has to be set again afterwards.
     */
    @DatabaseField(foreign = true, columnName = ID_PARSER_HISTORY_FIELD_NAME)
    private ParserHistory ParserHistory;
    @Expose
    @SerializedName(ID_GROUP_FIELD_NAME)
    @DatabaseField(columnName = ID_GROUP_FIELD_NAME, canBeNull = false)
    private String idGroup;
    @Expose
    @SerializedName("Value")
    @DatabaseField(columnName = "Value", canBeNull = false)
    private String Value;

    public GroupHistory() {
    }

    /**
     * Reads idGroup, Value, then id, in the same order writeToParcel writes them.
     */
    private GroupHistory(Parcel in) {
        idGroup = in.readString();
        Value = in.readString();
        id = in.readString();
    }

    public String getIdGroup() {
        return idGroup;
    }

    public ParserHistory getParserHistory() {
        return ParserHistory;
    }

    public String getValue() {
        return Value;
    }

    public void setIdGroup(String idGroup) {
        this.idGroup = idGroup;
    }

    public void setParserHistory(ParserHistory parserHistory) {
        ParserHistory = parserHistory;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(idGroup);
        parcel.writeString(Value);
        parcel.writeString(id);
    }

    @Override
    public HashMap<String, String> deserialize(int gfsKeyPartsLength, Map<String, Object> properties, boolean regenerateUids, HashMap<String, String> uidPairs) {
        this.id = properties.get("id").toString();
        this.idGroup = properties.get("idGroup").toString();
        this.Value = properties.get("Value").toString();
        if (regenerateUids) {
            String newId = UUID.randomUUID().toString();
            uidPairs.put(this.id, newId);
            this.id = newId;
            // Example: with uidPairs holding "a" mapped to "b", an idGroup of "a" becomes "b"; an
            // id not in the map is left unchanged.
            if (uidPairs.containsKey(this.idGroup))
                this.idGroup = uidPairs.get(this.idGroup);
        }
        return uidPairs;
    }
}
