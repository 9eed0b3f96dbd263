package com.tencent.ocr.sdk.common;

import com.tencent.ocr.sdk.entity.OcrSdkBusinessCard;
import com.tencent.ocr.sdk.entity.OcrSdkIdCard;
import com.tencent.ocr.sdk.entity.OcrSdkMlIdCard;
import com.tencent.ocr.sdk.entity.OcrSetting;

/**
 * What to recognise and where to send it. Set the fields, then hand it to
 * OcrSDKKit.initWithConfig.
 */
public class OcrSdkConfig {

    /** "id_card", "bank_card", "business_card" or "ML_id_card". */
    public String ocrType = "bank_card";

    /** For id_card: 0 the front side, anything else the back. */
    public int cardType = 0;

    /**
     * 0: the take-picture button is shown; 1: automatic capture; 2: automatic capture with a
     * timeout that offers manual capture.
     */
    public int modeType = 2;

    /**
     * secretId and secretKey are the account credentials. Keep them out of logs.
     */
    public String secretId;

    public String secretKey;

    /** Temporary token, sent as X-TC-Token when set. */
    public String tempToken;

    /** The API action, e.g. "BankCardOCR". */
    public String action;

    /** The URL the request is posted to. */
    public String resultApiUrl;

    /**
     * Read for ocrType "id_card". businessCard and mlIdCard serve "business_card" and
     * "ML_id_card".
     */
    public OcrSdkIdCard idCard = new OcrSdkIdCard();

    public OcrSdkBusinessCard businessCard = new OcrSdkBusinessCard();

    public OcrSdkMlIdCard mlIdCard = new OcrSdkMlIdCard();

    /** Handed to the detection framework as JSON. */
    public OcrSetting ocrSetting = new OcrSetting();

    /**
     * Left untouched, the defaults give a bank card in mode 2. cardType only matters for id_card.
     */
    public String getOcrType() {
        return ocrType;
    }

    public int getCardType() {
        return cardType;
    }

    public int getModeType() {
        return modeType;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getTempToken() {
        return tempToken;
    }

    public String getAction() {
        return action;
    }

    public String getResultApiUrl() {
        return resultApiUrl;
    }

    public OcrSdkIdCard getIdCard() {
        return idCard;
    }

    public OcrSdkBusinessCard getBusinessCard() {
        return businessCard;
    }

    public OcrSdkMlIdCard getMlIdCard() {
        return mlIdCard;
    }
}
