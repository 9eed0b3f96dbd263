/*
 * Carries three optional strings (a page link, an image link and a description) across Intents and
 * Bundles as a Parcelable. The Parcel constructor reads the strings in the same order
 * writeToParcel writes them, so any field change must keep both in step.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class BaiKeInfo(var baike_url:String? = null,var image_url:String? = null,var description:String? = null):Parcelable{
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(baike_url)
        writeString(image_url)
        writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaiKeInfo> = object : Parcelable.Creator<BaiKeInfo> {
            override fun createFromParcel(source: Parcel) = BaiKeInfo(source)
            override fun newArray(size: Int) = arrayOfNulls<BaiKeInfo>(size)
        }
    }
}
