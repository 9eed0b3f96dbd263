package com.dorrobex.scannervivo

/**
 * The asset URL is meant for a WebView; it is not a path on disk.
 */
object UrlConst {
    /**
     * The privacy page shipped in the app's assets.
     */
    @JvmStatic
    fun getAppPrivacy(): String = "file:///android_asset/privacy.html"
}
