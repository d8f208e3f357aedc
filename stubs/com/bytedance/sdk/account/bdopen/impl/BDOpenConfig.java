// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
package com.bytedance.sdk.account.bdopen.impl;

public class BDOpenConfig {
    public String clientKey;

    public BDOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
