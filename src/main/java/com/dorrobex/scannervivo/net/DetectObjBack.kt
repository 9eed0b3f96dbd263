package com.dorrobex.scannervivo.net

/**
 * Result callback for DetectObjTask; onFail is invoked only when the file path is null or empty,
 * never on a compression, token or upload error.
 */
interface DetectObjBack<T> {

    fun onSuccess(data: T)
    fun onFail(msg: String)
}
