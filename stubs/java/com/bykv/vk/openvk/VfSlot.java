// Stand-in for the ad SDK, which is not served; shows placeholder views.
package com.bykv.vk.openvk;

/** What an ad request asks for; the stand-in uses only the sizes and the count. Sizes: image in px, express view in dp. */
public final class VfSlot {
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    int adCount = 1;

    private VfSlot() {
    }

    public static final class Builder {
        private final VfSlot slot = new VfSlot();

        /**
         * Ignored here; the real SDK loads ads for this slot id.
         */
        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
