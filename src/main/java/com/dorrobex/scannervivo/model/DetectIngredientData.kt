package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

/**
 * The items have the same {score, name} shape as the animal reply, so DetectAnimalResult is reused.
 */
data class DetectIngredientData(var result:List<DetectAnimalResult>?):Parcelable{
    // A leading flag tells whether the list is present, followed by its size and items
    constructor(source: Parcel) : this(
        if (source.readInt() != 0) {
            // Each item is read with DetectAnimalResult.CREATOR, so the write side must use that
            // class's writeToParcel with no type header.
            val size = source.readInt()
            ArrayList<DetectAnimalResult>(size).apply {
                repeat(size) {
                    add(DetectAnimalResult.CREATOR.createFromParcel(source))
                }
            }
        } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // run returns the forEach result (Unit, never null), so the elvis branch runs only when
        // result is null.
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
        val CREATOR: Parcelable.Creator<DetectIngredientData> = object : Parcelable.Creator<DetectIngredientData> {
            override fun createFromParcel(source: Parcel) = DetectIngredientData(source)
            override fun newArray(size: Int) = arrayOfNulls<DetectIngredientData>(size)
        }
    }
}
