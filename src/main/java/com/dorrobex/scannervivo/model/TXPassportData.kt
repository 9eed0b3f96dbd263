/*
 * Wraps an optional passport record so it can be parcelled. A leading int flag tells the reader
 * whether a nested record follows.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXPassportData(
    /**
     * Passport response
     */
    var Response: TXPassport?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
        TXPassport.createFromParcel(parcel)
    } else {
        null
    }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 and then the record, or 0 alone, in the layout the constructor expects.
        if (Response != null) {
            parcel.writeInt(1)
            Response!!.writeToParcel(parcel, 0)
        }else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TXPassportData> {
        override fun createFromParcel(parcel: Parcel): TXPassportData {
            return TXPassportData(parcel)
        }

        override fun newArray(size: Int): Array<TXPassportData?> {
            return arrayOfNulls(size)
        }
    }
}
