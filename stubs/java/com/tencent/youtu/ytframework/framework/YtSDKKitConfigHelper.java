/*
 * Replacement for the detection framework library of this package, which Maven Central does not
 * serve. Own code written from this project's callers.
 */
package com.tencent.youtu.ytframework.framework;

public class YtSDKKitConfigHelper {

    /**
     * The states YtFSM goes through in a work mode: every mode detects; the mode with a timeout
     * then takes the next frame it is given as it is.
     */
    public static String[] getPipleStateNames(YtSDKKitFramework.YtSDKKitFrameworkWorkMode workMode) {
        if (workMode == YtSDKKitFramework.YtSDKKitFrameworkWorkMode.OCR_AUTO_TIMEOUT) {
            return new String[]{YtFSM.STATE_DETECT, YtFSM.STATE_MANUAL};
        }
        return new String[]{YtFSM.STATE_DETECT};
    }
}
