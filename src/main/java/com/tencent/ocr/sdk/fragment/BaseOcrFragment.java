/*
 * Base fragment for the detection screen. onCreateView inflates a shell layout and keeps its
 * inflater and content container; onViewCreated then inflates the detection layout into that
 * container and wires the camera surface, mask, buttons, dialogs and click listeners onto the
 * fragment. onViewCreated casts this to OcrDetectFragment, so any other subclass fails there with
 * ClassCastException. Settings come from the OcrSdkSession singleton: the mode type shows or hides
 * the capture button, the OCR and card types choose the mask shape and tip, and an optional
 * CustomConfigUi overrides colors and icons. showTipDialog can be called from any thread.
 */
package com.tencent.ocr.sdk.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tencent.could.component.common.eventreport.utils.OcrUtils;
import com.tencent.ocr.sdk.R;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.OcrSdkSession;
import com.tencent.ocr.sdk.component.CameraMaskView;
import com.tencent.ocr.sdk.component.LoadingDialogView;
import com.tencent.ocr.sdk.component.TipDialog;
import com.tencent.youtu.ytframework.framework.YtFSM;

import java.io.File;

public abstract class BaseOcrFragment extends Fragment {

    public LayoutInflater layoutInflater;

    public LinearLayout contentLayout;

    public TipDialog tipDialog;

    /**
     * Posts to the main looper, so it can be called off the UI thread. The dialog is built once
     * and cached, so later calls reuse the first title, message and callback; if there is no
     * activity on the first call, nothing is built or shown.
     */
    public void showTipDialog(final String title, final String message, final OcrFragmentCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (tipDialog == null) {
                    if (getActivity() == null) {
                        return;
                    }
                    TipDialog dialog = new TipDialog(getActivity());
                    dialog.title = title;
                    dialog.message = message;
                    dialog.confirmText = "Ok";
                    tipDialog = dialog;
                    tipDialog.callback = new TipDialog.TipDialogCallback() {
                        @Override
                        public void onConfirmClick() {
                            callback.onPositive();
                        }

                        @Override
                        public void onCancelClick() {
                            callback.onNegative();
                        }
                    };
                }

                // Skips showing when the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    tipDialog.show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        // Kept for onViewCreated, which inflates the detection layout through it.
        layoutInflater = inflater;
        View view = inflater.inflate(R.layout.txy_base_fragment_layout, parent, false);
        // The container that onViewCreated fills with the detection view.
        contentLayout = view.findViewById(R.id.txy_avd_contain);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // 初始化检测界面
        OcrDetectFragment fragment = (OcrDetectFragment) this;
        // Network replies for this fragment go to OcrNetCallback, which reads bestFrameDialog and
        // imageBase64 from it.
        fragment.uploader = new OcrNetCallback(fragment);
        // Mode type 0 shows the take-picture button further below; any other value keeps it
        // hidden.
        fragment.state = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getModeType();
        Dialog dialog = null;
        // Inflated without a parent, so MATCH_PARENT params are set by hand.
        View detectView = fragment.layoutInflater.inflate(R.layout.txy_ocr_detect_fragment, null);
        detectView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fragment.contentLayout.addView(detectView);
        fragment.surfaceView = fragment.contentLayout.findViewById(R.id.camera_surface_view);
        fragment.maskView = fragment.contentLayout.findViewById(R.id.ocr_mask_view);
        ImageButton lightButton = fragment.contentLayout.findViewById(R.id.light_image_button);
        fragment.takePictureButton = fragment.contentLayout.findViewById(R.id.take_picture_button);
        fragment.takePictureButton.setVisibility(View.GONE);
        // createDialog takes the cancel ("取消") listener before the confirm ("切换模式") one.
        fragment.timeoutDialog = OcrUtils.createDialog(fragment.getActivity(), "提示",
                "未能识别证件，是否切换模式拍照上传?",
                "切换模式", "取消", new ResetClickListener(fragment), new ManualSwitchClickListener(fragment));
        Rect centerMarkRect = fragment.maskView.getCenterMarkRect();
        // Tells the detection framework which screen area the mask's center mark covers.
        YtFSM.getInstance().setDetectRect(centerMarkRect);
        Activity activity = fragment.getActivity();
        if (activity != null && !activity.isFinishing()) {
            Activity parent;
            // Uses the parent activity when this one is embedded, so the dialog belongs to the
            // top-level activity.
            if (activity.getParent() != null) {
                parent = activity.getParent();
            } else {
                parent = activity;
            }
            // A non-cancelable loading dialog. When the activity is missing or finishing,
            // bestFrameDialog stays null.
            dialog = new Dialog(parent, R.style.SDKDialog);
            dialog.setCancelable(false);
            LoadingDialogView loadingView = new LoadingDialogView(parent);
            loadingView.setLoadingText("加载中。。。");
            dialog.addContentView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.setOwnerActivity(activity);
        }
        fragment.bestFrameDialog = dialog;
        lightButton.setOnClickListener(new FlashToggleClickListener(fragment, lightButton));
        fragment.takePictureButton.setOnClickListener(new TakePictureClickListener(fragment));
        fragment.maskView.setOnClickListener(new MaskClickListener(fragment));
        ((ImageButton) fragment.contentLayout.findViewById(R.id.album_image_button))
                .setOnClickListener(new AlbumClickListener(fragment, lightButton));
        if (fragment.state == 0) {
            fragment.takePictureButton.setVisibility(View.VISIBLE);
        } else {
            fragment.takePictureButton.setVisibility(View.GONE);
        }
        fragment.cardType = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getOcrType();
        int cardType = OcrSdkSession.InstanceHolder.instance.configHolder.ocrConfig.getCardType();
        // For id_card, card type 0 gives mask shape 1 and any other value gives shape 2; every
        // other OCR type gets shape 0.
        if (fragment.cardType.equals("id_card")) {
            fragment.maskView.setMaskViewType(cardType == 0 ? 1 : 2);
        } else {
            fragment.maskView.setMaskViewType(0);
        }
        // Both blue by default; UiEventRunnable applies them again on "pass".
        fragment.frameLineColor = fragment.getResources().getColor(R.color.txy_blue);
        fragment.torchOnResId = R.drawable.txy_ocr_light_on;
        fragment.flashOffResId = R.drawable.txy_ocr_light_off;
        fragment.tipTextColor = fragment.frameLineColor;
        CustomConfigUi customConfigUi = OcrSdkSession.InstanceHolder.instance.customConfigUi;
        if (customConfigUi != null) {
            if (customConfigUi.isRemoveAlbum()) {
                ImageButton albumButton = fragment.contentLayout.findViewById(R.id.album_image_button);
                if (albumButton != null) {
                    albumButton.setVisibility(View.GONE);
                }
            }
            // Each customization applies only when it differs from CustomConfigUi's initial value,
            // which stands for an unset option.
            if (customConfigUi.getCardFrameColor() != CustomConfigUi.getInitIntValue()) {
                int cardFrameColor = customConfigUi.getCardFrameColor();
                fragment.frameLineColor = cardFrameColor;
                CameraMaskView maskView = fragment.maskView;
                if (maskView != null) {
                    // Sets both the stored color and the live paint, so the next draw uses the new
                    // color.
                    maskView.lineColor = cardFrameColor;
                    Paint linePaint = maskView.linePaint;
                    if (linePaint != null) {
                        linePaint.setColor(cardFrameColor);
                    }
                }
            }
            if (fragment.takePictureButton != null
                    && customConfigUi.getTakePicturesResId() != CustomConfigUi.getInitIntValue()) {
                fragment.takePictureButton.setBackgroundResource(customConfigUi.getTakePicturesResId());
            }
            ImageButton imageSelectButton = fragment.contentLayout.findViewById(R.id.album_image_button);
            if (imageSelectButton != null && customConfigUi.getImageSelectResId() != CustomConfigUi.getInitIntValue()) {
                imageSelectButton.setBackgroundResource(customConfigUi.getImageSelectResId());
            }
            // The light icons are replaced only as a pair; the button starts with the off icon.
            if (customConfigUi.getLightImageOnResId() != CustomConfigUi.getInitIntValue()
                    && customConfigUi.getLightImageOffResId() != CustomConfigUi.getInitIntValue()) {
                fragment.flashOffResId = customConfigUi.getLightImageOffResId();
                fragment.torchOnResId = customConfigUi.getLightImageOnResId();
                ImageButton lightImageButton = fragment.contentLayout.findViewById(R.id.light_image_button);
                if (lightImageButton != null) {
                    lightImageButton.setBackgroundResource(fragment.flashOffResId);
                }
            }
            if (customConfigUi.getSuccessRemindTextColor() != CustomConfigUi.getInitIntValue()) {
                fragment.tipTextColor = customConfigUi.getSuccessRemindTextColor();
            }
        }
        // mkdir creates only the last level. ClearCacheRunnable deletes this directory. Without
        // shared storage the app's own cache directory is used.
        File cacheDir = fragment.getActivity().getExternalCacheDir();
        fragment.photoDir = (cacheDir != null ? cacheDir : fragment.getActivity().getCacheDir()).getAbsolutePath() + "/ocr_cache";
        File photoDirFile = new File(fragment.photoDir);
        if (!photoDirFile.exists()) {
            photoDirFile.mkdir();
        }
        if (fragment.maskView != null) {
            // Picks the card name for the tip "place X inside this frame": ID card, bank card or
            // Malaysian ID card, with business card for any other type.
            String cardName = fragment.cardType.equals("id_card") ? "身份证"
                    : fragment.cardType.equals("bank_card") ? "银行卡"
                    : fragment.cardType.equals("ML_id_card") ? "马来西亚身份证" : "名片";
            fragment.maskView.setMaskTips("请将" + cardName + "置于此框内");
        }
    }

    /**
     * Answers showTipDialog's buttons: onPositive for confirm, onNegative for cancel.
     */
    public interface OcrFragmentCallback {
        void onPositive();
        void onNegative();
    }

}
