// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

public final class TTVfConfig {
    String appId;
    boolean useTextureView;
    boolean allowShowNotify;
    int[] directDownloadNetworkTypes;
    boolean supportMultiProcess;
    String[] needClearTaskReset;

    private TTVfConfig() {
    }

    public static final class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            config.allowShowNotify = allowShowNotify;
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            config.directDownloadNetworkTypes = networkTypes;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            config.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            config.needClearTaskReset = activities;
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
