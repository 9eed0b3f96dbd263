package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One code found in the image: its kind (e.g. QR_CODE) and the texts it holds. writeStringList
 * keeps a null list as null.
 */
data class DetectQRResult(
    var type: String?,
    var text: List<String>?): Parcelable {
    /**
     * Writes type, then text; createFromParcel reads them in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeStringList(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectQRResult> {
        override fun createFromParcel(parcel: Parcel): DetectQRResult {
            // createStringArrayList gives back null for a list written as null.
            return DetectQRResult(parcel.readString(), parcel.createStringArrayList())
        }

        override fun newArray(size: Int): Array<DetectQRResult?> {
            return arrayOfNulls(size)
        }
    }
}
