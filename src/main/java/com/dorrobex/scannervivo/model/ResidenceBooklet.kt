/*
 * Holds the twelve nullable text fields of a recognized residence booklet and moves them across an
 * Android Parcel. writeToParcel writes each field as a string in declaration order, and
 * CREATOR.createFromParcel reads them back by position into the constructor, so both sides must
 * keep the same order and count.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 户口簿识别数据
 */
data class ResidenceBooklet(
    /*户号*/
    var HouseholdNumber: String?,
    /*姓名*/
    var Name: String?,
    /*性别*/
    var Sex: String?,
    /*出生地*/
    var BirthPlace: String?,
    /*民族*/
    var Nation: String?,
    /*籍贯*/
    var NativePlace: String?,
    /*出生日期*/
    var BirthDate: String?,
    /*公民身份号码*/
    var IdCardNumber: String?,
    /*文化程度*/
    var EducationDegree: String?,
    /*公安局机关*/
    var ServicePlace: String?,
    /*与户主关系*/
    var Household: String?,
    /*住址*/
    var Address: String?
):Parcelable {
    /**
     * A null field is written as a null string and read back as null, so absent values survive the
     * round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(HouseholdNumber)
        parcel.writeString(Name)
        parcel.writeString(Sex)
        parcel.writeString(BirthPlace)
        parcel.writeString(Nation)
        parcel.writeString(NativePlace)
        parcel.writeString(BirthDate)
        parcel.writeString(IdCardNumber)
        parcel.writeString(EducationDegree)
        parcel.writeString(ServicePlace)
        parcel.writeString(Household)
        parcel.writeString(Address)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResidenceBooklet> {
        override fun createFromParcel(parcel: Parcel): ResidenceBooklet {
            // Arguments bind by position: the first string read becomes HouseholdNumber and the
            // twelfth becomes Address, so any added field needs a matching write and read at the
            // same place.
            return ResidenceBooklet(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ResidenceBooklet?> {
            return arrayOfNulls(size)
        }
    }
}
