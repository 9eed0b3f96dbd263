/*
 * Loads one express interstitial ad for a given slot id and pops it up over the activity. show()
 * asks for permissions if needed and starts an asynchronous load. When the ad arrives, it attaches
 * an interaction listener and calls render(). The ad is displayed only from the render-success
 * callback. Load errors and render failures are ignored, so in those cases nothing appears and the
 * caller is not told.
 */
package com.dorrobex.scannervivo.ad;

import android.app.Activity;
import android.view.View;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

import java.util.List;

public class AdInter {
    private final Activity activity;

    AdInter(Activity context) {
        this.activity = context;
    }

    public void show(String inter) {
        // The permission request runs before the load, using the activity as context.
        TTVfSdk.getVfManager().requestPermissionIfNecessary(activity);
        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(activity);

        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(inter)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(350, 350)
                .build();

        mTTAdNative.loadItExpressVi(adSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> list) {
                // A null or empty list returns silently, with no popup.
                if (list == null || list.size() == 0) {
                    return;
                }
                TTNtExpressObject ttNativeExpressAd = list.get(0);
                ttNativeExpressAd.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {

                    }

                    @Override
                    public void onShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The popup is shown only after rendering completes, so an ad whose render
                        // fails is never displayed.
                        ttNativeExpressAd.showInteractionExpressAd(activity);
                    }
                });

                // Starting the render is what eventually triggers onRenderSuccess or onRenderFail
                // above.
                ttNativeExpressAd.render();
            }
        });
    }
}
