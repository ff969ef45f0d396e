/*
 * Parcelable pair of a row id and its value, turned into the dto form by
 * Converter.convertRowResult.
 */
package com.eldebex.smsparser.parser.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class RowResult implements Parcelable {
    public static final Parcelable.Creator<RowResult> CREATOR = new Parcelable.Creator<RowResult>() {
        @Override
        public RowResult createFromParcel(Parcel in) {
            return new RowResult(in);
        }

        @Override
        public RowResult[] newArray(int size) {
            return new RowResult[size];
        }
    };

    private String idRow;
    private String Value;

    /**
     * Private, so parcels are read only through CREATOR. It reads idRow then Value, the order
     * writeToParcel writes them.
     */
    private RowResult(Parcel in) {
        idRow = in.readString();
        Value = in.readString();
    }

    public RowResult(String idRow, String value) {
        this.idRow = idRow;
        Value = value;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public RowResult() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idRow);
        dest.writeString(Value);
    }

    public String getIdRow() {
        return idRow;
    }

    public String getValue() {
        return Value;
    }

    public void setIdRow(String idRow) {
        this.idRow = idRow;
    }

    public void setValue(String value) {
        Value = value;
    }
}
