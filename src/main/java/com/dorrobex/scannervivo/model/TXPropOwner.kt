/*
 * Holds one property ownership record of six nullable strings and makes it Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: Owner, Possession,
 * RegisterTime, Purpose, Nature, Location.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXPropOwner(
    var Owner: String?,
    var Possession: String?,
    var RegisterTime: String?,
    var Purpose: String?,
    var Nature: String?,
    var Location: String?
) : Parcelable {
    /**
     * Every field accepts null, so a null string slot is passed through and never throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * The write order must match the constructor's read order, or values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Owner)
        parcel.writeString(Possession)
        parcel.writeString(RegisterTime)
        parcel.writeString(Purpose)
        parcel.writeString(Nature)
        parcel.writeString(Location)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TXPropOwner> {
        override fun createFromParcel(parcel: Parcel): TXPropOwner {
            return TXPropOwner(parcel)
        }

        override fun newArray(size: Int): Array<TXPropOwner?> {
            return arrayOfNulls(size)
        }
    }
}
