package com.dorrobex.scannervivo

/**
 * JSON body of a signed OCR call: the image as Base64 or as a URL. Gson leaves a null field out.
 */
class TXParams {
    /**
     * The field names are the JSON keys as sent, so keep their capitalisation.
     */
    var ImageBase64: String? = null
    var ImageUrl: String? = null
}
