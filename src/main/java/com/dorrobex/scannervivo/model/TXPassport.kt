/*
 * Holds one passport record's fields as strings and lets Android carry it inside a Parcel.
 * writeToParcel writes the fifteen fields in declaration order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must change together.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class TXPassport(
    /**
     * Country
     */
    var Country: String?,

    /**
     * Passport number
     */
    var PassportNo: String,

    /**
     * Gender
     */
    var Sex: String,

    /**
     * Nationality
     */
    var Nationality: String,

    /**
     * Birthday
     */
    var BirthDate: String,

    /**
     * Place of birth
     */
    var BirthPlace: String,

    /**
     * Issue date
     */
    var IssueDate: String,

    /**
     * Place of issue
     */
    var IssuePlace: String,

    /**
     * Expiry date
     */
    var ExpiryDate: String,

    /**
     * Signature
     */
    var Signature: String,

    /**
     * Code Set
     */
    var CodeSet: String?,

    /**
     * Code Crc
     */
    var CodeCrc: String?,

    /**
     * Name
     */
    var Name: String,

    /**
     * Family name
     */
    var FamilyName: String,
    /**
     * First name
     */
    var FirstName: String
) : Parcelable {
    /**
     * Only Country, CodeSet and CodeCrc may come back null. The other reads use !!, so a null
     * string in any of those slots throws a NullPointerException while unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * Each field takes one string slot in order. Adding, removing or reordering a line here
     * without the same change in the Parcel constructor shifts every later field into the wrong
     * property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Country)
        parcel.writeString(PassportNo)
        parcel.writeString(Sex)
        parcel.writeString(Nationality)
        parcel.writeString(BirthDate)
        parcel.writeString(BirthPlace)
        parcel.writeString(IssueDate)
        parcel.writeString(IssuePlace)
        parcel.writeString(ExpiryDate)
        parcel.writeString(Signature)
        parcel.writeString(CodeSet)
        parcel.writeString(CodeCrc)
        parcel.writeString(Name)
        parcel.writeString(FamilyName)
        parcel.writeString(FirstName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion through the CREATOR name to rebuild single instances and typed
     * arrays.
     */
    companion object CREATOR : Parcelable.Creator<TXPassport> {
        override fun createFromParcel(parcel: Parcel): TXPassport {
            return TXPassport(parcel)
        }

        override fun newArray(size: Int): Array<TXPassport?> {
            return arrayOfNulls(size)
        }
    }
}
