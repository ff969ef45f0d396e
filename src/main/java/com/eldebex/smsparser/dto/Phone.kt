package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

data class Phone (
        var id: String,
        var type: Int,
        var value: String,
        var isExpression: Boolean
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(type)
        parcel.writeString(value)
        // The boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isExpression) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Phone> {
        override fun createFromParcel(parcel: Parcel): Phone {
            return Phone(parcel)
        }

        override fun newArray(size: Int): Array<Phone?> {
            return arrayOfNulls(size)
        }
    }
}
