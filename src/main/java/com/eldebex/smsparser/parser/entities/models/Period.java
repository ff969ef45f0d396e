/*
 * Describes a period stored in the ORMLite table Periods: a start date, an open flag and the id
 * held in idVariable, all persisted and exposed to Gson. deserialize builds an instance from a
 * generic field map and can give it a fresh UUID, recording old-to-new ids in the shared
 * identificatorsMapping so references can be rewritten. The Parcel constructor and writeToParcel
 * move the same fields in one fixed order, and CREATOR rebuilds a Period from a parcel.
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

@DatabaseTable(tableName = "Periods")
public class Period extends BaseEntity {

    public static final String IS_OPEN_FIELD_NAME = "IsOpen";
    public static final String START_DATE__FIELD_NAME = "StartDate";
    public static final String ID_VARIABLE_FIELD_NAME = "idVariable";

    @DatabaseField(columnName = ID_VARIABLE_FIELD_NAME, canBeNull = false)
    @SerializedName(ID_VARIABLE_FIELD_NAME)
    @Expose
    private String idVariable;

    @DatabaseField(columnName = START_DATE__FIELD_NAME, canBeNull = false)
    @SerializedName(START_DATE__FIELD_NAME)
    @Expose
    private Date StartDate;

    /**
     * Carries no ORMLite or Gson annotation and is not written to the parcel, so it lives only in
     * memory.
     */
    private String Value;

    @DatabaseField(columnName = IS_OPEN_FIELD_NAME, canBeNull = false)
    @SerializedName(IS_OPEN_FIELD_NAME)
    @Expose
    private boolean IsOpen;

    public Period() {
    }

    @Override
    public HashMap<String, String> deserialize(
            int version,
            Map<String, Object> fields,
            boolean generateNewId,
            HashMap<String, String> identificatorsMapping) {

        // A missing id, idVariable, StartDate or IsOpen key fails here with a NullPointerException
        // rather than leaving a partial Period.
        id = fields.get("id").toString();

        idVariable = fields.get(ID_VARIABLE_FIELD_NAME).toString();
        StartDate = DateFormatter.PROVIDER.getInstance(AppContextHolder.context).parse(fields.get(START_DATE__FIELD_NAME).toString());
        IsOpen = (boolean) fields.get(IS_OPEN_FIELD_NAME);

        if (generateNewId) {
            String newId = UUID.randomUUID().toString();
            identificatorsMapping.put(id, newId);
            id = newId;

            // Rewritten only if the referenced id was mapped earlier in the same pass; e.g.
            // mapping {v1→n9} turns "v1" into "n9", while an unknown id stays as it is.
            if (identificatorsMapping.containsKey(idVariable))
                idVariable = identificatorsMapping.get(idVariable);
        }

        return identificatorsMapping;
    }

    public String getIdVariable() {
        return idVariable;
    }

    public Date getStartDate() {
        return StartDate;
    }

    public String getValue() {
        return Value;
    }

    public boolean isOpen() {
        return IsOpen;
    }

    public void setIdVariable(String idVariable) {
        this.idVariable = idVariable;
    }

    public void setOpen(boolean open) {
        IsOpen = open;
    }

    public void setStartDate(Date startDate) {
        StartDate = startDate;
    }

    public void setValue(String value) {
        Value = value;
    }

    /**
     * Reads in the order writeToParcel writes; a stored -1 marks a null StartDate.
     */
    private Period(Parcel in) {
        idVariable = in.readString();
        long tmpStartDate = in.readLong();
        StartDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        IsOpen = in.readByte() != 0;
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idVariable);
        dest.writeLong(StartDate != null ? StartDate.getTime() : -1);
        dest.writeByte((byte) (IsOpen ? 1 : 0));
        dest.writeString(id);
    }

    public static final Parcelable.Creator<Period> CREATOR = new Parcelable.Creator<Period>() {
        @Override
        public Period createFromParcel(Parcel in) {
            return new Period(in);
        }

        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
    };
}
