/*
 * Carries the list of codes found in an image through a Parcel. writeToParcel and
 * CREATOR.createFromParcel mirror each other: first a flag, then, for a non-null list, its size
 * and each DetectQRResult in order. A null list comes back as null and an empty list comes back
 * empty, because the flag tells the two apart.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcel layout: a presence flag (1 or 0), then size and items for codes_result.
 */
data class DetectQRData(
    var codes_result: List<DetectQRResult>?): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val codes_result = this.codes_result
        if (codes_result != null) {
            parcel.writeInt(1)
            parcel.writeInt(codes_result.size)
            codes_result.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectQRData> {
        override fun createFromParcel(parcel: Parcel): DetectQRData {
            var list: ArrayList<DetectQRResult>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The size is read before the items, so exactly that many records are read; for
                // example, size 2 reads two DetectQRResult entries and stops.
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(DetectQRResult.createFromParcel(parcel))
                }
            }
            return DetectQRData(list)
        }

        override fun newArray(size: Int): Array<DetectQRData?> {
            return arrayOfNulls(size)
        }
    }
}
