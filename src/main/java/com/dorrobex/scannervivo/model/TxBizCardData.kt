/*
 * Wraps an optional TxBizCardRes and parcels it behind a presence flag: 1 followed by the nested
 * object's fields, or 0 alone when it is null.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TxBizCardData(
    var Response: TxBizCardRes?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TxBizCardData> {
        override fun createFromParcel(parcel: Parcel): TxBizCardData {
            return TxBizCardData(
                if (parcel.readInt() != 0) {
                    // The nested fields follow the flag directly in the same Parcel, so reading
                    // must resume at exactly that position.
                    TxBizCardRes.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<TxBizCardData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Response?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }
}
