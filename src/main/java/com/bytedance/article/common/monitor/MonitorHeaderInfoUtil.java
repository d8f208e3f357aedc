/*
 * Fills a JSONObject header with app, device, locale, network and identifier fields for monitoring
 * reports. The static setters and the header-info provider are only read when initHeader runs, so
 * they must be set before it. initHeader stores the context in a static field that prepareUDID and
 * the ID loaders use afterwards, so it has to run first. Open and client IDs are kept in
 * SharedPreferences and mirrored to a file on external storage; a valid value already in that file
 * wins over a freshly generated one.
 */
package com.bytedance.article.common.monitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ToolUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorHeaderInfoUtil {
    private static final String TAG = MonitorHeaderInfoUtil.class.getName();

    /**
     * Supplies version name and codes. When null, mVersionName stays "" and initHeader returns
     * false unless sCustomVersion is set, because app_version is a required key.
     */
    private static IMonitorHeaderInfo iMonitorHeaderInfo;
    public static void setiMonitorHeaderInfo(IMonitorHeaderInfo iHeaderInfo) {
        iMonitorHeaderInfo = iHeaderInfo;
    }

    public static final String SP_APPLOG_STATS = "applog_stats";

    static final String KEY_MANIFEST_VERSION_CODE = "manifest_version_code";
    static final String KEY_UPDATE_VERSION_CODE = "update_version_code";
    static final String KEY_VERSION_CODE = "version_code";
    static final String KEY_APP_VERSION = "app_version";
    static final String KEY_CHANNEL = "channel";
    static final String KEY_APPKEY = "appkey";
    static final String KEY_PACKAGE = "package";
    static final String KEY_SDK_VERSION = "sdk_version";
    static final String KEY_DEVICE_MODEL = "device_model";
    static final String KEY_DEVICE_BRAND = "device_brand";
    static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
    static final String KEY_OS = "os";
    static final String KEY_OS_VERSION = "os_version";
    static final String KEY_OS_API = "os_api";
    static final String KEY_RESOLUTION = "resolution";
    static final String KEY_DISPLAY_DENSITY = "display_density";
    static final String KEY_DISPLAY_NAME = "display_name";
    static final String KEY_ACCESS = "access";
    static final String KEY_LANGUAGE = "language";
    static final String KEY_TIMEZONE = "timezone";
    public static final String KEY_USER_ID = "user_id";
    static final String KEY_UDID = "udid";
    public static final String KEY_OPENUDID = "openudid";
    public static final String KEY_CLIENTUDID = "clientudid";
    static final String KEY_CARRIER = "carrier";
    static final String KEY_MCC_MNC = "mcc_mnc";
    static final String KEY_MC = "mc";
    public static final String KEY_AID = "aid";
    static final String KEY_USER_AGENT = "user_agent";
    static final String KEY_ROM = "rom";
    static final String KEY_RELEASE_BUILD = "release_build";

    /**
     * Shared by the ANDROID_ID check, isValidUDID and the padding of generated open IDs.
     */
    private static final int MIN_UDID_LENGTH = 13;
    static String sRomInfo = null;
    static String sChannel = null;

    public static void setChannel(String sChannel) {
        MonitorHeaderInfoUtil.sChannel = sChannel;
    }

    /**
     * Static, so a value from an earlier initHeader call carries into the next one.
     */
    static String mVersionName = ""; // 当前的版本名
    static String sCustomVersion = null;

    public static void setCustomVersion(String sCustomVersion) {
        MonitorHeaderInfoUtil.sCustomVersion = sCustomVersion;
    }

    static int mVersionCode = 1;
    static int sAid = 0;

    public static void setAppId(int aid) {
        sAid = aid;
    }

    static String sReleaseBuild = null;
    public static void setReleaseBuild(String sReleaseBuild) {
        MonitorHeaderInfoUtil.sReleaseBuild = sReleaseBuild;
    }

    private static Context mContext;

    /**
     * Returns false if the package lookups throw or any of channel, appkey, package or app_version
     * is empty; aid and some keys may already be in the header by then. Everything after the
     * required-key check is best effort, with each block swallowing its own exceptions, and the
     * method then returns true.
     */
    public static boolean initHeader(JSONObject mHeader, Context context) {
        mContext = context;
        Map<String, String> commomFields = new HashMap<String, String>();
        try {
            String packageName = context.getPackageName();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;

            // A channel set through setChannel takes precedence over the manifest meta-data.
            if (sChannel != null && sChannel.length() > 0) {
                commomFields.put(KEY_CHANNEL, sChannel);
            } else {
                // If the application has no meta-data bundle, this call throws and initHeader
                // returns false.
                commomFields.put(KEY_CHANNEL, metaData.getString("UMENG_CHANNEL"));
            }

            commomFields.put(KEY_APPKEY, metaData.getString("UMENG_APPKEY"));
            commomFields.put(KEY_PACKAGE, context.getPackageName());

            if (iMonitorHeaderInfo != null) {
                mVersionName = iMonitorHeaderInfo.getMonitorVersion();
            }
            // A custom version overrides the one from the provider.
            if (!StringUtils.isEmpty(sCustomVersion)) {
                mVersionName = sCustomVersion;
            }
            commomFields.put(KEY_APP_VERSION, mVersionName);


            if (iMonitorHeaderInfo != null) {
                mVersionCode = iMonitorHeaderInfo.getMonitorVersionCode();
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // A labelRes of 0 means the label is not a string resource, so no display name is
            // added.
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.labelRes > 0 ) {
                mHeader.put(KEY_DISPLAY_NAME, context.getString(packageInfo.applicationInfo.labelRes));
            }

            if (iMonitorHeaderInfo != null) {
                int update_version_code = iMonitorHeaderInfo.getMonitorUpdateVersionCode();
                // Non-positive codes are left out of the header rather than sent as 0.
                if (update_version_code > 0) {
                    mHeader.put(KEY_UPDATE_VERSION_CODE, update_version_code);
                }

                int manifest_version_code = iMonitorHeaderInfo.getMonitorManifestVersionCode();
                if (manifest_version_code > 0) {
                    mHeader.put(KEY_MANIFEST_VERSION_CODE, manifest_version_code);
                }

            }

        } catch (Exception e) {
            return false;
        }

        // These four keys are required; aid is written before them whatever happens.
        String[] keys = {KEY_CHANNEL, KEY_APPKEY, KEY_PACKAGE, KEY_APP_VERSION};
        try {
            mHeader.put(KEY_AID, sAid);
            for (String key : keys) {
                String value = commomFields.get(key);
                // Stops at the first empty value, so keys earlier in the array stay in the header.
                if (StringUtils.isEmpty(value)){
                    return false;
                }
                mHeader.put(key, value);
            }
            mHeader.put(KEY_VERSION_CODE, mVersionCode);
            mHeader.put(KEY_SDK_VERSION, 1);
            mHeader.put(KEY_OS, "Android");
            mHeader.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
            mHeader.put(KEY_OS_API, Build.VERSION.SDK_INT);
            mHeader.put(KEY_DEVICE_MODEL, Build.MODEL);
            mHeader.put(KEY_DEVICE_BRAND, Build.BRAND);
            mHeader.put(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);
            // Written as "" rather than omitted so the key is always present once reached.
            mHeader.put(KEY_RELEASE_BUILD, StringUtils.isEmpty(sReleaseBuild) ? "" : sReleaseBuild);

        } catch (Exception e) {

        }

        try {
            DisplayMetrics metric = context.getResources().getDisplayMetrics();
            String density = "mdpi";
            // Densities not listed, such as 480, keep the default "mdpi".
            switch (metric.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    density = "ldpi";
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    density = "mdpi";
                    break;
                case DENSITY_XHIGH:
                    density = "xhdpi";
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    density = "hdpi";
                    break;
            }
            mHeader.put(KEY_DISPLAY_DENSITY, density);
            // Height comes first, so a 1080-wide portrait screen 1920 tall gives "1920x1080".
            mHeader.put(KEY_RESOLUTION, metric.heightPixels + "x" + metric.widthPixels);
        } catch (Exception e) {
        }

        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                mHeader.put(KEY_LANGUAGE, language);
            }

            String macAddr = NetworkUtils.getMacAddress(context);
            if (!StringUtils.isEmpty(macAddr)) {
                mHeader.put(KEY_MC, macAddr);
            }

            TimeZone timeZone = TimeZone.getDefault();
            // Converts the raw offset in milliseconds to whole hours, truncating toward zero:
            // +5:30 (19800000 ms) gives 5 and -3:30 gives -3. The raw offset ignores daylight
            // saving. The result is then clamped to [-12, 12], so +13 and +14 both become 12.
            int timeOffset = timeZone.getRawOffset() / 3600000;
            if (timeOffset < -12) {
                timeOffset = -12;
            } else if (timeOffset > 12) {
                timeOffset= 12;
            }
            mHeader.put(KEY_TIMEZONE, timeOffset);

            String access = NetworkUtils.getNetworkAccessType(context);
            if (access != null) {
                mHeader.put(KEY_ACCESS, access);
            }

        } catch (Exception e) {

        }
        // Runs after the other blocks and relies on mContext set at the top of initHeader.
        prepareUDID(mHeader);
        try {
            SharedPreferences sp = mContext.getSharedPreferences(SP_APPLOG_STATS, Context.MODE_PRIVATE);
            // Only copied when some other code has already stored a user agent under this
            // preferences file.
            String UA = sp.getString(KEY_USER_AGENT,null);
            if (!StringUtils.isEmpty(UA)) {
                mHeader.put(KEY_USER_AGENT, UA);
            }
        } catch (Exception e) {

        }
        return true;
    }


    /**
     * Fills telephony fields, ROM string and the open and client IDs; each field is added only
     * when non-empty. If one telephony call throws, the ones after it stay null.
     */
    private static void prepareUDID(JSONObject mHeader) {
        String udid = null;
        String carrier = null;
        String mcc_mnc = null;
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            udid = tm.getDeviceId();
            carrier = tm.getNetworkOperatorName();
            mcc_mnc = tm.getNetworkOperator();
        } catch (Exception e) {

        }

        //rom info
        StringBuilder romInfo = new StringBuilder();
        try {
            // Produces "MIUI-<incremental>", or for other ROMs an optional "EMUI-" and the
            // non-empty EMUI name followed by "-" and the incremental build; for example, a
            // recognised EMUI name "X" gives "EMUI-X-<incremental>".
            if (ToolUtils.isMiui()) {
                romInfo.append("MIUI-");
            } else {
                String emuiName = ToolUtils.getEmuiInfo();
                if (ToolUtils.isEmui(emuiName)) {
                    romInfo.append("EMUI-");
                }
                if(!TextUtils.isEmpty(emuiName)) {
                    romInfo.append(emuiName).append("-");
                }
            }

            romInfo.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable e) {
        }

        //openudid
        String openudid = loadOpenUDID(mContext, true);
        String clientudid = loadClientUDID(mContext);

        try {
            if (!StringUtils.isEmpty(udid)) {
                mHeader.put(KEY_UDID, udid);
            }
            if (!StringUtils.isEmpty(carrier)) {
                mHeader.put(KEY_CARRIER, carrier);
            }
            if (!StringUtils.isEmpty(mcc_mnc)) {
                mHeader.put(KEY_MCC_MNC, mcc_mnc);
            }
            if (!StringUtils.isEmpty(clientudid)) {
                mHeader.put(KEY_CLIENTUDID, clientudid);
            }
            if (!StringUtils.isEmpty(openudid)) {
                mHeader.put(KEY_OPENUDID, openudid);
            }
            if (romInfo.length() > 0) {
                // sRomInfo is updated only when a non-empty string was built, so a previous value
                // survives otherwise.
                sRomInfo = romInfo.toString();
                mHeader.put(KEY_ROM, sRomInfo);
            }
        } catch (JSONException e) {
            Logger.w(TAG, "prepareUDID exception: " + e);
        }
    }

    /**
     * One preferences file holds both the open ID and the client ID.
     */
    private static final String SP_OPENUDID = "snssdk_openudid";
    private static final String SDCARD_OPENUDID_FNAME = "openudid.dat";
    private static final String SDCARD_CLIENTUDID_FNAME = "clientudid.dat";
    private static final int DENSITY_XHIGH = 320;
    private static final int MAX_UDID_LENGTH = 128;

    /**
     * Synchronized on the class, like loadClientUDID, so the two loaders never generate and store
     * at the same time. Returns ANDROID_ID when acceptable, else a valid stored ID, else a newly
     * generated one. If anything throws, the ANDROID_ID value, possibly null or short, is
     * returned.
     */
    private static synchronized String loadOpenUDID(Context context, boolean loadSdcard) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.w(TAG, "exception when getting ANDROID_ID: " + e);
        }

        String openudid = androidId;
        try {
            // A null value, this one fixed value, or anything shorter than 13 characters is not
            // used as the ID.
            if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < MIN_UDID_LENGTH) {
                SharedPreferences sp = context.getSharedPreferences(SP_OPENUDID, Context.MODE_PRIVATE);
                String candidate = sp.getString(KEY_OPENUDID, null);

                if (!isValidUDID(candidate)) {
                    SecureRandom randomUuid = new SecureRandom();
                    // A non-negative 64-bit random number in hex has up to 16 digits, fewer when
                    // it has leading zero digits.
                    candidate = new BigInteger(64, randomUuid).toString(16);

                    if (candidate.charAt(0) == '-') {
                        candidate = candidate.substring(1);
                    }

                    // Pads with 'F' up to 13 characters: an 11-digit value becomes "FF" followed
                    // by those 11 digits.
                    int miss = MIN_UDID_LENGTH - candidate.length();
                    if (miss > 0) {
                        StringBuilder prepend = new StringBuilder();
                        while (miss > 0) {
                            prepend.append('F');
                            miss -= 1;
                        }
                        prepend.append(candidate);
                        candidate = prepend.toString();
                    }

                    // A valid ID already on external storage replaces the generated one; otherwise
                    // the generated one is written there.
                    if (loadSdcard) {
                        String extra = loadUDIDFromSdcard(SDCARD_OPENUDID_FNAME, candidate);
                        if (isValidUDID(extra)) {
                            candidate = extra;
                        }
                    }

                    // commit writes synchronously, so the ID is on disk before it is returned.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(KEY_OPENUDID, candidate);
                    editor.commit();
                }
                openudid = candidate;
            }
        } catch (Exception e) {
            Logger.w(TAG, "exception when making openudid: " + e);
        }

        return openudid;
    }

    /**
     * Valid means 13 to 128 characters, each a hex digit in either case or '-'; a 36-character
     * UUID string passes.
     */
    private static boolean isValidUDID(String udid) {
        boolean valid = false;

        if (udid != null) {
            int length = udid.length();

            if (length >= MIN_UDID_LENGTH && length <= MAX_UDID_LENGTH) {
                valid = true;

                for (int i = 0; i < length; i++) {
                    char c = udid.charAt(i);
                    if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F') && (c != '-')) {
                        valid = false;
                        break;
                    }
                }
            }
        }
        return valid;
    }

    /**
     * Returns the valid ID stored in the file, or writes value there and returns value. Value is
     * also returned unchanged when storage is not mounted, the directory cannot be made, or I/O
     * fails.
     */
    private static String loadUDIDFromSdcard(String fname, String value) {
        final String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return value;
        }

        final String path = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/" +
                "cache";
        final String sdcardOpenudidFname = path + "/" + fname;
        RandomAccessFile out = null;
        FileLock fileLock = null;
        try {
            final File dir = new File(path);
            if (!dir.exists() && !dir.mkdirs()) {
                return value;
            }

            final File udidFile = new File(sdcardOpenudidFname);
            // "rwd" creates the file if missing and writes its content synchronously.
            out = new RandomAccessFile(udidFile, "rwd");
            // An exclusive lock, so separate processes sharing this file do not read and write it
            // at the same time.
            fileLock = out.getChannel().lock();
            if (udidFile.isFile()) {
                // One byte longer than the maximum ID, so reading all 129 bytes marks the content
                // as too long and it is overwritten.
                byte[] buf = new byte[MAX_UDID_LENGTH + 1];
                int nread = out.read(buf, 0, buf.length);
                if (nread > 0 && nread < buf.length) {
                    String savedUDID = new String(buf, 0, nread, "UTF-8");
                    if (isValidUDID(savedUDID)) {
                        return savedUDID;
                    }
                }
            }

            final byte[] buf = value.getBytes("UTF-8");
            // Truncates first so leftover bytes from longer old content do not follow the new ID.
            out.setLength(0);
            out.write(buf);
        } catch (Exception e) {
            Logger.d(TAG, "load openudid exception " + e);
        } finally {
            // The lock is released before the file is closed, and failures of either are ignored.
            if (fileLock != null) {
                try {
                    fileLock.release();
                } catch (Exception e) {

                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {

                }
            }
        }

        return value;
    }

    /**
     * Returns a stored valid client ID or a new one; on any exception it returns "", which
     * prepareUDID leaves out of the header.
     */
    private static synchronized String loadClientUDID(Context context) {
        String clientudid = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_OPENUDID, Context.MODE_PRIVATE);
            clientudid = sp.getString(KEY_CLIENTUDID, null);

            if (!isValidUDID(clientudid)) {
                // A random UUID string is 36 characters with hyphens, so it satisfies isValidUDID.
                clientudid = UUID.randomUUID().toString();

                String extra = loadUDIDFromSdcard(SDCARD_CLIENTUDID_FNAME, clientudid);
                if (isValidUDID(extra)) {
                    clientudid = extra;
                }

                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_CLIENTUDID, clientudid);
                editor.commit();
            }
        } catch (Exception e) {
            clientudid = "";
            Logger.w(TAG, "exception when making client_udid: " + e);
        }

        return clientudid;
    }
}
