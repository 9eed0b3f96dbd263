/*
 * Replacement for the detection framework library of this package, which Maven Central does not
 * serve. Own code written from this project's callers: the hashing helpers used to sign requests.
 */
package com.tencent.youtu.ytframework.common;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    /** SHA-256 of the UTF-8 bytes of s, as lowercase hex. */
    public static String sha256Hex(String s) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return bytesToHexFun(md.digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    /** HMAC-SHA256 of the UTF-8 bytes of msg under key. */
    public static byte[] hmac256(byte[] key, String msg) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(msg.getBytes(StandardCharsets.UTF_8));
    }

    /** Lowercase hex, two digits a byte. */
    public static String bytesToHexFun(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
