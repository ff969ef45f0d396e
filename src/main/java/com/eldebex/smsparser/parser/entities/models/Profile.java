/*
 * Describes a scheduled profile in the ORMLite table Profiles: a caption, an active flag, a
 * nullable Executed value and two required foreign Expressions, one for the schedule and one for
 * the task. deserialize reads the profile's own fields, optionally assigns it a fresh UUID, then
 * deserializes each nested Expression map with the same shared identificatorsMapping. cloneEntity
 * replaces both expressions with clones, and the Parcel methods nest them as parcelables, so the
 * expressions travel with the profile.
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

@DatabaseTable(tableName = "Profiles")
public class Profile extends BaseEntity {

    public static final String ID_EXECUTED_FIELD_NAME = "Executed";
    public static final String ID_SCHEDULE_EXPRESSION_FIELD_NAME = "idScheduleExpression";
    public static final String ID_TASK_EXPRESSION_FIELD_NAME = "idTaskExpression";
    public static final String IS_ACTIVE_TASK_EXPRESSION_FIELD_NAME = "IsActive";

    @DatabaseField(columnName = "Caption", canBeNull = false)
    @SerializedName("Caption")
    @Expose
    private String Caption;

    @DatabaseField(columnName = IS_ACTIVE_TASK_EXPRESSION_FIELD_NAME, canBeNull = false)
    @SerializedName(IS_ACTIVE_TASK_EXPRESSION_FIELD_NAME)
    @Expose
    private boolean IsActive;

    /**
     * Nullable and not read by deserialize, so it stays null on a deserialized profile.
     */
    @DatabaseField(columnName = ID_EXECUTED_FIELD_NAME, canBeNull = true)
    @SerializedName(ID_EXECUTED_FIELD_NAME)
    @Expose
    private Long Executed;

    /**
     * foreignAutoRefresh makes ORMLite load the referenced Expression whenever the profile is
     * queried, following nested foreign links up to 100 levels.
     */
    @DatabaseField(columnName = ID_SCHEDULE_EXPRESSION_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    @SerializedName("ScheduleExpression")
    @Expose
    private Expression ScheduleExpression;

    @DatabaseField(columnName = ID_TASK_EXPRESSION_FIELD_NAME, canBeNull = false, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    @SerializedName("TaskExpression")
    @Expose
    private Expression TaskExpression;

    /**
     * New profiles start active; deserialize overwrites the flag from the map.
     */
    public Profile() {
        IsActive = true;
    }

    @Override
    public BaseEntity cloneEntity(boolean generateNewId) {
        // The copied expression references are replaced with clones made with the same
        // generateNewId.
        Profile cloneProfile = (Profile) super.cloneEntity(generateNewId);

        if (ScheduleExpression != null)
            cloneProfile.setScheduleExpression((Expression) ScheduleExpression.cloneEntity(generateNewId));

        if (TaskExpression != null)
            cloneProfile.setTaskExpression((Expression) TaskExpression.cloneEntity(generateNewId));

        return cloneProfile;
    }

    @Override
    public HashMap<String, String> deserialize(
            int version,
            Map<String, Object> fields,
            boolean generateNewId,
            HashMap<String, String> identificatorsMapping) {

        id = fields.get("id").toString();

        Caption = fields.get("Caption").toString();
        IsActive = (boolean) fields.get("IsActive");

        // The profile's id is mapped before the expressions are read, so the mapping already holds
        // it while the nested entities are deserialized.
        if (generateNewId) {
            String newId = UUID.randomUUID().toString();
            identificatorsMapping.put(id, newId);
            id = newId;
        }

        // Each nested map becomes a new Expression deserialized with the shared mapping, and
        // whatever mapping it returns is merged back so ids created inside reach later siblings,
        // e.g. TaskExpression sees ids from ScheduleExpression.
        if (fields.containsKey("ScheduleExpression")) {
            Map<String, Object> expressionMap = (Map<String, Object>) fields.get("ScheduleExpression");

            Expression expression = new Expression();
            HashMap<String, String> newMapping =
                    expression.deserialize(version, expressionMap, generateNewId, identificatorsMapping);

            identificatorsMapping.putAll(newMapping);

            ScheduleExpression = expression;
        }

        if (fields.containsKey("TaskExpression")) {
            Map<String, Object> expressionMap = (Map<String, Object>) fields.get("TaskExpression");

            Expression expression = new Expression();
            HashMap<String, String> newMapping =
                    expression.deserialize(version, expressionMap, generateNewId, identificatorsMapping);

            identificatorsMapping.putAll(newMapping);

            TaskExpression = expression;
        }

        return identificatorsMapping;

    }

    public String getCaption() {
        return Caption;
    }

    public Long getExecuted() {
        return Executed;
    }

    public Expression getScheduleExpression() {
        return ScheduleExpression;
    }

    public Expression getTaskExpression() {
        return TaskExpression;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean active) {
        IsActive = active;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setScheduleExpression(Expression scheduleExpression) {
        ScheduleExpression = scheduleExpression;
    }

    public void setTaskExpression(Expression taskExpression) {
        TaskExpression = taskExpression;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return Caption;
    }

    /**
     * Reads in the order writeToParcel writes; IsActive travels as a 1/0 byte and Executed as a
     * nullable boxed value.
     */
    public Profile(Parcel in) {
        Caption = in.readString();
        IsActive = in.readByte() != 0;
        Executed = (Long) in.readValue(Long.class.getClassLoader());
        ScheduleExpression = in.readParcelable(Expression.class.getClassLoader());
        TaskExpression = in.readParcelable(Expression.class.getClassLoader());
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Caption);
        dest.writeByte((byte) (IsActive ? 1 : 0));
        dest.writeValue(Executed);
        // Expressions are nested as parcelables with flags 0; the constructor reads them back with
        // Expression's class loader.
        dest.writeParcelable(ScheduleExpression, 0);
        dest.writeParcelable(TaskExpression, 0);
        dest.writeString(id);
    }


    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel in) {
            return new Profile(in);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
