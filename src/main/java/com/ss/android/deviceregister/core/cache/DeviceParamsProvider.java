/*
 * Supplies device identifiers to the registration code: open UDID, client UDID, serial number, SIM
 * serial numbers, hardware device ID and registered device ID. Each is memoised in a static field
 * after the first successful lookup. A singleton builds a chain of cache helpers at construction:
 * shared preferences, then account storage, then up to three external-storage directories. Most
 * getters pass a hardware value to the head of that chain and use what it returns. The open and
 * client UDIDs keep their own preference file, fall back to random values, and consult a locked
 * file on external storage and the account helper.
 */
package com.ss.android.deviceregister.core.cache;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.deviceregister.core.cache.internal.AccountCacheHelper;
import com.ss.android.deviceregister.core.cache.internal.CacheHelper;
import com.ss.android.deviceregister.core.cache.internal.ExternalDirectoryCacheHelper;
import com.ss.android.deviceregister.core.cache.internal.SharePreferenceCacheHandler;
import com.ss.android.deviceregister.utils.DeviceRegistrationUtils;
import com.ss.android.deviceregister.utils.HardwareUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.UUID;

public class DeviceParamsProvider {
    private static final String TAG                   = "DeviceParamsProvider";
    /**
     * Volatile so the double-checked locking in inst never publishes a half-built instance.
     */
    private static volatile DeviceParamsProvider sInstance;
    /**
     * These caches are static, so their values are shared process-wide and survive any instance.
     * Getters treat an empty value as "not yet loaded" and retry.
     */
    private static           String              sOpenUdid;
    private static           String              sOpenClientUdid;
    private static           String              sSerialNumber;
    private static           String[]            sAccid;
    private static           String              sUdid;
    private static           String              sDeviceId;
    private final Context            mContext;
    /**
     * Head of the cache chain. Chain-backed lookups go through it, except the open and client
     * UDIDs when the account helper is called directly.
     */
    private       CacheHelper        mCacheHandler;
    private final AccountCacheHelper mAccountCacheHandler;


    /**
     * The context is checked and used only when the first instance is created. Later calls return
     * that instance whatever context they pass, even null.
     */
    public static DeviceParamsProvider inst(Context context) throws IllegalArgumentException {
        if (sInstance == null) {
            synchronized (DeviceParamsProvider.class) {
                if (sInstance == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("context can't be null");
                    }
                    sInstance = new DeviceParamsProvider(context);
                }
            }
        }
        return sInstance;
    }


    //缓存数据逻辑
    private DeviceParamsProvider(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity alive.
        mContext = context.getApplicationContext();

        mCacheHandler = new SharePreferenceCacheHandler(mContext);
        mAccountCacheHandler = new AccountCacheHelper(mContext);

        //用责任链模式将缓存串联起来：sp -> account -> 外部存储目录
        CacheHelper lastHelper = mCacheHandler;
        CacheHelper accountHelper = mAccountCacheHandler;
        // Each setSuccessor links the next helper behind lastHelper, so the chain order is the
        // order of these calls.
        lastHelper.setSuccessor(accountHelper);

        lastHelper = accountHelper;
        // Each external directory helper is built in its own try. If building one throws, for
        // example when a storage directory is unavailable, it is skipped and the next helper links
        // to the last one that succeeded.
        try {
            CacheHelper externalCacheHandler = new ExternalDirectoryCacheHelper(mContext,
                    mContext.getExternalCacheDir().getParent() + "/bytedance");
            lastHelper.setSuccessor(externalCacheHandler);

            lastHelper = externalCacheHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CacheHelper externalCacheHandler = new ExternalDirectoryCacheHelper(mContext,
                    Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/bytedance");
            lastHelper.setSuccessor(externalCacheHandler);

            lastHelper = externalCacheHandler;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            CacheHelper externalCacheHandler = new ExternalDirectoryCacheHelper(mContext,
                    Environment.getExternalStorageDirectory().getPath() + "/bytedance");
            // lastHelper is not advanced here because nothing is appended after this helper.
            lastHelper.setSuccessor(externalCacheHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getOpenUdid(boolean includeSdCard) {
        String udid;
        if (!StringUtils.isEmpty(sOpenUdid)) {
            udid = sOpenUdid;
        } else {
            // The secure Android ID is used directly only if it passes the checks below. Otherwise
            // a stored or random value takes its place.
            udid = HardwareUtils.getSecureAndroidId(mContext);
            try {
                //生成openUDID
                //ANDROID_ID 无效时，改用本地保存的 openudid，若本地为空，则随机生成一个
                if (udid == null || udid.equals("9774d56d682e549c") || udid.length() < 13) {
                    SharedPreferences sp = mContext.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
                    String candidate = sp.getString("openudid", null);
                    if (!DeviceRegistrationUtils.isValidUDID(candidate)) {
                        SecureRandom sr = new SecureRandom();
                        // A fresh candidate is 80 random bits printed in hex, at most 20
                        // characters long.
                        candidate = new BigInteger(80, sr).toString(16);
                        //有可能会有-号，要去掉
                        if (candidate.charAt(0) == '-') {
                            candidate = candidate.substring(1);
                        }
                        // Short values are left-padded with 'F' to 13 characters. For example, an
                        // 11-character hex string gets "FF" in front, giving 13.
                        int pad = 13 - candidate.length();
                        if (pad > 0) {
                            StringBuilder udidBuilder = new StringBuilder();
                            while (pad > 0) {
                                udidBuilder.append('F');
                                pad--;
                            }
                            udidBuilder.append(candidate);
                            candidate = udidBuilder.toString();
                        }

                        if (includeSdCard) {
                            // The value from the external-storage file is passed to the account
                            // helper along with the random candidate. If what comes back is valid,
                            // it replaces the random one, so an earlier identifier can be kept.
                            String fromSdcard = loadUDIDFromSdcard("openudid.dat", null);
                            fromSdcard = mAccountCacheHandler.loadOpenUdid(fromSdcard, candidate);
                            if (DeviceRegistrationUtils.isValidUDID(fromSdcard)) {
                                candidate = fromSdcard;
                            }
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("openudid", candidate);
                        // commit writes synchronously, so the value is on disk before the method
                        // returns.
                        editor.commit();
                    } else {
                        // A valid stored value is also handed to the account helper. Its return
                        // value is not used here.
                        mAccountCacheHandler.loadOpenUdid(candidate, null);
                    }
                    udid = candidate;
                } else {
                    // A valid Android ID becomes the candidate for the cache chain, and the
                    // chain's result is returned.
                    udid = mCacheHandler.loadOpenUdid(null, udid);
                }
            } catch (Exception e) {
                Logger.w(TAG, "exception when making openudid: " + e);
            }
            // After an exception, udid keeps whatever it held when the exception was thrown. It is
            // cached only if non-empty, so an empty result is retried on the next call.
            if (!StringUtils.isEmpty(udid)) {
                sOpenUdid = udid;
            }
        }
        return udid;
    }

    /**
     * Reads a UDID from a file under the external storage's
     * Android/data/com.snssdk.api/cache directory. If the file does not hold
     * a valid UDID and the candidate is not empty, the candidate is written
     * to the file.
     *
     * @param fName      The file where the UDID is stored.
     * @param candidates The UDID to store if the file has no valid one.
     * @return The valid UDID read from the file, otherwise the candidate.
     */
    private static String loadUDIDFromSdcard(String fName, String candidates) {
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            String extstore = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(extstore)) {
                String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/cache";
                File folder = new File(path);
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        return candidates;
                    }
                }
                String full_path = path + '/' + fName;
                File out = new File(full_path);
                raf = new RandomAccessFile(out, "rwd");
                // The exclusive file lock keeps two processes from reading and writing the file at
                // the same time. It is released in the finally block before the file is closed.
                lock = raf.getChannel().lock();
                if (out.isFile()) {
                    byte[] buffer = new byte[161];
                    int n = raf.read(buffer, 0, buffer.length);
                    // Only reads of 1 to 160 bytes are decoded. An empty file gives -1, and a file
                    // of 161 bytes or more fills the buffer and is not used.
                    if (n > 0 && n < buffer.length) {
                        String fromFile = new String(buffer, 0, n, "UTF-8");
                        if (DeviceRegistrationUtils.isValidUDID(fromFile)) {
                            return fromFile;
                        }
                    }
                }
                if (StringUtils.isEmpty(candidates)) {
                    return candidates;
                }
                byte[] value = candidates.getBytes("UTF-8");
                // Truncating first keeps an older, longer value from leaving trailing bytes after
                // the new one.
                raf.setLength(0);
                raf.write(value);
            }
        } catch (Exception ex) {
            Logger.d(TAG, "load openudid exception " + ex);
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ex) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ex) {
                }
            }
        }
        return candidates;
    }


    public String getClientUDID() {
        String clientUDID = null;
        if (!TextUtils.isEmpty(sOpenClientUdid)) {
            clientUDID = sOpenClientUdid;
        } else {
            try {
                SharedPreferences sp = mContext.getSharedPreferences("snssdk_openudid", Context.MODE_PRIVATE);
                clientUDID = sp.getString("clientudid", null);

                if (!DeviceRegistrationUtils.isValidUDID(clientUDID)) {
                    // When the stored client UDID is invalid, a random UUID is the default. The
                    // external-storage file and the account helper can still supply an earlier
                    // value instead.
                    clientUDID = UUID.randomUUID().toString();
                    String fromSdcard = loadUDIDFromSdcard("clientudid.dat", null);
                    fromSdcard = mAccountCacheHandler.loadClientUdid(fromSdcard, clientUDID);
                    if (DeviceRegistrationUtils.isValidUDID(fromSdcard)) {
                        clientUDID = fromSdcard;
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("clientudid", clientUDID);
                    editor.commit();
                } else {
                    mAccountCacheHandler.loadClientUdid(clientUDID, null);
                }

                sOpenClientUdid = clientUDID;
            } catch (Exception e) {
                Logger.w(TAG, "exception when making client_udid: " + e);
                e.printStackTrace();
                // On failure an empty string is returned. The static cache is left unset, so the
                // next call tries again.
                clientUDID = "";
            }
        }
        return clientUDID;
    }

    public String getSerialNumber() {
        String serial = null;
        if (!StringUtils.isEmpty(sSerialNumber)) {
            serial = sSerialNumber;
        } else
            try {
                String realSerialNumber = HardwareUtils.getSerialNumber();
                // The hardware serial is the candidate for the cache chain, and the chain's result
                // is returned.
                serial = mCacheHandler.loadSerialNumber(null, realSerialNumber);
                // A null or empty result is cached too, but the empty check above means the next
                // call looks it up again.
                sSerialNumber = serial;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return serial;
    }

    public String[] getSimSerialNumbers() {
        String[] accids = null;
        if (sAccid != null && sAccid.length > 0) {
            accids = sAccid;
        } else {
            try {
                String[] realSimSerialNumber = HardwareUtils.getSimSerialNumbers(mContext);
                accids = mCacheHandler.loadAccId(null, realSimSerialNumber);
                if (accids == null) {
                    // A null result from the chain becomes an empty array, so callers get an array
                    // whenever no exception occurs.
                    accids = new String[0];
                }

                // An empty array is cached, but the length check above makes later calls repeat
                // the lookup.
                sAccid = accids;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return accids;
    }

    public String getUdId() {
        String deviceId = null;
        if (!StringUtils.isEmpty(sUdid)) {
            deviceId = sUdid;
        } else {
            try {
                String realDeviceId = HardwareUtils.getDeviceId(mContext);
                deviceId = mCacheHandler.loadUdid(null, realDeviceId);
                sUdid = deviceId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deviceId;
    }

    public String getDeviceId() {
        // Without preferences, this returns the cached ID when there is one and otherwise asks the
        // cache chain.
        return getDeviceId(null);
    }

    public String getDeviceId(SharedPreferences sp) {
        String did = null;
        //捕获获取did时的异常，避免后续流程停止。
        if (sp != null || TextUtils.isEmpty(sDeviceId)) {
            try {
                String preDeviceId = null;
                String deviceId = null;
                if (sp != null) {
                    preDeviceId = sp.getString("device_id", "");
                }
                // The chain is consulted when the stored ID is empty or differs from the cache,
                // and the result replaces the cache even if it is null. For example, with "123"
                // stored and "456" cached, loadDeviceId("123", null) supplies the new value.
                if (StringUtils.isEmpty(preDeviceId) || !StringUtils.equal(preDeviceId, sDeviceId)) {
                    deviceId = mCacheHandler.loadDeviceId(preDeviceId, null);
                    did = deviceId;
                    sDeviceId = deviceId;
                } else {
                    did = sDeviceId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            did = sDeviceId;
        }

        return did;
    }

    public void setAccount(Account account) {
        // Passes the account to the account-backed helper used for the open and client UDIDs.
        mAccountCacheHandler.setAccount(account);
    }

}
