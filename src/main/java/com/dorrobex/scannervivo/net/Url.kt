package com.dorrobex.scannervivo.net

import com.dorrobex.scannervivo.model.Image2Txt

/**
 * Recognition endpoints and the token URLs. The client credentials are settings (system
 * properties scanner.baidu.client_id and scanner.baidu.client_secret), not part of the code.
 */
object Url {

    /**
     * Object recognition: the reply is an ImageDetectData.
     */
    @JvmStatic
    fun getAdvancedGeneral(): Image2Txt {
        return Image2Txt("https://aip.baidubce.com/rest/2.0/image-classify/v2/advanced_general", "拍照识物")
    }

    /**
     * Both token getters return the same URL, so one client id and secret serve both object and
     * text recognition.
     */
    @JvmStatic
    fun getImageToObjectTokenUrl(): String {
        return tokenUrl()
    }

    @JvmStatic
    fun getImageToTextTokenUrl(): String {
        return tokenUrl()
    }

    private fun tokenUrl(): String {
        // The properties are read on each call, so a changed setting applies to the next token
        // request.
        return "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials" +
                "&client_id=" + System.getProperty("scanner.baidu.client_id", "") +
                "&client_secret=" + System.getProperty("scanner.baidu.client_secret", "")
    }
}
