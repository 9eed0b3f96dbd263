/*
 * Holds one detected animal's score and name, both as non-null strings, and moves them through a
 * Parcel with score first and name second.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectAnimalResult(var score:String,var name:String):Parcelable{
    /**
     * The !! asserts make unparcelling throw a NullPointerException if either string was written
     * as null.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(score)
        writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetectAnimalResult> = object : Parcelable.Creator<DetectAnimalResult> {
            override fun createFromParcel(source: Parcel) = DetectAnimalResult(source)
            override fun newArray(size: Int) = arrayOfNulls<DetectAnimalResult>(size)
        }
    }
}
