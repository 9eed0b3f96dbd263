/*
 * Parcels five values, result_data, percent, request_id, ret_code and ret_msg, as strings with one
 * int in the fourth slot; the Parcel constructor reads them back by position, so both sides must
 * keep the same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectFormResult(var result_data: String, var percent: String, var request_id: String, var ret_code: Int, var ret_msg: String) : Parcelable {
    /**
     * Each string read is asserted non-null with !!, which matches the non-null constructor
     * parameter types.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result_data)
        parcel.writeString(percent)
        parcel.writeString(request_id)
        parcel.writeInt(ret_code)
        parcel.writeString(ret_msg)
    }

    companion object CREATOR : Parcelable.Creator<DetectFormResult> {
        override fun createFromParcel(parcel: Parcel): DetectFormResult {
            return DetectFormResult(parcel)
        }

        override fun newArray(size: Int): Array<DetectFormResult?> {
            return arrayOfNulls(size)
        }
    }
}
