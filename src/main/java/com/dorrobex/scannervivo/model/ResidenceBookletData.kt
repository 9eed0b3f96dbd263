/*
 * Wraps an optional ResidenceBooklet so it can go into a Parcel. An int flag is written before the
 * nested booklet and read back first to decide whether a booklet follows.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class ResidenceBookletData(
    /*输出*/
    var Response: ResidenceBooklet?
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 1 = response present, 0 = null
        val response = Response
        if (response != null) {
            parcel.writeInt(1)
            response.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResidenceBookletData> {
        override fun createFromParcel(parcel: Parcel): ResidenceBookletData {
            return ResidenceBookletData(
                if (parcel.readInt() != 0) ResidenceBooklet.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<ResidenceBookletData?> {
            return arrayOfNulls(size)
        }
    }
}
