/*
 * Holds one name/value pair as a Parcelable, and either string may be null. writeToParcel writes
 * Name and then Value, and the Parcel constructor reads them back in that order, so the two must
 * change together.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class BusinessCardInfo (var Name:String?,var Value:String?):Parcelable{
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(Name)
        writeString(Value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessCardInfo> = object : Parcelable.Creator<BusinessCardInfo> {
            override fun createFromParcel(source: Parcel) = BusinessCardInfo(source)
            // Returns an array of nulls of the requested length for the caller to fill.
            override fun newArray(size: Int) = arrayOfNulls<BusinessCardInfo>(size)
        }
    }
}
