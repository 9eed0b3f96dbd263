// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;

/** A rewarded video: a full-screen placeholder; its "×" closes it. */
public final class TTRdVideoObject {
    TTRdVideoObject() {
    }

    public void showRdVideoVr(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(Placeholder.create(activity, 0, dialog::dismiss));
        dialog.show();
    }
}
