/*
 * Defines a task stored in the Tasks table, with a type code, a caption and an optional extension.
 * Like the other models, it can be loaded through ORMLite, rebuilt from a parsed map by
 * deserialize, copied by cloneEntity and parcelled. deserialize hands the shared id-replacement
 * map to the nested Extension, so one import records all its remapped ids in one place.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@DatabaseTable(tableName = "Tasks")
public class Task extends BaseEntity {
    public Task() {
    }

    @Override
    public BaseEntity cloneEntity(boolean isDeep) {
        // Copies via the base class, then replaces the Extension with its own clone made with the
        // same isDeep flag. A task without an extension keeps what the base copy holds.
        Task clone = (Task) super.cloneEntity(isDeep);

        if (Extension != null) {
            clone.setExtension((Extension) Extension.cloneEntity(isDeep));
        }

        return clone;
    }

    public String getCaption() {
        return Caption;
    }

    public Extension getExtension() {
        return Extension;
    }

    /**
     * Unboxes Type, so it throws NullPointerException on a task whose Type was never set.
     */
    public int getType() {
        return Type;
    }

    /**
     * The local Caption shadows the field, so this method never reads or changes the task's own
     * caption. Codes 1 to 11 each map to one string resource, and any other code returns the empty
     * string.
     */
    public String getTypeCaption(Context context) {
        String Caption = "";

        // string resource ids of the task type captions
        switch (getType()) {
            case 1:
                Caption = context.getResources().getString(2131886530);
                break;
            case 2:
                Caption = context.getResources().getString(2131886531);
                break;
            case 3:
                Caption = context.getResources().getString(2131886533);
                break;
            case 4:
                Caption = context.getResources().getString(2131886504);
                break;
            case 5:
                Caption = context.getResources().getString(2131886554);
                break;
            case 6:
                Caption = context.getResources().getString(2131886498);
                break;
            case 7:
                Caption = context.getResources().getString(2131886551);
                break;
            case 8:
                Caption = context.getResources().getString(2131886445);
                break;
            case 9:
                Caption = context.getResources().getString(2131886501);
                break;
            case 10:
                Caption = context.getResources().getString(2131886510);
                break;
            case 11:
                Caption = context.getResources().getString(2131886532);
                break;
        }

        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public void setExtension(Extension extension) {
        Extension = extension;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Required type code that getTypeCaption switches on.
     */
    @Expose
    @SerializedName(value = "Type")
    @DatabaseField(columnName = "Type", canBeNull = false)
    private Integer Type;
    @Expose
    @SerializedName(value = "Caption")
    @DatabaseField(columnName = "Caption", canBeNull = false)
    private String Caption;

    public static final String ID_EXTENSION_FIELD_NAME = "idExtension";
    /**
     * Optional foreign key; ORMLite loads the referenced Extension together with the task, nesting
     * up to 100 levels.
     */
    @Expose
    @SerializedName(value = "Extension")
    @DatabaseField(columnName = ID_EXTENSION_FIELD_NAME, canBeNull = true, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 100)
    private Extension Extension;


    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean UpdateIds, HashMap<String, String> idForReplace) {
        // id, Type and Caption must be present, and Type must be a Double, or this throws.
        id = map.get("id").toString();
        Type = ((Double) map.get("Type")).intValue();
        Caption = map.get("Caption").toString();

        // A fresh UUID replaces the imported id, and the old id is mapped to it in idForReplace,
        // so later entities of the same import can follow the change.
        if (UpdateIds) {
            String nId = UUID.randomUUID().toString();
            idForReplace.put(id, nId);
            id = nId;
        }

        // The nested extension receives the same version, flag and map, and whatever it returns is
        // merged back.
        if (map.containsKey("Extension")) {
            Map<String, Object> extMap = (Map<String, Object>) map.get("Extension");
            Extension ext = new com.eldebex.smsparser.parser.entities.models.Extension();
            Extension = ext;
            idForReplace.putAll(ext.deserialize(version, extMap, UpdateIds, idForReplace));
        }

        return idForReplace;
    }

    @Override
    public String toString() {
        return Caption;
    }

    /**
     * The write order Type, Caption, Extension, id must match the read order of the private Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(Type);
        dest.writeString(Caption);
        dest.writeParcelable(Extension, flags);
        dest.writeString(id);
    }

    private Task(Parcel in) {
        Type = (Integer) in.readValue(Integer.class.getClassLoader());
        Caption = in.readString();
        Extension = in.readParcelable(Extension.class.getClassLoader());
        id = in.readString();
    }

    /**
     * Factory Android uses to rebuild tasks, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
