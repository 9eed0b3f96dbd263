// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfManager {
    TTVfManager() {
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }

    /** The stand-in reads nothing from the device, so it asks for no permission. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
