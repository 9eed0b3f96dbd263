package com.dorrobex.scannervivo.net

/**
 * Result callback for DetectObjTask; onFail is invoked when the file path is null or empty, and
 * with the error's message when compression, the token or the upload fails.
 */
abstract class DetectObjBack<T> {

    abstract fun onSuccess(data: T?)
    abstract fun onFail(msg: String?)
}
