/*
 * Static entry points that pass device identifiers to PrivacyDeviceInfoRecord under fixed keys,
 * skipping null or empty values. The device ID is also saved to PrivacyDeviceInfoCache. Both MAC
 * paths write to the same "mac" key and both skip the value 02:00:00:00:00:00.
 */
package com.ss.android.evvidex.privacy;

import android.text.TextUtils;

public final class PrivacyDeviceInfoApi {
    private PrivacyDeviceInfoApi() {
    }

    public static void updateSimOperatorRecord(String simOperator) {
        if (!TextUtils.isEmpty(simOperator)) {
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("imsi", simOperator);
        }
    }

    public static void updateDeviceIdRecord(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // The device ID is the only value that goes to the cache as well as the record, and
            // the cache is written first.
            PrivacyDeviceInfoCache.INSTANCE.save("privacy_cache_deviceid", deviceId);
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("device_id", deviceId);
        }
    }

    public static void updateMacAddressRecord(String macAddress) {
        if (!TextUtils.isEmpty(macAddress) && !"02:00:00:00:00:00".equals(macAddress)) {
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("mac", macAddress);
        }
    }

    public static void updateHardwareAddressRecord(byte[] hardwareAddress) {
        if (hardwareAddress == null) {
            return;
        }

        // Each byte becomes two uppercase hex digits and a colon, then the trailing colon is
        // removed. For example, bytes 0x0A and 0x1B give "0A:1B", and a negative byte such as -1
        // formats as "FF".
        StringBuilder builder = new StringBuilder();
        for (byte hw : hardwareAddress) {
            builder.append(String.format("%02X:", hw));
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        String mac = builder.toString();
        // An empty array produces an empty string, which this check rejects.
        if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("mac", mac);
        }
    }

    public static void updateAndroidIdRecord(String androidId) {
        if (!TextUtils.isEmpty(androidId)) {
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("android_id", androidId);
        }
    }

    public static void updateOaidRecord(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            PrivacyDeviceInfoRecord.INSTANCE.updateApiRecord("oaid", oaid);
        }
    }
}
