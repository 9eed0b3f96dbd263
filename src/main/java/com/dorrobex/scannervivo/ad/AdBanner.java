/*
 * Loads one express banner ad for a given slot id and places it inside a caller-supplied
 * container. show() builds a slot request and starts an asynchronous load. When an ad arrives, it
 * registers a dislike callback and an interaction listener, then calls render(). Only the
 * render-success callback inserts the ad view into the container. The container is emptied both
 * before that insertion and when the user picks a reason in the dislike dialog. Load errors and
 * render failures are ignored, so the container is left as it was.
 */
package com.dorrobex.scannervivo.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

import java.util.List;

public class AdBanner {
    private final Activity activity;
    private final ViewGroup mBannerContainer;
    private Button mCreativeButton;

    /**
     * Package-private, so instances come from AdSdk.showBanner, which passes the configured banner
     * slot id to show().
     */
    AdBanner(Activity context, ViewGroup adContainer) {
        this.activity = context;
        mBannerContainer = adContainer;
    }


    public void show(String banner) {
        // A fresh native loader is created on each call, tied to the activity given at
        // construction.
        TTVfNative mVfNative = TTVfSdk.getVfManager().createVfNative(activity);
        final VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(banner)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(375, 180)
                .build();

        mVfNative.loadBnExpressVb(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // A null or empty result means there is nothing to show, so the method returns
                // without touching the container.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNtExpressObject bannerAd = ads.get(0);
                // 50 * 1000 evaluates to 50000, the rotation interval handed to the ad object.
                bannerAd.setSlideIntervalTime(50 * 1000);
                bannerAd.setDislikeCallback(activity, new TTVfDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing any dislike reason removes the banner by clearing the whole
                        // container, not just the ad view.
                        mBannerContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                bannerAd.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                    }

                    @Override
                    public void onShow(View view, int type) {
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Clearing before adding leaves the rendered ad as the container's only
                        // child, even if an earlier banner is still present.
                        mBannerContainer.removeAllViews();
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER;
                        mBannerContainer.addView(view, layoutParams);

                    }
                });

                // The listeners are set first, so the render outcome reaches the callbacks above.
                bannerAd.render();
            }
        });
    }
}
