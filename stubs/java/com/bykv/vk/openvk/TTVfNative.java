// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Loads placeholder ads; every listener is called on the main thread. */
public final class TTVfNative {
    private final Context context;

    TTVfNative(Context context) {
        this.context = context;
    }

    /** Splash: one placeholder of the accepted image size; it loads at once, so the timeout never fires. */
    public void loadSphVs(VfSlot slot, SphVfListener listener, int timeout) {
        float density = context.getResources().getDisplayMetrics().density;
        TTNtExpressObject ad = new TTNtExpressObject(context, slot.imageWidth / density, slot.imageHeight / density);
        Placeholder.post(() -> listener.onSphVsLoad(ad));
    }

    /** Feed. */
    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    /** Banner. */
    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    /** Interstitial. */
    public void loadItExpressVi(VfSlot slot, NtExpressVfListener listener) {
        loadExpress(slot, listener);
    }

    /** Rewarded video. */
    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        TTRdVideoObject ad = new TTRdVideoObject();
        Placeholder.post(() -> {
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached();
            listener.onRdVideoCached(ad);
        });
    }

    /**
     * Like every load here, never calls onError; the real SDK reports failed loads through it.
     */
    private void loadExpress(VfSlot slot, NtExpressVfListener listener) {
        List<TTNtExpressObject> ads = new ArrayList<>();
        for (int i = 0; i < slot.adCount; i++) {
            ads.add(new TTNtExpressObject(context, slot.expressWidth, slot.expressHeight));
        }
        Placeholder.post(() -> listener.onNtExpressVnLoad(ads));
    }

    public interface SphVfListener {
        void onError(int code, String message);

        void onSphVsLoad(TTNtExpressObject ad);
    }

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }
}
