/*
 * Holds one bank card detection result and writes it to a Parcel as card number, valid date,
 * optional card type and bank name; the Parcel constructor reads them back in that same order.
 */
package com.dorrobex.scannervivo.model

import android.os.Parcel
import android.os.Parcelable

data class DetectBankResult(var bank_card_number: String?, var valid_date: String, var bank_card_type: Int?, var bank_name: String) : Parcelable {
    /**
     * Reads fields in write order; a null valid date or bank name in the parcel throws on !!, and
     * the card type int is read only when its leading flag is nonzero, otherwise it becomes null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bank_card_number)
        parcel.writeString(valid_date)
        // A leading 1/0 marks whether the card type value follows
        val bank_card_type = this.bank_card_type
        if (bank_card_type != null) {
            parcel.writeInt(1)
            parcel.writeInt(bank_card_type)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(bank_name)
    }

    companion object CREATOR : Parcelable.Creator<DetectBankResult> {
        override fun createFromParcel(parcel: Parcel): DetectBankResult {
            return DetectBankResult(parcel)
        }

        override fun newArray(size: Int): Array<DetectBankResult?> {
            return arrayOfNulls(size)
        }
    }
}
