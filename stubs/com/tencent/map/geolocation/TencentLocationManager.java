// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), whose served builds fail verification on
// this JVM: a request answers, on the given looper, with the device's own last known fix (Android's location
// manager: GPS, network or fused), its city looked up among the places the place-search stand-in keeps; with no fix
// on the device, a null location with error ERROR_NO_FIX.
package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;

public final class TencentLocationManager {
    private static final int ERROR_NO_FIX = 404;
    private static boolean userAgreePrivacy;
    private static TencentLocationManager instance;
    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager(context.getApplicationContext());
        return instance;
    }

    /** Returns 0: the request was taken; its answer comes through the listener. */
    public int requestSingleFreshLocation(TencentLocationRequest request, final TencentLocationListener listener, Looper looper) {
        Looper target = looper != null ? looper : Looper.getMainLooper();
        final Location fix = lastFix();
        new Handler(target).post(() -> {
            if (fix == null) {
                listener.onLocationChanged(null, ERROR_NO_FIX, "no location fix");
                return;
            }
            final String city = TencentSearch.cityNear(fix.getLatitude(), fix.getLongitude());
            listener.onLocationChanged(new TencentLocation() {
                public double getLatitude() {
                    return fix.getLatitude();
                }

                public double getLongitude() {
                    return fix.getLongitude();
                }

                public String getCity() {
                    return city;
                }
            }, 0, "");
        });
        return 0;
    }

    @SuppressLint("MissingPermission")
    private Location lastFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
            try {
                Location l = manager == null ? null : manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission for, or no such, provider: no fix from it
            }
        }
        return best;
    }
}
