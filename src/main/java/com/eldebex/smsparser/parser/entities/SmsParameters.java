/*
 * Carries one SMS across component boundaries as a Parcelable: the sender number, a number for
 * display, the text and the date. readFromParcel and writeToParcel share one field order:
 * phoneNumber, displayPhoneNumber, message, date. The date is flattened to epoch milliseconds.
 */
package com.eldebex.smsparser.parser.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SmsParameters extends BaseEntity implements Parcelable {
    public String phoneNumber;
    public String displayPhoneNumber;
    public String message;
    public Date date;


    public SmsParameters() {

    }

    /**
     * The shorter constructors leave the omitted number fields null. toString then returns null
     * when phoneNumber was not given.
     */
    public SmsParameters(Date date, String message) {
        this.date = date;
        this.message = message;
    }

    public SmsParameters(Date date, String message, String phoneNumber) {
        this.date = date;
        this.message = message;
        this.phoneNumber = phoneNumber;
    }

    public SmsParameters(Date date, String message, String phoneNumber, String displayPhoneNumber) {
        this.date = date;
        this.message = message;
        this.phoneNumber = phoneNumber;
        this.displayPhoneNumber = displayPhoneNumber;
    }

    private SmsParameters(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<SmsParameters> CREATOR = new Creator<SmsParameters>() {
        @Override
        public SmsParameters createFromParcel(Parcel in) {
            return new SmsParameters(in);
        }

        @Override
        public SmsParameters[] newArray(int size) {
            return new SmsParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        phoneNumber = in.readString();
        displayPhoneNumber = in.readString();
        message = in.readString();
        // Rebuilds the date from milliseconds, so a date written as 1000L reads back as 1000 ms
        // after the epoch.
        date = new Date(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(displayPhoneNumber);
        dest.writeString(message);
        // date must be non-null here; a message without a date throws NullPointerException when
        // parcelled. The string fields may be null.
        dest.writeLong(date.getTime());
    }

    @Override
    public String toString() {
        // Returns the raw number, not displayPhoneNumber, so the text shown matches the stored
        // sender.
        return phoneNumber;
    }

    @Override
    public HashMap<String, String> deserialize(int version, Map<String, Object> map, boolean deserializeChildren, HashMap<String, String> existingPair) {
        // Ignores the map and returns existingPair unchanged, so a restore sets no fields here.
        return existingPair;
    }
}
