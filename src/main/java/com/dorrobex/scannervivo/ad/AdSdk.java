/*
 * Serves as the single entry point for ads. A lazily created singleton holds the ad configuration,
 * fetches it with RxHttp when it is missing, initializes the ad SDK with the configured app id,
 * and dispatches splash, feed, banner, interstitial and rewarded requests. Each show or load
 * method first checks that the config and that format's slot id exist. If they don't and retrying
 * is allowed, it starts a fetch and calls itself once more after a timer with retrying turned off.
 * When the config is present, banner, interstitial, rewarded and feed requests go straight to the
 * ad when the SDK reports successful init; otherwise they initialize first and proceed from the
 * success callback.
 */
package com.dorrobex.scannervivo.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rxhttp.wrapper.param.RxHttp;

public class AdSdk {
    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static AdSdk adSdk;
    /**
     * Stays null until a fetch succeeds or updateConfig is called. Every ad method reads it, and
     * initConfigAndSDK only fetches while it is null.
     */
    private AdConfig config;

    private AdSdk() {
    }

    public void initAdSdk(Context context) {
        initConfigAndSDK(context);
    }

    public static AdSdk getInstance() {
        if (adSdk == null) {
            adSdk = new AdSdk();
        }
        return adSdk;
    }

    /**
     * Returns true only when the config, its adInfo and openAppId are all non-null. A false result
     * also starts a config fetch, so a later call may return true even though this one did not.
     */
    public boolean isAdOpen(Context context) {
        boolean ret;
        ret = config != null && config.adInfo != null && config.adInfo.openAppId != null;
        if (!ret) {
            initAdSdk(context);
        }
        return ret;
    }

    /**
     * autoUpdate allows exactly one retry. With no splash slot id and autoUpdate false, the
     * listener gets onError with code -1.
     */
    public void showSplash(Context context, TTVfNative.SphVfListener splashAdListener, boolean autoUpdate) {
        if (config == null || config.adInfo == null || config.adInfo.splash == null) {
            if (autoUpdate) {
                this.initConfigAndSDK(context);
                // The 400 ms timer gives the asynchronous fetch time to finish. If the response is
                // slower, the second call runs with autoUpdate false and reports error -1 instead
                // of retrying again.
                Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showSplash(context, splashAdListener, false);
                    }
                });
            } else {
                splashAdListener.onError(-1, "配置加载失败");
            }
        } else {
            // Splash always goes through initTTSDK, even when the SDK is already initialized, and
            // forwards init failures to the splash listener.
            initTTSDK(context, new TTVfSdk.InitCallback() {
                @Override
                public void success() {
                    TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(context);
                    VfSlot adSlot = new VfSlot.Builder()
                            .setCodeId(config.adInfo.splash) //广告位id
                            .setImageAcceptedSize(1080, 1920)
                            .build();
                    mTTAdNative.loadSphVs(adSlot, splashAdListener, 3000);
                }

                @Override
                public void fail(int code, String msg) {
                    splashAdListener.onError(code, msg);
                }
            });
        }
    }

    /*
     * 信息流
     * */
    public void loadFeed(Activity context, boolean retry, int adCnt, OnAdListInterface onAdListInterface) {
        // With retry false and no feed slot, nothing happens and onAdListInterface is never
        // called.
        if (config == null || config.adInfo == null || config.adInfo.feed == null) {
            if (retry) {
                this.initConfigAndSDK(context);
                Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        loadFeed(context, false, adCnt, onAdListInterface);
                    }
                });
            }
        } else {
            // An SDK that is already initialized skips straight to the load. The else branch
            // issues the same request after initialization.
            if (TTVfSdk.isInitSuccess()) {
                TTVfSdk.getVfManager().requestPermissionIfNecessary(context);
                TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(context);
                VfSlot adSlot = new VfSlot.Builder()
                        .setCodeId(config.adInfo.feed)
                        .setExpressViewAcceptedSize(640, 320)
                        .setAdCount(adCnt)
                        .build();
                mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                        // The list goes to the caller unchecked, so callers must handle null or
                        // empty lists themselves.
                        onAdListInterface.onAd(ads);
                    }
                });
            } else {
                initTTSDK(context, new TTVfSdk.InitCallback() {
                    @Override
                    public void success() {
                        TTVfSdk.getVfManager().requestPermissionIfNecessary(context);
                        TTVfNative mTTAdNative = TTVfSdk.getVfManager().createVfNative(context);
                        VfSlot adSlot = new VfSlot.Builder()
                                .setCodeId(config.adInfo.feed)
                                .setExpressViewAcceptedSize(640, 320)
                                .setAdCount(adCnt)
                                .build();
                        mTTAdNative.loadNtExpressVn(adSlot, new TTVfNative.NtExpressVfListener() {
                            @Override
                            public void onError(int code, String message) {
                            }

                            @Override
                            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                                onAdListInterface.onAd(ads);
                            }
                        });
                    }

                    // An init failure drops the feed request silently.
                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Follows the same config check, single retry and init-then-show flow as loadFeed, delegating
     * display to a new AdBanner each time.
     */
    public void showBanner(Activity context, ViewGroup adContainer, boolean retry) {
        if (config == null || config.adInfo == null || config.adInfo.banner == null) {
            if (retry) {
                this.initConfigAndSDK(context);
                Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showBanner(context, adContainer, false);
                    }
                });
            }
        } else {
            if (TTVfSdk.isInitSuccess()) {
                new AdBanner(context, adContainer).show(config.adInfo.banner);
            } else {
                initTTSDK(context, new TTVfSdk.InitCallback() {
                    @Override
                    public void success() {
                        new AdBanner(context, adContainer).show(config.adInfo.banner);
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Waits 1200 ms before its single retry, three times the 400 ms the other formats use.
     */
    public void showInterAd(Activity context, boolean retry) {
        if (config == null || config.adInfo == null || config.adInfo.inter == null) {
            if (retry) {
                this.initConfigAndSDK(context);
                Observable.timer(1200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showInterAd(context, false);
                    }
                });
            }
        } else {
            if (TTVfSdk.isInitSuccess()) {
                new AdInter(context).show(config.adInfo.inter);
            } else {
                initTTSDK(context, new TTVfSdk.InitCallback() {
                    @Override
                    public void success() {
                        new AdInter(context).show(config.adInfo.inter);
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            }

        }
    }

    /**
     * Same flow as showBanner, delegating to a new AdReward with the reward slot id.
     */
    public void showReward(Activity context, boolean retry) {
        if (config == null || config.adInfo == null || config.adInfo.reward == null) {
            if (retry) {
                this.initConfigAndSDK(context);
                Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        showReward(context, false);
                    }
                });
            }
        } else {
            if (TTVfSdk.isInitSuccess()) {
                new AdReward(context).show(config.adInfo.reward);
            } else {
                initTTSDK(context, new TTVfSdk.InitCallback() {
                    @Override
                    public void success() {
                        new AdReward(context).show(config.adInfo.reward);
                    }

                    @Override
                    public void fail(int code, String msg) {

                    }
                });
            }
        }
    }


    /**
     * Assigning a non-null config stops further fetches, because initConfigAndSDK checks for null.
     */
    public void updateConfig(AdConfig adConfig) {
        this.config = adConfig;
    }

    /**
     * Only fetches the config; SDK initialization happens separately in initTTSDK. Each call made
     * while a request is still in flight starts another request, since config stays null until a
     * response arrives.
     */
    private void initConfigAndSDK(Context context) {
        if (config == null) {
            // The base URL comes from a system property with a built-in default, and the config
            // path is appended to it. Channel, version and app id go as query parameters.
            RxHttp.get(System.getProperty("scanner.ad.config.url", "http://127.0.0.1:3001/") + "app/config/ad")
                    .add("ch", "oppo")
                    .add("version", 1003)
                    .add("appid", "com.dorrobex.scannervivo")
                    .asObject(AdConfig.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AdConfig>() {
                        @Override
                        public void accept(AdConfig result) throws Exception {
                            AdSdk.getInstance().updateConfig(result);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // config stays null, so the next ad request asks again
                        }
                    });
        }
    }

    /**
     * Requires a non-null openAppId. Without one, it reports fail(-1, …) at once and never touches
     * the SDK; otherwise it forwards the SDK's success or failure to the caller's callback.
     */
    private void initTTSDK(Context context, TTVfSdk.InitCallback initCallback) {
        if (config != null && config.adInfo != null && config.adInfo.openAppId != null) {
            TTVfSdk.init(context, buildConfig(context, config), new TTVfSdk.InitCallback() {
                @Override
                public void success() {
                    initCallback.success();
                }

                @Override
                public void fail(int code, String msg) {
                    initCallback.fail(code, msg);
                }
            });
        } else {
            initCallback.fail(-1, "配置加载失败");
        }
    }


    /**
     * Dereferences adInfo without checks, so it is safe only when called after initTTSDK's null
     * checks pass.
     */
    private static TTVfConfig buildConfig(Context context, AdConfig adPlatformConfig) {
        return new TTVfConfig.Builder()
                .appId(adPlatformConfig.adInfo.openAppId)
                .useTextureView(false)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    /**
     * Receives the feed ads exactly as loadFeed gets them from the SDK.
     */
    public interface OnAdListInterface {
        void onAd(List<TTNtExpressObject> ads);
    }
}
