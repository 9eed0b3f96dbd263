/*
 * Applies one map of detection UI events to the fragment's mask view. The keys are handled in a
 * fixed order within one run: ui_tips sets the tip text, ui_action starts focus or changes the
 * frame colors, and a process_action of failed closes the screen and reports the error.
 */
package com.tencent.ocr.sdk.fragment;

import android.graphics.Color;

import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.utils.OcrLog;

import java.util.HashMap;
import java.util.Objects;

public class UiEventRunnable implements Runnable {

    public final OcrDetectFragment ocrFragment;
    public final HashMap uiEvents;

    public UiEventRunnable(OcrDetectFragment fragment, HashMap events) {
        this.ocrFragment = fragment;
        this.uiEvents = events;
    }

    @Override
    public void run() {
        // ui_tips holds the name of a string resource in the app package, and ocr_switch_to_manual
        // is skipped. A name with no matching resource gives id 0, which getString rejects with an
        // exception.
        if (this.uiEvents.containsKey("ui_tips") && !Objects.equals(this.uiEvents.get("ui_tips"), "ocr_switch_to_manual")) {
            int resId = this.ocrFragment.getResources().getIdentifier((String) this.uiEvents.get("ui_tips"), "string", this.ocrFragment.getActivity().getPackageName());
            this.ocrFragment.maskView.setMaskTips(this.ocrFragment.getResources().getString(resId));
        }
        if (this.uiEvents.containsKey("ui_action")) {
            if (Objects.equals(this.uiEvents.get("ui_action"), "need_focus")) {
                OcrLog.InstanceHolder.instance.info("OcrDetectFragment", "action:" + this.uiEvents.get("ui_action"));
                // Only one focus runs at a time, so a need_focus that arrives while focusing is
                // ignored.
                if (!this.ocrFragment.focusing) {
                    OcrDetectFragment.startAutoFocus(this.ocrFragment);
                }
            } else if (Objects.equals(this.uiEvents.get("ui_action"), "not_pass")) {
                this.ocrFragment.maskView.setMaskTipsColor(Color.parseColor("#e94b2c"));
                this.ocrFragment.maskView.setLinePaintColor(this.ocrFragment.getResources().getColor(R.color.txy_red));
            } else if (Objects.equals(this.uiEvents.get("ui_action"), "pass")) {
                // Returns to the colors set in onViewCreated, including any CustomConfigUi
                // overrides.
                this.ocrFragment.maskView.setMaskTipsColor(this.ocrFragment.tipTextColor);
                this.ocrFragment.maskView.setLinePaintColor(this.ocrFragment.frameLineColor);
            } else if (Objects.equals(this.uiEvents.get("ui_action"), "card_not_found")) {
                this.ocrFragment.maskView.setMaskTipsColor(this.ocrFragment.getResources().getColor(R.color.txy_white));
                this.ocrFragment.maskView.setLinePaintColor(Color.WHITE);
            } else if (!Objects.equals(this.uiEvents.get("ui_action"), "ocr_start_manual_mode")
                    && Objects.equals(this.uiEvents.get("ui_action"), "timeout_count_begin")) {
                OcrLog.InstanceHolder.instance.info("OcrDetectFragment", "timeout_count_begin");
            }
        }
        if (this.uiEvents.containsKey("process_action") && Objects.equals(this.uiEvents.get("process_action"), "failed")) {
            // error_code must be an Integer, and it is passed on as text, so 5 becomes "5". The
            // activity is finished before the listeners hear of the failure.
            int errorCode = (Integer) this.uiEvents.get("error_code");
            String message = (String) this.uiEvents.get("message");
            OcrDetectFragment.finishHostActivity(this.ocrFragment);
            OcrDetectFragment.notifyProcessFailed(this.ocrFragment, "" + errorCode, message, "");
        }
    }
}
