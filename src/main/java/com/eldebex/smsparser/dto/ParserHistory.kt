package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * One parsed message. date is in epoch milliseconds, and parserCaption is the caption of
 * the parser identified by idParser (empty when not filled in).
 */
data class ParserHistory (
        var id: String,
        var phoneNumber: String?,
        var message: String,
        var date: Long,
        var idParser: String,
        var parserCaption: String,
        var groupHistories: ArrayList<GroupHistory>,
        var variableHistories: ArrayList<VariableHistory>,
        var rowHistories: ArrayList<RowHistory>
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string, except phoneNumber, which stays nullable. A null list comes back as an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.createTypedArrayList(GroupHistory.CREATOR) ?: ArrayList(),
            parcel.createTypedArrayList(VariableHistory.CREATOR) ?: ArrayList(),
            parcel.createTypedArrayList(RowHistory.CREATOR) ?: ArrayList()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(phoneNumber)
        parcel.writeString(message)
        parcel.writeLong(date)
        parcel.writeString(idParser)
        parcel.writeString(parserCaption)
        // Lists are written with writeTypedList and read back with createTypedArrayList.
        parcel.writeTypedList(groupHistories)
        parcel.writeTypedList(variableHistories)
        parcel.writeTypedList(rowHistories)
    }

    companion object CREATOR : Parcelable.Creator<ParserHistory> {
        override fun createFromParcel(parcel: Parcel): ParserHistory {
            return ParserHistory(parcel)
        }

        override fun newArray(size: Int): Array<ParserHistory?> {
            return arrayOfNulls(size)
        }
    }
}
