package com.tencent.ocr.sdk.entity;

/**
 * Options of the business_card request.
 */
public class OcrSdkBusinessCard {
    /**
     * Defaults to "PROCESSED". Any other value is passed on unchecked here.
     */
    public String retImageType = "PROCESSED";
}
