package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

data class Row (
        var id: String,
        var caption: String,
        var isOperation: Boolean,
        var backStep: Int,
        var orderNumber: Int
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readInt(),
            parcel.readInt()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(caption)
        // The boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isOperation) 1 else 0)
        parcel.writeInt(backStep)
        parcel.writeInt(orderNumber)
    }

    companion object CREATOR : Parcelable.Creator<Row> {
        override fun createFromParcel(parcel: Parcel): Row {
            return Row(parcel)
        }

        override fun newArray(size: Int): Array<Row?> {
            return arrayOfNulls(size)
        }
    }
}
