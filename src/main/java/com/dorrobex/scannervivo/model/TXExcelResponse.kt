/*
 * Carries table recognition results, a base64 excel payload and a request id through a Parcel. The
 * layout is a presence flag, then, for a non-null list, its size and each TableDetectInfo in
 * order, then Data and RequestId as strings. createFromParcel reads the same sequence back.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 表格识别数据
 */
data class TXExcelResponse(
    /*表格信息*/
    var TableDetections: List<TableDetectInfo>?,
    /*二进制excel文件base64编码*/
    var Data: String?,
    /*唯一请求id*/
    var RequestId: String?
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty list writes flag 1 and size 0, so it comes back as an empty list rather than
        // null.
        val size=TableDetections?.size
        if(size!=null){
            parcel.writeInt(1)
            parcel.writeInt(size)
            val iterator=TableDetections!!.iterator()
            while (iterator.hasNext()){
                iterator.next().writeToParcel(parcel, 0)
            }

        }else{
            parcel.writeInt(0)
        }

        parcel.writeString(Data)
        parcel.writeString(RequestId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TXExcelResponse> {
        override fun createFromParcel(parcel: Parcel): TXExcelResponse {
            val list: ArrayList<TableDetectInfo>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                list = ArrayList(count)
                // Each TableDetectInfo must read exactly what its writeToParcel wrote, or Data and
                // RequestId are read from the wrong position.
                while (count != 0) {
                    list.add(TableDetectInfo.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                list = null
            }
            val data = parcel.readString()
            val requestId = parcel.readString()
            return TXExcelResponse(list, data, requestId)
        }

        override fun newArray(size: Int): Array<TXExcelResponse?> {
            return arrayOfNulls(size)
        }
    }
}
