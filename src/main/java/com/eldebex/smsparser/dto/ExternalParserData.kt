package com.eldebex.smsparser.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A parser exchanged with an extension as JSON. idExternal and time identify an imported
 * parser, and are null on export.
 */
data class ExternalParserData (
        var id: String,
        var idExternal: String?,
        var time: Long?,
        var caption: String,
        var json: String
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null id, caption or json
     * comes back as an empty string; idExternal and time stay nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readValue(Long::class.java.classLoader) as? Long,
            parcel.readString() ?: "",
            parcel.readString() ?: ""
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
        parcel.writeString(json)
    }

    companion object CREATOR : Parcelable.Creator<ExternalParserData> {
        override fun createFromParcel(parcel: Parcel): ExternalParserData {
            return ExternalParserData(parcel)
        }

        override fun newArray(size: Int): Array<ExternalParserData?> {
            return arrayOfNulls(size)
        }
    }
}
