// Stand-in for the maker's ad SDK ad request (ad service, served by no registry).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId, userId, mediaExtra;
    private boolean supportDeepLink;
    private float expressWidth, expressHeight;
    private int imageWidth, imageHeight, orientation, adCount = 1;
    private TTAdLoadType loadType = TTAdLoadType.LOAD;
    private int[] externalABVid;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            slot.expressWidth = widthDp;
            slot.expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            slot.imageWidth = widthPx;
            slot.imageHeight = heightPx;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.loadType = type;
            return this;
        }

        public Builder setExternalABVid(int... vids) {
            slot.externalABVid = vids;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
