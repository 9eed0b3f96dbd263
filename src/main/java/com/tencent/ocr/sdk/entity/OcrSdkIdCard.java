package com.tencent.ocr.sdk.entity;

/**
 * Options of the id_card request; each goes into the request's Config as "true"/"false".
 */
public class OcrSdkIdCard {
    /**
     * All off by default, so an untouched OcrSdkIdCard sends every option as "false".
     */
    public boolean cropIdCard = false;
    public boolean copyWarn = false;
    public boolean borderCheckWarn = false;
    public boolean reshootWarn = false;
    public boolean detectPsWarn = false;
    public boolean tempIdWarn = false;
    public boolean invalidDateWarn = false;
    public boolean quality = false;
    public boolean cropPortrait = false;
    public boolean multiCardDetect = false;
    public boolean reflectWarn = false;
}
