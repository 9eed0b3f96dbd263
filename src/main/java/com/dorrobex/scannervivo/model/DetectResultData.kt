package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The words_result map of a card reply: each key is a field label holding its words. The ID card
 * uses the first six keys, the driving licence the rest plus 住址 and 性别.
 */
data class DetectResultData(
    var 姓名: DetectWordResult?,
    var 性别: DetectWordResult?,
    var 民族: DetectWordResult?,
    var 出生: DetectWordResult?,
    var 住址: DetectWordResult?,
    var 公民身份号码: DetectWordResult?,
    var 准驾车型: DetectWordResult?,
    var 至: DetectWordResult?,
    var 出生日期: DetectWordResult?,
    var 证号: DetectWordResult?,
    var 初次领证日期: DetectWordResult?,
    var 国籍: DetectWordResult?,
    var 有效期限: DetectWordResult?
) : Parcelable {
    /**
     * Adding, removing or reordering a property needs the same change here, in the Array size 13
     * and in the constructor call below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each field in constructor order: 1 and the words, or 0 for null.
        listOf(姓名, 性别, 民族, 出生, 住址, 公民身份号码, 准驾车型, 至, 出生日期, 证号, 初次领证日期, 国籍, 有效期限).forEach {
            if (it != null) {
                parcel.writeInt(1)
                it.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DetectResultData> {
        /**
         * Reads the 13 flag-and-value pairs that writeToParcel wrote. A count mismatch shifts
         * every later field.
         */
        override fun createFromParcel(parcel: Parcel): DetectResultData {
            // Array fills its items in index order, so they are read back in the written order.
            val r = Array(13) { if (parcel.readInt() != 0) DetectWordResult.createFromParcel(parcel) else null }
            return DetectResultData(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9], r[10], r[11], r[12])
        }

        override fun newArray(size: Int): Array<DetectResultData?> {
            return arrayOfNulls(size)
        }
    }
}
