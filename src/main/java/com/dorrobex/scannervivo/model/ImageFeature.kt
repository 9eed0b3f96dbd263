/*
 * Parcelable record of one feature holding score, optional root, optional baike_info and a
 * required keyword, written field by field and read back in the same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class ImageFeature(
    var score: Float,
    var root: String?,
    var baike_info: BaiKeInfo?,
    var keyword: String): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(score)
        parcel.writeString(root)
        // The 1 or 0 flag tells the reader whether to call BaiKeInfo.CREATOR or leave baike_info
        // null.
        if(baike_info!=null){
            parcel.writeInt(1)
            baike_info!!.writeToParcel(parcel, 0)
        }else{
            parcel.writeInt(0)
        }
        parcel.writeString(keyword)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageFeature> {
        override fun createFromParcel(parcel: Parcel): ImageFeature {
            // Kotlin evaluates these arguments left to right, which matches the write order:
            // score, root, flag, baike_info, keyword.
            return ImageFeature(
                parcel.readFloat(),
                parcel.readString(),
                if(parcel.readInt()!=0){
                   BaiKeInfo.CREATOR.createFromParcel(parcel)
                }else{
                    null
                },
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImageFeature?> {
            return arrayOfNulls(size)
        }
    }
}
