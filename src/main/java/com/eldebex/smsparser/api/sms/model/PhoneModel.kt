package com.eldebex.smsparser.api.sms.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A phone number with its contact name, which is null when no contact matches.
 */
data class PhoneModel (
        var phone: String,
        var contactName: String?
): Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them. A null phone comes back as an
     * empty string; contactName stays nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(contactName)
    }

    companion object CREATOR : Parcelable.Creator<PhoneModel> {
        override fun createFromParcel(parcel: Parcel): PhoneModel {
            return PhoneModel(parcel)
        }

        override fun newArray(size: Int): Array<PhoneModel?> {
            return arrayOfNulls(size)
        }
    }
}
