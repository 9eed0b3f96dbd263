/*
 * Builds the headers for a signed JSON POST. It hashes the exact body into a canonical request,
 * then hashes that into a string to sign. It derives a signing key through a chain of HMACs over
 * the date, the service and a fixed terminator, and signs with that key. The caller must send the
 * same body, host and content type, since changing any of them breaks the signature. Each call
 * reads the key pair again and takes a fresh timestamp.
 */
package com.dorrobex.scannervivo

import com.tencent.youtu.ytframework.common.CommonUtils.bytesToHexFun
import com.tencent.youtu.ytframework.common.CommonUtils.hmac256
import com.tencent.youtu.ytframework.common.CommonUtils.sha256Hex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Headers of a TC3-HMAC-SHA256 signed POST to the OCR API. The key pair is a setting (system
 * properties scanner.tc.secret_id and scanner.tc.secret_key).
 */
object SignCalculator {
    private const val HOST = "ocr.tencentcloudapi.com"
    private const val SERVICE = "ocr"
    private const val ALGORITHM = "TC3-HMAC-SHA256"
    private const val CONTENT_TYPE = "application/json; charset=utf-8"

    /**
     * body must be the exact JSON text that is sent, as its hash is part of the signature.
     */
    @JvmStatic
    fun getSignHeader(body: String, region: String, action: String, version: String): Map<String, String> {
        val secretId = System.getProperty("scanner.tc.secret_id", "")
        val secretKey = System.getProperty("scanner.tc.secret_key", "")
        // Whole seconds; the same string is both signed and sent as X-TC-Timestamp, so the two
        // always agree.
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // The scope date must be the UTC day of the timestamp, so a call just after midnight UTC
        // gets the new day even where local time is still on the previous one.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        val date = dateFormat.format(Date(timestamp.toLong() * 1000))

        val signedHeaders = "content-type;host"
        // Fixed path and empty query, then the two header lines in the order signedHeaders lists
        // them; the second newline after host leaves the blank line before the header list.
        val canonicalRequest = "POST\n/\n\n" +
                "content-type:$CONTENT_TYPE\nhost:$HOST\n\n" +
                "$signedHeaders\n" + sha256Hex(body)
        val credentialScope = "$date/$SERVICE/tc3_request"
        val stringToSign = "$ALGORITHM\n$timestamp\n$credentialScope\n" + sha256Hex(canonicalRequest)

        // Each HMAC output keys the next step, so the final key depends on the date, then the
        // service, then the terminator.
        val secretDate = hmac256(("TC3$secretKey").toByteArray(Charsets.UTF_8), date)
        val secretService = hmac256(secretDate, SERVICE)
        val secretSigning = hmac256(secretService, "tc3_request")
        val signature = bytesToHexFun(hmac256(secretSigning, stringToSign))
        val authorization = "$ALGORITHM Credential=$secretId/$credentialScope, " +
                "SignedHeaders=$signedHeaders, Signature=$signature"

        return mapOf(
            "Authorization" to authorization,
            "Content-Type" to CONTENT_TYPE,
            "Host" to HOST,
            "X-TC-Action" to action,
            "X-TC-Timestamp" to timestamp,
            "X-TC-Version" to version,
            "X-TC-Region" to region
        )
    }
}
