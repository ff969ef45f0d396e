package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Value of one row for a parsed message. date is in epoch milliseconds.
 */
data class RowHistory (
        var id: String,
        var idRow: String,
        var date: Long,
        var value: String
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idRow)
        parcel.writeLong(date)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<RowHistory> {
        override fun createFromParcel(parcel: Parcel): RowHistory {
            return RowHistory(parcel)
        }

        override fun newArray(size: Int): Array<RowHistory?> {
            return arrayOfNulls(size)
        }
    }
}
