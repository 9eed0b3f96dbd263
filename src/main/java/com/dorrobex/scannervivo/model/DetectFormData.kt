/*
 * Wraps a single DetectFormResult for Parcel transport; writeToParcel and the Parcel constructor
 * both delegate entirely to DetectFormResult with no flag, so the nested result must be non-null.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectFormData(var result: DetectFormResult) : Parcelable{
    /**
     * Consumes exactly the fields DetectFormResult wrote, leaving the parcel positioned after
     * them.
     */
    constructor(parcel: Parcel) : this(DetectFormResult.CREATOR.createFromParcel(parcel)) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        result.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<DetectFormData> {
        override fun createFromParcel(parcel: Parcel): DetectFormData {
            return DetectFormData(parcel)
        }

        override fun newArray(size: Int): Array<DetectFormData?> {
            return arrayOfNulls(size)
        }
    }
}
