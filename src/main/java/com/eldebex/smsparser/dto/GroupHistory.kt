/*
 * Three strings, id, idGroup and value, packed as a Parcelable; CREATOR rebuilds an instance
 * through the Parcel constructor, which reads them back in write order.
 */
package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

data class GroupHistory (
        var id: String,
        var idGroup: String,
        var value: String
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All three fields are strings, so their order here is the only thing telling them apart; it
     * must match the constructor's reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idGroup)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<GroupHistory> {
        override fun createFromParcel(parcel: Parcel): GroupHistory {
            return GroupHistory(parcel)
        }

        override fun newArray(size: Int): Array<GroupHistory?> {
            return arrayOfNulls(size)
        }
    }
}
