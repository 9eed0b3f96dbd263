package com.tencent.ocr.sdk.net;

/**
 * The OCR request could not be built.
 */
public class OcrRequestException extends Exception {
    /**
     * Checked, so every caller that builds a request must handle this case.
     */
    public OcrRequestException(String message) {
        super(message);
    }
}
