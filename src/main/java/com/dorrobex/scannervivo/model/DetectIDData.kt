/*
 * Parcelable wrapper around an optional card result. writeToParcel writes 1 and then the nested
 * DetectResultData, or only 0 when there is none. The Parcel constructor reads the same flag back,
 * so both sides must keep this order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectIDData(var words_result: DetectResultData?) : Parcelable {
    /**
     * Reads the 1/0 presence flag written by writeToParcel; a 0 leaves words_result null.
     */
    constructor(parcel: Parcel) : this(if (parcel.readInt() != 0) DetectResultData.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val words_result = this.words_result
        // The flag is what tells the reader whether a nested DetectResultData follows or the value
        // is null.
        if (words_result != null) {
            parcel.writeInt(1)
            words_result.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DetectIDData> {
        override fun createFromParcel(parcel: Parcel): DetectIDData {
            return DetectIDData(parcel)
        }

        override fun newArray(size: Int): Array<DetectIDData?> {
            return arrayOfNulls(size)
        }
    }
}
