/*
 * Loads a rewarded video ad for a slot id and plays it on the activity as soon as the load
 * callback fires. Errors and both cache callbacks do nothing, so a failed load passes unnoticed.
 */
package com.dorrobex.scannervivo.ad;

import android.app.Activity;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

public class AdReward {
    private final Activity activity;

    AdReward(Activity context) {
        this.activity = context;
    }

    public void show(String reward) {
        // The application context is used here, while the loader below is bound to the activity
        // itself.
        TTVfSdk.getVfManager().requestPermissionIfNecessary(activity.getApplicationContext());
        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(activity);
        VfSlot adSlot = new VfSlot.Builder()
                .setCodeId(reward)
                .setOrientation(1)
                .build();
        mTTAdNative.loadRdVideoVr(adSlot, new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                //获取广告素材之后展示广告
                ad.showRdVideoVr(activity);
            }

            @Override
            public void onRdVideoCached() {
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ttRewardVideoAd) {
            }
        });
    }
}
