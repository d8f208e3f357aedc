// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served builds fail verification on
// this JVM: how a location is to be found.
package com.tencent.map.geolocation;

public final class TencentLocationRequest {
    private boolean gpsFirst;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }
}
