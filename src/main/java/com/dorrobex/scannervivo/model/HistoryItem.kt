/*
 * Plain data holder pairing an icon id and a name with an integer type.
 */
package com.dorrobex.scannervivo.model

data class HistoryItem(
    var icon: Int,
    var name : String,
    var type: Int
)
