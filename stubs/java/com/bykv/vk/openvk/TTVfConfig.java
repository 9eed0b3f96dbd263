// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

/** The stand-in uses none of the settings; the builder only accepts them for the caller. */
public final class TTVfConfig {
    private TTVfConfig() {
    }

    public static final class Builder {
        private final TTVfConfig config = new TTVfConfig();

        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder needClearTaskReset(String... activities) {
            return this;
        }

        public TTVfConfig build() {
            return config;
        }
    }
}
