/*
 * Wraps a single DetectResultData for Parcel transport with no presence flag, so words_result must
 * be non-null, and the reading constructor hands the parcel straight to DetectResultData's
 * creator.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectDriverData(var words_result: DetectResultData) : Parcelable {
    constructor(parcel: Parcel) : this(DetectResultData.CREATOR.createFromParcel(parcel)) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        words_result.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<DetectDriverData> {
        override fun createFromParcel(parcel: Parcel): DetectDriverData {
            return DetectDriverData(parcel)
        }

        override fun newArray(size: Int): Array<DetectDriverData?> {
            return arrayOfNulls(size)
        }
    }
}
