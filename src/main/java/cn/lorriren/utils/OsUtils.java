/*
 * Collects device and process information: process identity, installed packages, device
 * identifiers, storage and memory sizes, CPU core count, screen resolution, network type,
 * language, time zone and system properties. getCurrentProcessName, getImei, getNumberOfCores,
 * getResolution and getSystemProperties cache a successful result in static fields, so later calls
 * return the first value seen. checkProcess must run before isUiProcess and isPushProcess, which
 * only read the flags it sets. The IMEI is mirrored to a file under PathUtils.SD_LORRIREN and read
 * back from there when the telephony service yields nothing. Several vendor checks parse getprop
 * output through one shared map.
 */
package cn.lorriren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

public final class OsUtils {
    private static final String IMEI_ID_FILE_NAME = ".imei";
    private static final String UUID_ID_FILE_NAME = ".uuid";
    /**
     * The cached IMEI. An empty value counts as not cached, so lookups repeat until a non-empty
     * value is found.
     */
    private static String sImei;
    private static String sUuid;
    /**
     * The cached core count; 0 means it has not been computed yet or no cores were found.
     */
    private static int numberOfCores;
    private static String extSDCardPath;
    private static long totalMemory;
    private static String resolution;

    private static String sCurProcessName;

    /**
     * Both flags are set by checkProcess. Until it runs, the defaults apply: main is true and push
     * is false.
     */
    private static boolean sIsMainProcess = true;
    private static boolean sIsPushProcess = false;

    private OsUtils() {

    }

    /**
     * Kills the calling process at once through its own pid.
     */
    public static void killSelf() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finds this process's name by matching its pid among the running app processes, then caches
     * it. Returns null when no entry matches or the lookup throws, and a null result is not
     * cached.
     */
    public static String getCurrentProcessName(Context context) {

        if (!TextUtils.isEmpty(sCurProcessName)) {
            return sCurProcessName;
        }

        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                if (appProcess.pid == pid) {
                    sCurProcessName = appProcess.processName;
                    return sCurProcessName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void checkProcess(Context context) {
        String curProcess = getCurrentProcessName(context);
        LogUtils.v("EP_Init", "currentProcessName: " + curProcess);

        // A null process name counts as both main and push, so both flags become true when the
        // name cannot be determined. Main means the name equals the application's own process
        // name.
        sIsMainProcess = curProcess == null || TextUtils.equals(context.getApplicationInfo().processName, curProcess);
        // Push means the name matches one of two fixed process names.
        sIsPushProcess = curProcess == null || TextUtils.equals("tc.lorriren:push", curProcess) || TextUtils.equals("tc.lorriren:pushservice", curProcess);
    }

    /**
     * Returns the flag from the last checkProcess call; the context is not read.
     */
    public static boolean isUiProcess(Context context) {
        return sIsMainProcess;
    }

    public static boolean isPushProcess(Context context) {
        return sIsPushProcess;
    }

    public static boolean isWXInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstalled(Context context) {
        // Either of two package names counts as installed.
        return isAppInstalled(context, "com.tencent.mqq") || isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isQQZoneInstalled(Context context) {
        return isAppInstalled(context, "com.qzone");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and only that exception
     * is turned into false; other exceptions propagate.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the device IMEI from the telephony service, falling back to the copy saved on
     * external storage when the service gives nothing or throws. A value from the service is saved
     * to that file, which is written only once. The result is cached even when empty, but the
     * isEmpty check sends an empty cache back through the lookup next time.
     */
    @Nullable
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }

        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Throwable e) {
            if (TextUtils.isEmpty(imei)) {
                imei = getImeiIdFromSdcard();
            } else {
                saveImeiId2Sdcard(imei);
            }

            sImei = imei;
            return imei;
        }
        if (TextUtils.isEmpty(imei)) {
            imei = getImeiIdFromSdcard();
        } else {
            saveImeiId2Sdcard(imei);
        }

        sImei = imei;

        return imei;
    }

    /**
     * Stores the IMEI in .imei under PathUtils.SD_LORRIREN, creating the directory as needed. An
     * existing file is left untouched, so the first value saved is kept; empty input writes
     * nothing.
     */
    private synchronized static void saveImeiId2Sdcard(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        File rootDir = new File(PathUtils.SD_LORRIREN);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        File file = new File(rootDir, IMEI_ID_FILE_NAME);
        if (file.exists()) {
            return;
        }

        FileUtils.write(uuid, file);
    }

    /**
     * Returns the saved IMEI, or an empty string when the file is missing or cannot be opened.
     */
    private synchronized static String getImeiIdFromSdcard() {
        File file = new File(PathUtils.SD_LORRIREN, IMEI_ID_FILE_NAME);
        if (!file.exists()) {
            return "";
        }

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            return FileUtils.read(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Returns the Wi-Fi MAC address reported by WifiManager, or null when there is no connection
     * info or the lookup throws.
     */
    public static String getMacAddress(Context context) {

        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null)
                return wi.getMacAddress();
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the free bytes on primary external storage, or 0 when it is not mounted or StatFs
     * fails.
     */
    public static long getExternalAvailableSize() {
        long availableSize = 0;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());

                long blockSize = 0;
                long availableBlocks = 0;
                // The long getters exist from API 18. Older releases use the int versions, whose
                // results are widened to long before multiplying.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    availableBlocks = stat.getAvailableBlocksLong();
                } else {
                    blockSize = stat.getBlockSize();
                    availableBlocks = stat.getAvailableBlocks();
                }

                // The product is computed in long; for example, 1,000,000 blocks of 4096 bytes
                // gives 4,096,000,000 bytes, which is beyond int range.
                availableSize = availableBlocks * blockSize;
            }
        } catch (Throwable throwable) {
            //do nothing
        }

        return availableSize;
    }

    /**
     * Returns the total bytes on primary external storage, computed like getExternalAvailableSize
     * but from the block count. Returns 0 when storage is unmounted or on error.
     */
    public static long getExternalTotalSize() {

        long totalSize = 0;

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());

                long blockSize = 0;
                long totalBlocks = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    totalBlocks = stat.getBlockCountLong();
                } else {
                    blockSize = stat.getBlockSize();
                    totalBlocks = stat.getBlockCount();
                }

                totalSize = totalBlocks * blockSize;
            }
        } catch (Throwable throwable) {
            //do nothing
        }

        return totalSize;
    }

    /**
     * Returns the available system RAM in bytes as reported by ActivityManager.getMemoryInfo; the
     * value is not cached.
     */
    public static long getAvailMemory(@NonNull Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);

        return memoryInfo.availMem;
    }

    /**
     * Counts the per-core entries under /sys/devices/system/cpu and caches a positive result. When
     * the directory is missing or cannot be listed, it returns 0 without caching.
     */
    public static int getNumberOfCores() {
        if (numberOfCores > 0) {
            return numberOfCores;
        }

        class CpuFilter implements FilenameFilter {
            @Override
            public boolean accept(File dir, String name) {
                // Pattern.matches needs the whole name to match, so only cpu followed by exactly
                // one digit counts, such as cpu0 through cpu7. Names like cpufreq and cpuidle are
                // excluded.
                if (Pattern.matches("cpu[0-9]", name)) {
                    return true;
                }
                return false;
            }
        }

        File dir = new File("/sys/devices/system/cpu");
        if (!dir.exists() || !dir.isDirectory()) {
            return 0;
        }

        File[] files = dir.listFiles(new CpuFilter());
        numberOfCores = files != null ? files.length : 0;

        return numberOfCores;
    }

    /**
     * Writes the uuid to .uuid under rootDir, creating rootDir first. An existing file is kept, so
     * the first uuid stored wins.
     */
    private synchronized static void saveUUID(File rootDir, String uuid) {
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        File file = new File(rootDir, UUID_ID_FILE_NAME);

        if (file.exists()) {
            return;
        }

        FileUtils.write(uuid, file);
    }

    /**
     * Reads .uuid from rootDir, returning an empty string when the directory or file is missing or
     * cannot be opened.
     */
    private synchronized static String getUUID(File rootDir) {
        if (!rootDir.exists()) {
            return "";
        }

        File file = new File(rootDir, UUID_ID_FILE_NAME);
        if (!file.exists()) {
            return "";
        }

        FileInputStream in = null;

        try {
            in = new FileInputStream(file);
            return FileUtils.read(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Caches the first answer as width x height in pixels, such as "1080x1920". The metrics at
     * that first call decide the value for the life of the process.
     */
    public static String getResolution(Context context) {
        if (!TextUtils.isEmpty(resolution)) {
            return resolution;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        resolution = dm.widthPixels + "x" + dm.heightPixels;

        return resolution;
    }

    /**
     * Returns "wifi", a generation label for known mobile subtypes, or text carrying the raw
     * subtype number for unlisted ones. Returns null when no network is active and connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetwork = manager.getActiveNetworkInfo();

        if (mNetwork != null && mNetwork.isConnected()) {
            if (mNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else {
                switch (mNetwork.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        return "unknown";
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2g";
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "3g";
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4g";
                }
                // Subtypes outside the switch keep their raw number; a subtype of 20 gives
                // "unknown net work type = 20".
                return "unknown net work type = " + mNetwork.getSubtype();
            }
        }

        return null;
    }

    /**
     * Returns the language code of the configuration's primary locale, such as "en".
     */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Returns the whole hours of the default zone's standard offset, ignoring daylight saving,
     * truncated toward zero and clamped to the range -12 to 12.
     */
    public static int getTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // An hour is 3,600,000 ms. Integer division truncates, so +5:30 (19,800,000 ms) gives 5
        // and -3:30 gives -3.
        int timeZone = tz.getRawOffset() / (1000 * 60 * 60);
        // The clamping reports an offset of +13 or +14 as 12.
        if (timeZone < -12) {
            timeZone = -12;
        }

        if (timeZone > 12) {
            timeZone = 12;
        }

        return timeZone;
    }

    private static Map<String, String> properties;

    /**
     * 读取系统属性（getprop），结果缓存
     */
    public static Map<String, String> getSystemProperties() {
        // Only a successful run is cached. If the process cannot be started, a new empty map is
        // returned and the next call tries again.
        if (properties != null) {
            return properties;
        }

        Process process = null;
        try {
            // Stderr is merged into stdout so a single reader drains all output.
            process = new ProcessBuilder()
                    .command("/system/bin/getprop")
                    .redirectErrorStream(true)
                    .start();
        } catch (Throwable e) {
            //do nothing
        }

        if (process != null && process.getInputStream() != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The map is assigned to the cache before parsing, so a read error partway through
            // keeps the entries parsed so far.
            properties = new HashMap<>();

            try {
                while ((line = br.readLine()) != null) {
                    try {
                        // getprop prints lines like "[ro.build.type]: [user]", which split on ':'
                        // into "[ro.build.type]" and " [user]". A line whose value contains
                        // another ':' splits into more than two parts and is skipped.
                        String[] info = line.split(":");
                        if (info.length == 2) {
                            // The key drops its outer brackets, and the value drops its leading
                            // space and bracket plus its trailing bracket, giving ro.build.type
                            // mapped to user. A malformed line that makes substring throw is
                            // skipped by the inner catch.
                            properties.put(info[0].substring(1, info[0].length() - 1),
                                    info[1].substring(2, info[1].length() - 1));
                        }
                    } catch (Throwable e) {
                        //do nothing
                    }
                }
            } catch (Throwable e) {
                //do nothing
            }

            // The process is destroyed after its output has been read to the end or reading has
            // failed.
            process.destroy();

            return properties;
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Compares the vendor UI version property exactly against "V8"; returns false when the
     * property is absent.
     */
    public static boolean isMIUI8() {
        Map<String, String> properties = getSystemProperties();
        String miuiVersion = properties.get("ro.miui.ui.version.name");
        return TextUtils.equals("V8", miuiVersion);
    }

    /**
     * Returns true when the vendor UI version property is present and non-empty.
     */
    public static boolean isMIUI() {
        Map<String, String> properties = getSystemProperties();
        String miuiVersion = properties.get("ro.miui.ui.version.name");

        return !TextUtils.isEmpty(miuiVersion);
    }

    /**
     * Returns true when the vendor ROM version property is present and non-empty.
     */
    public static boolean isOPPO() {
        Map<String, String> properties = getSystemProperties();
        String colorVersion = properties.get("ro.build.version.opporom");

        return !TextUtils.isEmpty(colorVersion);
    }

    /**
     * Parses the single character after the first one of the version name, so "V8" gives 8.
     * Returns -1 when the property is missing, and parseInt throws if that character is not a
     * digit.
     */
    public static int getMIUIVersionCode() {
        Map<String, String> properties = getSystemProperties();
        String miuiVersion = properties.get("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(miuiVersion)) {
            return -1;
        }

        return Integer.parseInt(miuiVersion.substring(1, 2));
    }

    /**
     * Compares the marketing-name property exactly against a fixed model string.
     */
    public static boolean isHUAWEIP20() {
        Map<String, String> properties = getSystemProperties();
        String model = properties.get("ro.config.marketing_name");

        return TextUtils.equals("HUAWEI P20", model);
    }

}
