// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.AlertDialog;

/** The "not interested" dialog of an ad. */
public final class TTVfDislike {
    /**
     * This stub offers only this one fixed reason, whereas the real SDK lists the reasons that
     * come with the ad.
     */
    private static final String[] REASONS = {"不感兴趣"};

    private final Activity activity;
    private final DislikeInteractionCallback callback;

    TTVfDislike(Activity activity, DislikeInteractionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void showDislikeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(REASONS, (d, which) -> callback.onSelected(which, REASONS[which], false))
                .setOnCancelListener(d -> callback.onCancel())
                .create();
        dialog.setOnShowListener(d -> callback.onShow());
        dialog.show();
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
