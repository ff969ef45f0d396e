/*
 * Gives every entity a random UUID string id and the shared behaviour for cloning, equality and
 * parcelling. cloneEntity makes a shallow copy through Object.clone, and subclasses then replace
 * their child collections. parcelCollection and unparcelCollection give subclasses a matched
 * write/read pair for child lists that may be null. Subclasses supply their own map-based
 * deserialize.
 */
package com.eldebex.smsparser.parser.entities.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public abstract class BaseEntity implements Cloneable, Parcelable {
    @DatabaseField(id = true, columnName = ID_FIELD_NAME, canBeNull = false)
    @SerializedName(ID_FIELD_NAME)
    @Expose
    protected String id;
    /**
     * Subclasses use this as ORMLite's maxForeignAutoRefreshLevel on auto-refreshed foreign
     * fields.
     */
    protected final int REFRESH_LEVEL = 100;

    protected boolean Prepared;

    /**
     * Each new instance gets a random UUID, so fresh entities have distinct ids under equals.
     */
    public BaseEntity() {
        id = UUID.randomUUID().toString();
    }
    public BaseEntity cloneEntity() {
        return this.cloneEntity(true);
    }
    /**
     * Object.clone shares all fields, including collections and references, with the original.
     * With regenerateId false the clone keeps the same id and so equals the original under
     * BaseEntity.equals.
     */
    public BaseEntity cloneEntity(boolean regenerateId) {
        try {
        BaseEntity clone = (BaseEntity) super.clone();
        if (regenerateId) {
            clone.setId(UUID.randomUUID().toString());
        }
        return clone;
        } catch (CloneNotSupportedException e) {
            // BaseEntity implements Cloneable, so this is not reached.
            throw new IllegalStateException(e);
        }
    }
    /**
     * Subclasses fill the entity from a generic map. When generateNewId is set they record
     * old-to-new id pairs in ids, and they return that map.
     */
    public abstract HashMap<String, String> deserialize(int nest, Map<String,Object> map, boolean generateNewId, HashMap<String, String> ids);

    public static final String ID_FIELD_NAME = "id";
    public static ArrayList<String> getIds(Collection<? extends BaseEntity> data){
        ArrayList<String> ids = new ArrayList<>();
        for (BaseEntity e : data) {
            ids.add(e.getId());
        }
        return ids;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public boolean equals(Object obj) {
        // True for the same object, or for an object of the same concrete class with an equal id.
        boolean ret = obj == this;
        if (!ret && obj != null && obj.getClass() == this.getClass()) {
            BaseEntity c = (BaseEntity) obj;
            ret = this.id.equals(c.id);
        }
        return ret;
    }
    public String getId() {
        return id;
    }
    public boolean isPrepared() {
        return Prepared;
    }
    /**
     * Writes the size and then the list, or -1 alone for null. unparcelCollection reads in this
     * same order, so the two must change together.
     */
    public <T extends BaseEntity> void parcelCollection(Parcel dest, Collection<T> collection) {
        if (collection != null) {
            dest.writeInt(collection.size());
            ArrayList<T> result = new ArrayList<T>(collection);
            dest.writeTypedList(result);
        } else {
            // -1 marks a null collection
            dest.writeInt(-1);
        }
    }

    public boolean saveToCache()
    {
        return true;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setPrepared(boolean v) {
        Prepared = v;
    }

    /**
     * Reads the count written by parcelCollection. A count of -1 yields null and 0 yields an empty
     * list.
     */
    public <T extends BaseEntity> Collection<T> unparcelCollection(Parcel dest, Parcelable.Creator<T> c) {
        Collection<T> result = null;
        int count = dest.readInt();
        if (count >= 0) {
            result = new ArrayList<>(count);
            dest.readTypedList((List<T>) result, c);
        }

        return result;
    }
}
