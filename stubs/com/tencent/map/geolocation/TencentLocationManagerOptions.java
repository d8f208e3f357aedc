// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served builds fail verification on
// this JVM: the developer key of the location service.
package com.tencent.map.geolocation;

public final class TencentLocationManagerOptions {
    private static String key;

    private TencentLocationManagerOptions() {
    }

    public static void setKey(String k) {
        key = k;
    }
}
