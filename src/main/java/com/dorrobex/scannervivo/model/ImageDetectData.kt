/*
 * Parcelable holder for image features and their count: the count goes behind a presence flag, and
 * the non-null feature list is written as its size followed by each ImageFeature, then read back
 * in that same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class ImageDetectData(
    var result_num: Int?,
    var result: List<ImageFeature>): Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if(result_num!=null){
            parcel.writeInt(1)
            parcel.writeInt(result_num!!)
        }else{
            parcel.writeInt(0)
        }
        // No flag is written because result cannot be null, so an empty list writes just 0 and
        // reads back as an empty list.
        parcel.writeInt(result.size)
        result.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageDetectData> {
        override fun createFromParcel(parcel: Parcel): ImageDetectData {
            val num= if(parcel.readInt()!=0){
                parcel.readInt()
            }else{
                null
            }
            val size=parcel.readInt()
            val list= ArrayList<ImageFeature>(size)
            for (i in 0 until size){
                list.add(ImageFeature.createFromParcel(parcel))
            }
            return ImageDetectData(num,list)
        }

        override fun newArray(size: Int): Array<ImageDetectData?> {
            return arrayOfNulls(size)
        }
    }
}
