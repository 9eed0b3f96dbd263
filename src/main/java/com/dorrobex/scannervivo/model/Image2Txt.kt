/*
 * Parcelable pair of an endpoint URL and its title, read back from an Intent extra by
 * CameraActivity.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A recognition endpoint and the title shown for it; url is written before title.
 */
data class Image2Txt(var url: String?, var title: String?) : Parcelable {
    /**
     * Either string may be null, and writeString and readString carry null through unchanged.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(title)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image2Txt> = object : Parcelable.Creator<Image2Txt> {
            override fun createFromParcel(source: Parcel) = Image2Txt(source)
            override fun newArray(size: Int) = arrayOfNulls<Image2Txt>(size)
        }
    }
}
