/*
 * Parcelable wrapper for one detected text string, written and read as a single parcel string, so
 * a null value also survives the round trip.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectWordResult(
    var words: String?): Parcelable {
    /**
     * Writes no flag, so each result takes exactly one string in DetectWordData's parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(words)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectWordResult> {
        override fun createFromParcel(parcel: Parcel): DetectWordResult {
            return DetectWordResult(parcel.readString())
        }

        override fun newArray(size: Int): Array<DetectWordResult?> {
            return arrayOfNulls(size)
        }
    }
}
