package com.dorrobex.scannervivo.net

/**
 * Result callback for DetectTxtTask; onFail is invoked only for a null or empty file path, not for
 * network or compression errors.
 */
interface DetectTxtBack<T> {

    fun onSuccess(data: T)
    fun onFail(msg: String)
}
