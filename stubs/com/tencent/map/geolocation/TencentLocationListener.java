// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served builds fail verification on
// this JVM: told a location result (a fix, or null with an error number and reason) and status changes.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
