/*
 * Carries one table cell, made of four optional integer coordinates plus text and type strings,
 * and turns it into an Android Parcel and back through the companion CREATOR. writeToParcel and
 * createFromParcel must handle the fields in the same order, because a Parcel stores no field
 * names.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXTableCell(
    var ColTl: Int?,
    var RowTl: Int?,
    var ColBr: Int?,
    var RowBr: Int?,
    var Text: String?,
    var Type: String?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TXTableCell> {
        override fun createFromParcel(parcel: Parcel): TXTableCell {
            // Each coordinate is read as a presence flag, then its value only when the flag is
            // non-zero, matching the two writes per coordinate in writeToParcel.
            return TXTableCell(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TXTableCell?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present value writes flag 1 and then the value, while a null writes only 0; for
        // example, ColTl = 5 gives 1, 5 and a null ColTl gives 0.
        ColTl?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        RowTl?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        ColBr?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        RowBr?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(Text)
        parcel.writeString(Type)
    }
}
