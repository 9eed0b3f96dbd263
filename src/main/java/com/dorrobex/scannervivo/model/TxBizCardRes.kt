/*
 * Holds an optional list of BusinessCardInfo and parcels it as a presence flag, a count and then
 * each element written in turn. It reads them back in the same order through
 * BusinessCardInfo.CREATOR.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class TxBizCardRes(
    var BusinessCardInfos: List<BusinessCardInfo>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TxBizCardRes> {
        override fun createFromParcel(parcel: Parcel): TxBizCardRes {
            return TxBizCardRes(
                if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    // The list is presized to the count just read; an empty list still writes flag
                    // 1 and size 0, so it comes back as an empty list, not null.
                    val res = ArrayList<BusinessCardInfo>(size)
                    while (size-- != 0) {
                        res.add(BusinessCardInfo.CREATOR.createFromParcel(parcel))
                    }
                    res
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<TxBizCardRes?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        BusinessCardInfos?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { info ->
                info.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }
}
