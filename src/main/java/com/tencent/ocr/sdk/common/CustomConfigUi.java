/*
 * Holds the caller's look options for the detection screen as public fields read through plain
 * getters. Int options start at getInitIntValue(), Integer.MIN_VALUE, which readers compare
 * against to tell "not set" from a chosen value; OcrDialogView.setPositiveTextColor is one such
 * check. String options stay null until set.
 */
package com.tencent.ocr.sdk.common;

/**
 * Optional look of the detection screen. Int options left at getInitIntValue() keep the SDK's
 * own look.
 */
public class CustomConfigUi {

    /**
     * As an ARGB colour Integer.MIN_VALUE is 0x80000000, so that one colour cannot be chosen for a
     * colour option; it always reads as unset.
     */
    public static int getInitIntValue() {
        return Integer.MIN_VALUE;
    }

    /**
     * Defaults to showing the bar, and removeAlbum defaults to keeping the album button, so an
     * untouched instance changes neither.
     */
    public boolean showTitleBar = true;

    public String titleBarText;

    /** Background of the title bar. */
    public int titleColor = 0xFF303030;

    public boolean removeAlbum = false;

    public int cardFrameColor = getInitIntValue();

    public int takePicturesResId = getInitIntValue();

    public int imageSelectResId = getInitIntValue();

    public int lightImageOnResId = getInitIntValue();

    public int lightImageOffResId = getInitIntValue();

    public int successRemindTextColor = getInitIntValue();

    /** Replaces the message of the switch-mode dialog when set. */
    public String remindDialogText;

    public int remindConfirmColor = getInitIntValue();

    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public String getTitleBarText() {
        return titleBarText;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public boolean isRemoveAlbum() {
        return removeAlbum;
    }

    public int getCardFrameColor() {
        return cardFrameColor;
    }

    public int getTakePicturesResId() {
        return takePicturesResId;
    }

    public int getImageSelectResId() {
        return imageSelectResId;
    }

    public int getLightImageOnResId() {
        return lightImageOnResId;
    }

    public int getLightImageOffResId() {
        return lightImageOffResId;
    }

    public int getSuccessRemindTextColor() {
        return successRemindTextColor;
    }

    public String getRemindDialogText() {
        return remindDialogText;
    }

    public int getRemindConfirmColor() {
        return remindConfirmColor;
    }
}
