// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
