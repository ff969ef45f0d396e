/*
 * Parcelable entity pairing a ringtone's display title with its URI kept as a plain string.
 */
package com.eldebex.smsparser.parser.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.HashMap;
import java.util.Map;

public class Ringtone extends BaseEntity {
    public String Title;
    public String Uri;

    public Ringtone() {
    }

    /**
     * Must read in writeToParcel's order: Title, Uri, id, then Prepared as a byte, where non-zero
     * means true.
     */
    public Ringtone(Parcel in) {
        Title = in.readString();
        Uri = in.readString();
        id = in.readString();
        Prepared = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Ringtone> CREATOR = new Parcelable.Creator<Ringtone>() {
        @Override
        public Ringtone createFromParcel(Parcel in) {
            return new Ringtone(in);
        }

        @Override
        public Ringtone[] newArray(int size) {
            return new Ringtone[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Uri);
        dest.writeString(id);
        dest.writeByte(Prepared ? (byte) 1 : 0);
    }

    /**
     * Returns the title so lists of ringtones show readable names.
     */
    @Override
    public String toString() {
        return Title;
    }

    /**
     * Returns existingPair unchanged without reading the map, so restore data sets nothing here.
     */
    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean deserializeChildren, HashMap<String, String> existingPair) {
        return existingPair;
    }
}
