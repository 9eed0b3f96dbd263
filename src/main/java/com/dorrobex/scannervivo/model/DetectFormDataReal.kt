/*
 * Carries one file URL string through a Parcel as its only written value.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectFormDataReal(var file_url: String) : Parcelable {
    /**
     * The !! throws NullPointerException if the parcel holds a null string at this position, which
     * keeps file_url non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(file_url)
    }

    companion object CREATOR : Parcelable.Creator<DetectFormDataReal> {
        override fun createFromParcel(parcel: Parcel): DetectFormDataReal {
            return DetectFormDataReal(parcel)
        }

        override fun newArray(size: Int): Array<DetectFormDataReal?> {
            return arrayOfNulls(size)
        }
    }
}
