/*
 * Stores a dated record tied to a parser id, a message text and optionally a message id and phone
 * number in the ParserHistories table, with group, variable and row history children loaded
 * eagerly. deserialize builds the tree from a Gson-style map, parsing the date through the app's
 * DateFormatter and threading an old-to-new id map through every child. The Parcel constructor
 * mirrors writeToParcel field for field and reattaches children to this record.
 */
package com.eldebex.smsparser.parser.entities.models;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;


import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.core.AppContextHolder;

import app.core.ContextProvider;

import app.settings.DateFormatter;

@DatabaseTable(tableName = "ParserHistories")
public class ParserHistory extends BaseEntity {

    public static final String ID_PARSER_FIELD_NAME = "idParser";
    public static final String ID_MESSAGE_FIELD_NAME = "idMessage";
    public static final String DATE_FIELD_NAME = "Date";
    public static final String MESSAGE_FIELD_NAME = "Message";

    /**
     * Indexed, like idMessage and Date, so lookups by these columns use an index.
     */
    @DatabaseField(columnName = ID_PARSER_FIELD_NAME, index = true, canBeNull = false)
    @Expose
    @SerializedName(ID_PARSER_FIELD_NAME)
    private String idParser;

    @DatabaseField(columnName = ID_MESSAGE_FIELD_NAME, index = true, canBeNull = true)
    @Expose
    @SerializedName(ID_MESSAGE_FIELD_NAME)
    private Long idMessage;

    @DatabaseField(columnName = DATE_FIELD_NAME, index = true, canBeNull = false)
    @Expose
    @SerializedName(DATE_FIELD_NAME)
    private Date Date;

    @DatabaseField(columnName = MESSAGE_FIELD_NAME, canBeNull = false)
    @Expose
    @SerializedName(MESSAGE_FIELD_NAME)
    private String Message;

    @DatabaseField(columnName = "PhoneNumber", canBeNull = true)
    @Expose
    @SerializedName("PhoneNumber")
    private String PhoneNumber;

    /**
     * Required column, filled by deserialize from a Gson Double narrowed with intValue.
     */
    @DatabaseField(columnName = "Type", canBeNull = false)
    @Expose
    @SerializedName("Type")
    private Integer Type;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("GroupHistories")
    private Collection<GroupHistory> GroupHistories;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("VariableHistories")
    private Collection<VariableHistory> VariableHistories;

    @ForeignCollectionField(eager = true)
    @Expose
    @SerializedName("RowHistories")
    private Collection<RowHistory> RowHistories;

    // region Overides

    public ParserHistory() {
    }

    /**
     * Needs id, idParser, Date, Message and Type in the map, since these are read without a
     * containsKey check; idMessage and PhoneNumber are optional. Returns the same exparr, extended
     * by every child.
     */
    @Override
    public HashMap<String, String> deserialize(int userId, Map<String, Object> entityMap, boolean isCopy, HashMap<String, String> exparr) {
        this.id = entityMap.get("id").toString();

        this.idParser = entityMap.get("idParser").toString();
        // The date string is parsed by the DateFormatter that ContextProvider supplies for the
        // application context, so that context must be set before deserializing.
        ContextProvider companion = DateFormatter.PROVIDER;
        Context context = AppContextHolder.context;
        if (context == null) {
            // throwUninitializedPropertyAccessException always throws, so the throw null after it
            // is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        this.Date = ((DateFormatter) companion.getInstance(context)).parse(entityMap.get("Date").toString());
        this.Message = entityMap.get("Message").toString();
        // Numbers arrive as Double: 2.0 becomes 2 for Type, and idMessage is narrowed with
        // longValue.
        this.Type = ((Double) entityMap.get("Type")).intValue();
        if (entityMap.containsKey("idMessage")) {
            this.idMessage = ((Double) entityMap.get("idMessage")).longValue();
        }
        // For a copy the record takes a random id and records old to new. It also follows its
        // parser to a new id when that parser was remapped earlier in the same map: with A to B
        // recorded, idParser A becomes B.
        if (isCopy) {
            String uid = UUID.randomUUID().toString();
            exparr.put(this.id, uid);
            this.id = uid;
            if (exparr.containsKey(this.idParser)) {
                this.idParser = exparr.get(this.idParser);
            }
        }
        if (entityMap.containsKey("PhoneNumber"))
            this.PhoneNumber = entityMap.get("PhoneNumber").toString();

        // A missing or empty list leaves the collection untouched; each child gets this record as
        // parent and the shared map, and its returned map is merged back.
        if (entityMap.containsKey("GroupHistories") && ((ArrayList<Map<String, Object>>) entityMap.get("GroupHistories")).size() > 0) {
            ArrayList<GroupHistory> GroupHistories = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("GroupHistories")) {
                GroupHistory coll = new GroupHistory();
                coll.setParserHistory(this);
                exparr.putAll(coll.deserialize(userId, col_map, isCopy, exparr));
                GroupHistories.add(coll);
            }
            this.GroupHistories = GroupHistories;
        }
        if (entityMap.containsKey("VariableHistories") && ((ArrayList<Map<String, Object>>) entityMap.get("VariableHistories")).size() > 0) {
            ArrayList<VariableHistory> VariableHistories = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("VariableHistories")) {
                VariableHistory coll = new VariableHistory();
                coll.setParserHistory(this);
                exparr.putAll(coll.deserialize(userId, col_map, isCopy, exparr));
                VariableHistories.add(coll);
            }
            this.VariableHistories = VariableHistories;
        }
        if (entityMap.containsKey("RowHistories") && ((ArrayList<Map<String, Object>>) entityMap.get("RowHistories")).size() > 0) {
            ArrayList<RowHistory> RowHistories = new ArrayList<>();
            for (Map<String, Object> col_map : (ArrayList<Map<String, Object>>) entityMap.get("RowHistories")) {
                RowHistory coll = new RowHistory();
                coll.setParserHistory(this);
                exparr.putAll(coll.deserialize(userId, col_map, isCopy, exparr));
                RowHistories.add(coll);
            }
            this.RowHistories = RowHistories;
        }
        return exparr;
    }
    // endregion

    // region Params

    public Date getDate() {
        return Date;
    }

    public Collection<GroupHistory> getGroupHistories() {
        return GroupHistories;
    }

    public Long getIdMessage() {
        return idMessage;
    }

    public String getIdParser() {
        return idParser;
    }

    public String getMessage() {
        return Message;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public Collection<RowHistory> getRowHistories() {
        return RowHistories;
    }

    public int getType() {
        return Type;
    }

    public Collection<VariableHistory> getVariableHistories() {
        return VariableHistories;
    }
    // endregion

    // region Methods

    private ParserHistory(Parcel in) {
        // Reads in the exact order of writeToParcel; any change must be made on both sides.
        this.idParser = in.readString();
        long tmpDate = in.readLong();
        // -1 stands for a null Date, matching the writer.
        this.Date = tmpDate == -1 ? null : new Date(tmpDate);
        this.Message = in.readString();
        this.PhoneNumber = in.readString();
        this.Type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idMessage = (Long) in.readValue(Long.class.getClassLoader());
        this.id = in.readString();

        // Children come back without a parent, so each is pointed at this record.
        this.GroupHistories = unparcelCollection(in, GroupHistory.CREATOR);
        if (this.GroupHistories != null)
            for (GroupHistory groupHistory : this.GroupHistories)
                groupHistory.setParserHistory(this);
        this.VariableHistories = unparcelCollection(in, VariableHistory.CREATOR);
        if (this.VariableHistories != null)
            for (VariableHistory variableHistory : this.VariableHistories)
                variableHistory.setParserHistory(this);
        this.RowHistories = unparcelCollection(in, RowHistory.CREATOR);
        if (this.RowHistories != null)
            for (RowHistory rowHistory : this.RowHistories)
                rowHistory.setParserHistory(this);
    }

    /**
     * Lets Android rebuild a ParserHistory from a parcel through the private constructor.
     */
    public static final Parcelable.Creator<ParserHistory> CREATOR = new Parcelable.Creator<ParserHistory>() {
        @Override
        public ParserHistory createFromParcel(Parcel in) {
            return new ParserHistory(in);
        }

        @Override
        public ParserHistory[] newArray(int size) {
            return new ParserHistory[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.idParser);
        // A null Date is written as -1 because writeLong cannot carry null.
        out.writeLong(Date != null ? Date.getTime() : -1);
        out.writeString(this.Message);
        out.writeString(this.PhoneNumber);
        out.writeValue(this.Type);
        out.writeValue(this.idMessage);
        out.writeString(this.id);

        // Child collections follow the scalars in group, variable, row order, the same order the
        // constructor reads.
        parcelCollection(out, this.GroupHistories);
        parcelCollection(out, this.VariableHistories);
        parcelCollection(out, this.RowHistories);
    }

    public void setDate(Date logdate) {
        this.Date = logdate;
    }

    public void setGroupHistories(Collection<GroupHistory> groupHistories) {
        this.GroupHistories = groupHistories;
    }

    public void setIdMessage(Long idMessage) {
        this.idMessage = idMessage;
    }

    public void setIdParser(String idParser) {
        this.idParser = idParser;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.PhoneNumber = phoneNumber;
    }

    public void setRowHistories(Collection<RowHistory> rowHistories) {
        this.RowHistories = rowHistories;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setVariableHistories(Collection<VariableHistory> variableHistories) {
        this.VariableHistories = variableHistories;
    }

    // endregion
}
