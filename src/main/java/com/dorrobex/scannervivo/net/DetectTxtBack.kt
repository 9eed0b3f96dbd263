package com.dorrobex.scannervivo.net

/**
 * Result callback for DetectTxtTask; onFail is invoked for a null or empty file path, and with the
 * error's message for network or compression errors.
 */
abstract class DetectTxtBack<T> {

    abstract fun onSuccess(data: T?)
    abstract fun onFail(msg: String?)
}
