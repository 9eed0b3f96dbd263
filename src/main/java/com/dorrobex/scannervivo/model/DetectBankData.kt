/*
 * Parcels an optional bank card detection result so it can pass between Android components; the
 * Parcel constructor must read values in exactly the order writeToParcel writes them.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectBankData(var result: DetectBankResult?) : Parcelable {
    /**
     * Reads the 1/0 presence flag first and calls the nested creator only on 1, so a null result
     * comes back as null without reading further.
     */
    constructor(parcel: Parcel) : this(if (parcel.readInt() != 0) DetectBankResult.CREATOR.createFromParcel(parcel) else null) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1/0 marks whether the nested result follows
        val result = this.result
        if (result != null) {
            parcel.writeInt(1)
            result.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DetectBankData> {
        override fun createFromParcel(parcel: Parcel): DetectBankData {
            return DetectBankData(parcel)
        }

        override fun newArray(size: Int): Array<DetectBankData?> {
            return arrayOfNulls(size)
        }
    }


}
