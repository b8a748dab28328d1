// Stand-in for the Pangle (CSJ) ad SDK: the init config, nothing is read from it.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder useTextureView(boolean b) {
            return this;
        }

        public Builder allowShowNotify(boolean b) {
            return this;
        }

        public Builder debug(boolean b) {
            return this;
        }

        public Builder supportMultiProcess(boolean b) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
