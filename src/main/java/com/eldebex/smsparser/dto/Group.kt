/*
 * Carries a parser group across processes as a Parcelable: Parser writes its groups with
 * writeTypedList and rebuilds them through CREATOR, whose createFromParcel calls the Parcel
 * constructor.
 */
package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

data class Group (
        var id: String,
        var caption: String,
        var defaultValue: String,
        var orderNumber: Int,
        var type: Int,
        var dateTimeFormat: String?
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string, except dateTimeFormat, which stays nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must write in exactly the order the Parcel constructor reads; adding, removing or reordering
     * a field in only one of the two shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(caption)
        parcel.writeString(defaultValue)
        parcel.writeInt(orderNumber)
        parcel.writeInt(type)
        parcel.writeString(dateTimeFormat)
    }

    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            return Group(parcel)
        }

        /**
         * Returns an array of nulls for the caller to fill.
         */
        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }
}
