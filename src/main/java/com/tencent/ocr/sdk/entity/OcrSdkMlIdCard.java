package com.tencent.ocr.sdk.entity;

/**
 * Options of the ML_id_card request.
 */
public class OcrSdkMlIdCard {
    /**
     * Off unless the caller sets it.
     */
    public boolean retImage = false;
}
