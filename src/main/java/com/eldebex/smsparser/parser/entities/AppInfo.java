/*
 * Parcelable entity pairing an app's title with its package name, with BaseEntity's id and
 * Prepared flag carried along.
 */
package com.eldebex.smsparser.parser.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class AppInfo extends BaseEntity {
    public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String Title;
    public String PackageName;

    public AppInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: Title, PackageName, id, then
     * Prepared as a byte, where any non-zero value means true.
     */
    public AppInfo(Parcel in) {
        Title = in.readString();
        PackageName = in.readString();
        id = in.readString();
        Prepared = in.readByte() != 0;
    }

    /**
     * Leaves id and Prepared at their BaseEntity defaults.
     */
    public AppInfo(String title, String packageName) {
        Title = title;
        PackageName = packageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(PackageName);
        dest.writeString(id);
        dest.writeByte(Prepared ? (byte) 1 : 0);
    }

    /**
     * Returns the title, so any view that prints the object shows the app's title, or "null" when
     * no title is set.
     */
    @Override
    public String toString() {
        return Title;
    }

    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean deserializeChildren, HashMap<String, String> existingPair) {
        return existingPair;
    }
}
