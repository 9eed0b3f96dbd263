/*
 * Wraps an optional list of DetectAnimalResult entries as a Parcelable and leaves each entry's
 * fields to DetectAnimalResult's own writeToParcel and CREATOR. A null list and an empty list stay
 * distinct: null writes only a 0 flag, while an empty list writes 1 and then a size of 0.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class DetectAnimalData(var result:List<DetectAnimalResult>?):Parcelable{
    // A leading flag tells whether the list is present, followed by its size and items
    constructor(source: Parcel) : this(
        if (source.readInt() != 0) {
            val size = source.readInt()
            // The size read back pre-sizes the list and bounds the item reads, so it must match
            // the count that was written.
            ArrayList<DetectAnimalResult>(size).apply {
                repeat(size) {
                    add(DetectAnimalResult.CREATOR.createFromParcel(source))
                }
            }
        } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // run returns the Unit from forEach, which is non-null, so the elvis branch runs only when
        // result is null. For example, a two-item list writes 1, 2, then the score and name of
        // each item in turn.
        result?.run {
            writeInt(1)
            writeInt(size)
            forEach {
                it.writeToParcel(dest,0)
            }
        }?:
            writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetectAnimalData> = object : Parcelable.Creator<DetectAnimalData> {
            override fun createFromParcel(source: Parcel) = DetectAnimalData(source)
            override fun newArray(size: Int) = arrayOfNulls<DetectAnimalData>(size)
        }
    }
}
