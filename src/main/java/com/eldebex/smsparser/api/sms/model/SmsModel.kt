package com.eldebex.smsparser.api.sms.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One SMS returned by the SMS service. data is the message time in epoch milliseconds.
 */
data class SmsModel (
        var address: String,
        var body: String,
        var data: Long
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null string comes back as
     * an empty string.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(body)
        parcel.writeLong(data)
    }

    companion object CREATOR : Parcelable.Creator<SmsModel> {
        override fun createFromParcel(parcel: Parcel): SmsModel {
            return SmsModel(parcel)
        }

        override fun newArray(size: Int): Array<SmsModel?> {
            return arrayOfNulls(size)
        }
    }
}
