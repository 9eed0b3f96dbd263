/*
 * Wraps an optional property ownership record for parcelling. An int flag written first says
 * whether the nested record follows.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXPropOwnerData(
    var Response: TXPropOwner?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) {
            TXPropOwner.CREATOR.createFromParcel(parcel)
        } else {
            null
        }


    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes 1 followed by the record, or just 0 when Response is null.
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

    companion object CREATOR : Parcelable.Creator<TXPropOwnerData> {
        override fun createFromParcel(parcel: Parcel): TXPropOwnerData {
            return TXPropOwnerData(parcel)
        }

        override fun newArray(size: Int): Array<TXPropOwnerData?> {
            return arrayOfNulls(size)
        }
    }
}
