/*
 * Wraps an optional TXExcelResponse for parceling, with a leading int flag. A null response costs
 * one int, and a present one is followed by its own fields.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXExcelDetectData(
    /*输出*/
    var Response: TXExcelResponse?
):Parcelable  {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 1 = response present, 0 = null
        val response = Response
        if (response != null) {
            parcel.writeInt(1)
            response.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TXExcelDetectData> {
        override fun createFromParcel(parcel: Parcel): TXExcelDetectData {
            return TXExcelDetectData(
                if (parcel.readInt() != 0) TXExcelResponse.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<TXExcelDetectData?> {
            return arrayOfNulls(size)
        }
    }
}
