package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Parser passed to extensions. idExternal and time are null for parsers not imported
 * through ExternalParserData.
 */
data class Parser (
        var id: String,
        var idExternal: String?,
        var time: Long?,
        var caption: String,
        var identifier: String?,
        var isExpression: Boolean,
        var image: String?,
        var phones: ArrayList<Phone>,
        var groups: ArrayList<Group>,
        var variables: ArrayList<Variable>,
        var rows: ArrayList<Row>
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null id or caption comes
     * back as an empty string, the other strings and time stay nullable, and a null list comes
     * back as an empty list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readByte() != 0.toByte(),
            parcel.readString(),
            parcel.createTypedArrayList(Phone.CREATOR) ?: ArrayList(),
            parcel.createTypedArrayList(Group.CREATOR) ?: ArrayList(),
            parcel.createTypedArrayList(Variable.CREATOR) ?: ArrayList(),
            parcel.createTypedArrayList(Row.CREATOR) ?: ArrayList()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(idExternal)
        // writeValue keeps a null time distinct from 0.
        parcel.writeValue(time)
        parcel.writeString(caption)
        parcel.writeString(identifier)
        // The boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isExpression) 1 else 0)
        parcel.writeString(image)
        // Lists are written with writeTypedList and read back with createTypedArrayList.
        parcel.writeTypedList(phones)
        parcel.writeTypedList(groups)
        parcel.writeTypedList(variables)
        parcel.writeTypedList(rows)
    }

    companion object CREATOR : Parcelable.Creator<Parser> {
        override fun createFromParcel(parcel: Parcel): Parser {
            return Parser(parcel)
        }

        override fun newArray(size: Int): Array<Parser?> {
            return arrayOfNulls(size)
        }
    }
}
