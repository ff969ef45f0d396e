package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Computed value of one row, keyed by row id.
 */
data class RowResult (
        var idRow: String,
        var value: String
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(idRow)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<RowResult> {
        override fun createFromParcel(parcel: Parcel): RowResult {
            return RowResult(parcel)
        }

        override fun newArray(size: Int): Array<RowResult?> {
            return arrayOfNulls(size)
        }
    }
}
