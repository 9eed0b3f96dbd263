/*
 * Groups the cells, titles and optional integer type of a detected table and parcels them as one
 * unit. Each field starts with a presence flag. Lists then add their size and each element's
 * fields inline, with no flag per element, through the element classes' writeToParcel.
 * createFromParcel reads them back through the element CREATORs in the same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class TableDetectInfo(
    var Cells: List<TXTableCell>?,
    var Titles: List<TXTableTitle>?,
    var Type: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TableDetectInfo> {
        override fun createFromParcel(parcel: Parcel): TableDetectInfo {
            return TableDetectInfo(
                if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    val res = ArrayList<TXTableCell>(size)
                    // The post-decrement makes the loop run exactly size times; for example, a
                    // size of 2 reads two cells, and each cell consumes its own fields from the
                    // Parcel.
                    while (size-- != 0) {
                        res.add(TXTableCell.createFromParcel(parcel))
                    }
                    res
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    val res = ArrayList<TXTableTitle>(size)
                    while (size-- != 0) {
                        res.add(TXTableTitle.createFromParcel(parcel))
                    }
                    res
                } else null,
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else null
            )
        }

        override fun newArray(size: Int): Array<TableDetectInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, two cells, null Titles and Type 3 write 1, 2, cell, cell, 0, 1, 3.
        Cells?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { cell ->
                cell.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        Titles?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { title ->
                title.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        Type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }
}
