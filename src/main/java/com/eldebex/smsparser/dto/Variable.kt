/*
 * Holds one variable's settings (id, cumulative flag, caption, default value, order number, type
 * and an optional date-time format) and moves them through Android Parcels. The fields are written
 * and read in one fixed order.
 */
package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

 data class Variable (
         var id: String,
         var isCumulative: Boolean,
         var caption: String,
         var defaultValue: String,
         var orderNumber: Int,
         var type: Int,
         var dateTimeFormat: String?
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string for a
     * non-null field becomes an empty string, while dateTimeFormat may stay null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readByte() != 0.toByte(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()
    )

    /**
     * 0 means the parceled contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The Boolean is stored as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        parcel.writeByte(if (isCumulative) 1 else 0)
        parcel.writeString(caption)
        parcel.writeString(defaultValue)
        parcel.writeInt(orderNumber)
        parcel.writeInt(type)
        parcel.writeString(dateTimeFormat)
    }

    /**
     * It must be named CREATOR so Android can find it and rebuild Variable objects from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Variable> {
        override fun createFromParcel(parcel: Parcel): Variable {
            return Variable(parcel)
        }

        override fun newArray(size: Int): Array<Variable?> {
            return arrayOfNulls(size)
        }
    }
}
