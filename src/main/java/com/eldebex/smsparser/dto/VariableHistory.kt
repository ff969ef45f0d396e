/*
 * Holds one value tied to an id and a group id, and moves it through Android Parcels as three
 * strings in a fixed order.
 */
package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

data class VariableHistory (
        var id: String,
        var idGroup: String,
        var value: String
): Parcelable {
    /**
     * Reads the three strings in the order writeToParcel writes them. A null read becomes an empty
     * string, so no field is null after unparceling.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idGroup)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<VariableHistory> {
        override fun createFromParcel(parcel: Parcel): VariableHistory {
            return VariableHistory(parcel)
        }

        override fun newArray(size: Int): Array<VariableHistory?> {
            return arrayOfNulls(size)
        }
    }
}
