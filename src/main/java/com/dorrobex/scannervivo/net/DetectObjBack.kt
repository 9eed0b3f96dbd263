package com.dorrobex.scannervivo.net

/**
 * Result callback for DetectObjTask; onFail is invoked only when the file path is null or empty,
 * never on a compression, token or upload error.
 */
abstract class DetectObjBack<T> {

    abstract fun onSuccess(data: T?)
    abstract fun onFail(msg: String?)
}
