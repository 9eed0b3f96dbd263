/*
 * Wraps a single optional title text and parcels it as one string, which createFromParcel reads
 * back with the matching readString.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXTableTitle(
    var Text: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TXTableTitle> {
        override fun createFromParcel(parcel: Parcel): TXTableTitle {
            return TXTableTitle(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TXTableTitle?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null Text is carried by the Parcel's own string encoding, so no separate presence flag
        // is written.
        parcel.writeString(Text)
    }
}
