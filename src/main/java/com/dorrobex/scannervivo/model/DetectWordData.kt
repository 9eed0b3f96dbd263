/*
 * Parcelable holder for detected word results and their count that puts a 1 or 0 presence flag
 * before each nullable field, so createFromParcel can read the same ints back in the same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectWordData(
    var words_result: List<DetectWordResult>?,
    var words_result_num : Int?): Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, two results write 1, then 2, then one string per result, while a null list
        // writes only 0 and no size.
        if(words_result!=null){
            parcel.writeInt(1)
            parcel.writeInt(words_result!!.size)
            words_result!!.forEach {
                it.writeToParcel(parcel,0)
            }
        }else{
            parcel.writeInt(0)
        }

        if(words_result_num!=null){
            parcel.writeInt(1)
            parcel.writeInt(words_result_num!!)
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectWordData> {
        override fun createFromParcel(parcel: Parcel): DetectWordData {
            var list:ArrayList<DetectWordResult>?=null
            // Reads must follow the write order exactly, and a 0 flag leaves the list null rather
            // than empty.
            if(parcel.readInt()!=0){
                val size=parcel.readInt()
                list= ArrayList(size)
                for (i in 0 until size){
                    list.add(DetectWordResult.createFromParcel(parcel))
                }
            }
            val num:Int?= if(parcel.readInt()!=0){
                parcel.readInt()
            }else{
                null
            }
            return DetectWordData(list,num)
        }

        override fun newArray(size: Int): Array<DetectWordData?> {
            return arrayOfNulls(size)
        }
    }
}
