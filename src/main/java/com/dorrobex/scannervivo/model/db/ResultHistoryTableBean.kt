package com.dorrobex.scannervivo.model.db

/**
 * One saved recognition: the image path, a title, the type code, the reply as JSON and the time
 * in epoch milliseconds.
 */
class ResultHistoryTableBean {
    var localPath: String? = null
    var title: String? = null
    var type: Int = 0
    var result: String? = null
    /**
     * Queries sort on this value, so set it before insert.
     */
    var time: Long = 0
}
