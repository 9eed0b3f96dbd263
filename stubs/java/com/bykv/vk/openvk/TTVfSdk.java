// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

import android.content.Context;

public final class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();
    private static volatile boolean initSuccess;

    private TTVfSdk() {
    }

    /** Always succeeds; the callback arrives on the main thread. */
    public static void init(Context context, TTVfConfig config, InitCallback callback) {
        Placeholder.post(() -> {
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTVfManager getVfManager() {
        return MANAGER;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
