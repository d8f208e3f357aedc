// Stand-in for the maker's ad SDK load type (ad service, served by no registry).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN, LOAD, PRELOAD
}
