/*
 * Works out which plugin APKs to load by pairing plugins bundled with the host against hot patch
 * APKs from the plugin hot patch directory. Each candidate's package name, version and
 * dependencies come from a plugin.dps JSON entry inside the APK, with the package manager's
 * archive info as a fallback. buildMatchedPluginGroup groups patches by package, newest first, and
 * deletes patches that are no newer than the bundled copy. It then lets each group pick a loadable
 * version, fills the remaining packages with bundled plugins and caches the result. check walks
 * dependencies recursively with a call stack and records cycles as Circular groups; init must run
 * first.
 */
package com.bytedance.frameworks.plugin.dependency;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frameworks.plugin.helper.LogHelper;
import com.bytedance.frameworks.plugin.helper.PluginDirHelper;
import com.bytedance.frameworks.plugin.util.IOUtils;
import com.bytedance.frameworks.plugin.util.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginDependencyHelper {

    private static final String TAG = PluginDependencyHelper.class.getSimpleName();
    private static final String NAME_DPS = "plugin.dps";
    private static PluginDependencyHelper sInstance;
    private Context context;
    /**
     * Set by init; while it is false, checkInitialize throws IllegalArgumentException from the
     * build, parse and archive lookup methods.
     */
    private boolean inited = false;
    /**
     * Cached result of buildMatchedPluginGroup; an empty result is not reused, so the scan repeats
     * until something matches.
     */
    private List<PluginInfo> mMatchedPluginGroup;

    /**
     * Folder inside the host APK that holds bundled plugins which are not already unpacked into
     * the app's lib directory.
     */
    public static final String PREFIX_LIB_PLUGIN = "lib/armeabi/";

    private PluginDependencyHelper() {

    }

    /**
     * Creates the instance lazily, checking again under the class lock before creating it.
     */
    public static PluginDependencyHelper getInstance() {
        if (sInstance == null) {
            synchronized (PluginDependencyHelper.class) {
                if (sInstance == null) {
                    sInstance = new PluginDependencyHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
        inited = true;
    }

    private void checkInitialize() {
        if (!inited) {
            throw new IllegalArgumentException("PluginDependencyHelper not be initialized");
        }
    }

    public List<PluginInfo> buildMatchedPluginGroup() {
        // The cached group is returned before the initialization check, so later calls skip all
        // disk work.
        if (mMatchedPluginGroup != null && mMatchedPluginGroup.size() > 0) {
            return mMatchedPluginGroup;
        }
        checkInitialize();
        long time = System.currentTimeMillis();
        List<PluginInfo> matchedPluginGroup = new ArrayList<>();

        List<PluginInfo> hostPluginInfoList = buildHostPluginGroup();
        List<PluginInfo> list = buildHostPatchPluginGroup();
        // Groups patches by package, with each group's versions ordered newest first.
        List<HotPatchNode> hotpatchList = sortHotPatchWithPackageNameAndVersion(list);
        for (int i = 0; i < hotpatchList.size(); i++) {
            HotPatchNode pluginInfos = hotpatchList.get(i);
            for (int j = 0; j < pluginInfos.versionList.size(); j++) {
                PluginInfo pluginInfo = pluginInfos.versionList.get(j);
                PluginInfo synced = null;
                for (PluginInfo item: hostPluginInfoList) {
                    if (pluginInfo.packageName.equals(item.packageName)) {
                        synced = item;
                        break;
                    }
                }
                // No bundled copy of this package exists, and every version in the node shares
                // that package, so the whole node is kept untouched.
                if (synced == null) {
                    break;
                }
                int res = checkVersion(pluginInfo.versionCode, synced.versionCode);
                // A patch equal to or below the bundled version is dropped and its APK deleted;
                // with bundled 4 and patches [5, 4, 3], only 5 stays.
                if (res <= 0) {
                    pluginInfos.versionList.remove(pluginInfo);
                    File file = new File(pluginInfo.originalApkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                    // Steps back so the element that slid into slot j after the removal is not
                    // skipped.
                    j--;
                }
            }
            // A node left with no versions is removed, and i steps back for the same reason.
            if (pluginInfos.versionList.isEmpty()) {
                hotpatchList.remove(pluginInfos);
                i--;
            }
        }
        // Handed to each node so it can remove the APK at a given path.
        HotPatchNode.DeleteCallback callback = new HotPatchNode.DeleteCallback() {
            @Override
            public void delete(String file) {
                File file1 = new File(file);
                if (file1.exists()) {
                    file1.delete();
                }
            }
        };
        for (HotPatchNode pluginInfos : hotpatchList) {
            // Each node picks one version to load, given the bundled plugins and the other nodes;
            // a null answer adds nothing for that package.
            PluginInfo pluginInfo = pluginInfos.getCanLoadHotPatch(hostPluginInfoList, hotpatchList, callback);
            if (pluginInfo != null) {
                matchedPluginGroup.add(pluginInfo);
            }
        }

        // Bundled plugins cover every package for which no patch was chosen, so a chosen patch
        // always wins over the bundled copy.
        for (PluginInfo item: hostPluginInfoList) {
            boolean exist = false;
            for (PluginInfo item2: matchedPluginGroup) {
                if (item2.packageName.equals(item.packageName)) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                matchedPluginGroup.add(item);
            }
        }

        long time2 = System.currentTimeMillis();
        LogHelper.d(TAG, "buildMatchedPluginGroup cost time : " + (time2 - time) + " ms");
        mMatchedPluginGroup = matchedPluginGroup;
        return matchedPluginGroup;
    }

    /**
     * Builds one HotPatchNode per package name, with versions in descending order. Each item goes
     * before the first stored version not above it, so inserting 3, 5, 4 gives [3], then [5, 3].
     * For 4, checkVersion(5, 4) = 1 moves on and checkVersion(3, 4) = -1 stops at index 1, giving
     * [5, 4, 3].
     */
    private List<HotPatchNode> sortHotPatchWithPackageNameAndVersion(List<PluginInfo> list) {
        List<HotPatchNode> packageInfos = new ArrayList<>(list.size());
        for (PluginInfo item: list) {
            HotPatchNode node = null;
            // The node for a package is found by scanning the packages of its stored versions.
            for (HotPatchNode item2: packageInfos) {
                boolean exist = false;
                for (PluginInfo item3: item2.versionList) {
                    if (item3.packageName.equals(item.packageName)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    node = item2;
                    break;
                }
            }
            if (node == null) {
                node = new HotPatchNode();
                node.versionList = new ArrayList<>(2);
                packageInfos.add(node);
            }
            int index = node.versionList.size();
            for (int i = 0; i < node.versionList.size(); i++) {
                PluginInfo item2 = node.versionList.get(i);
                int res = checkVersion(item2.versionCode, item.versionCode);
                if (res <= 0) {
                    index = i;
                    break;
                }
            }
            node.versionList.add(index, item);
        }
        return packageInfos;
    }

    /**
     * Collects the plugins bundled with the host. An entry that fails to extract is skipped, any
     * other IOException yields an empty list, while a failure inside parseDependency propagates instead.
     */
    private List<PluginInfo> buildHostPluginGroup() {
        checkInitialize();
        long time = System.currentTimeMillis();
        List<PluginInfo> hostPluginInfoList = new ArrayList<>();
        ZipFile zipFile = null;

        try {
            long time2 = System.currentTimeMillis();
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Log.d(TAG, "construct ZipFile cost time  " + (System.currentTimeMillis() - time2));
            // Plugins already unpacked as native libraries live here and are used in place.
            String dir = context.getApplicationInfo().dataDir + "/lib/";
            List<String> pluginConfigs = PluginConfig.getAllLocalPlugins();
            if (pluginConfigs == null || pluginConfigs.size() == 0) {
                // With nothing configured the result is an empty list; the finally block still
                // closes the APK.
                return Collections.emptyList();
            }
            for (String item : pluginConfigs) {
                String name = item;
                File file = new File(dir, name);
                ZipEntry zipEntry = null;
                if (!file.exists()) {
                    // Not installed as a native lib; extract it from the host apk
                    zipEntry = zipFile.getEntry(PREFIX_LIB_PLUGIN + name);
                    if (zipEntry == null) {
                        continue;
                    }
                    // Plugins missing from the lib directory are copied into this separate folder
                    // instead.
                    String destDir = context.getApplicationInfo().dataDir + "/ssLib/";
                    file = new File(destDir, name);
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    // Copies again when the file is missing or its length differs from the entry's
                    // uncompressed size, so a copy of the wrong length is replaced.
                    if (!file.exists() || file.length() != zipEntry.getSize()) {
                        try {
                            IOUtils.copyFile(zipFile, zipEntry, file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            continue;
                        }
                    }
                }

                // parseDependency returns null when the APK has no plugin.dps entry, and an empty
                // PluginInfo then takes its place.
                PluginInfo pluginInfo = parseDependency(file.getAbsolutePath());
                pluginInfo = createPluginInfoIfNull(pluginInfo);
                // originalApkPath must be set before setPackageInfoIfNeeded, which reads the
                // archive only when that path is present.
                pluginInfo.originalApkPath = file.getAbsolutePath();
                pluginInfo.pluginName = file.getName();
                setPackageInfoIfNeeded(pluginInfo);
                // Entries whose package name or version still can't be found are left out.
                if (TextUtils.isEmpty(pluginInfo.packageName) || TextUtils.isEmpty(pluginInfo.versionCode)) {
                    continue;
                }
                hostPluginInfoList.add(pluginInfo);
            }
            long time3 = System.currentTimeMillis();
            Log.d(TAG, "buildHostPluginGroup cost time " + (time3 - time) + " ms");
        } catch (IOException e) {
            e.printStackTrace();
            return Collections.emptyList();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hostPluginInfoList;
    }

    /**
     * Reads every .apk in the hot patch directory as a candidate. A missing directory gives a null
     * listing and an empty list, while a failing parseDependency throws out of the method.
     */
    private List<PluginInfo> buildHostPatchPluginGroup() {
        checkInitialize();
        List<PluginInfo> list = new ArrayList<>();
        String dir = PluginDirHelper.getPluginHotPatchDir(context);
        File diretory = new File(dir);
        File[] files = diretory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apk")) {
                    PluginInfo pluginInfo = parseDependency(file.getAbsolutePath());
                    pluginInfo = createPluginInfoIfNull(pluginInfo);
                    pluginInfo.pluginName = file.getName();
                    pluginInfo.originalApkPath = file.getAbsolutePath();
                    setPackageInfoIfNeeded(pluginInfo);
                    if (TextUtils.isEmpty(pluginInfo.packageName) || TextUtils.isEmpty(pluginInfo.versionCode)) {
                        continue;
                    }
                    list.add(pluginInfo);
                }
            }
        }
        return list;
    }

    /**
     * Sets pluginInfo.checkFlag. MATCHED and UNMATCHED are final and return at once; any other
     * value, including none, is checked again. callStack holds the plugins on the current
     * recursion path, and circulars collects plugins found in dependency cycles. Each node in
     * hotPatchNodeList needs at least one version, which is how buildMatchedPluginGroup leaves
     * them.
     */
    public void check(PluginInfo pluginInfo, List<PluginInfo> hostPluginInfos, List<HotPatchNode> hotPatchNodeList, List<PluginInfo> callStack, List<Circular> circulars) {
        if (pluginInfo.checkFlag == PluginInfo.CheckFlag.MATCHED || pluginInfo.checkFlag == PluginInfo.CheckFlag.UNMATCHED) {
            return;
        }

        if (!checkHostVersion(pluginInfo)) {
            pluginInfo.checkFlag = PluginInfo.CheckFlag.UNMATCHED;
            return;
        }
        if (pluginInfo.hasNoneDependency()) {
            pluginInfo.checkFlag = PluginInfo.CheckFlag.MATCHED;
            return;
        }
        // Plugins currently on the call stack reveal dependency cycles
        callStack.add(pluginInfo);
        PluginInfo.CheckFlag cf = PluginInfo.CheckFlag.NOTCHECK;
        // Each dependency must be met by a hot patch version or, failing that, by a bundled
        // plugin.
        for (PackageItemInfo item: pluginInfo.dependOnPlugins) {
            boolean can = false;
            HotPatchNode hotPatchNode = null;
            for (HotPatchNode node: hotPatchNodeList) {
                // Nodes are matched by the package name of their first version.
                if (item.packageName.equals(node.versionList.get(0).packageName)) {
                    hotPatchNode = node;
                    break;
                }
            }
            if (hotPatchNode != null) {
                // Versions are tried newest first; those below the required version are skipped,
                // and an UNMATCHED one lets the next older version be tried.
                for (PluginInfo item2: hotPatchNode.versionList) {
                    if (checkVersion(item2.versionCode, item.versionCode) < 0) {
                        continue;
                    }
                    // The candidate is already being checked further up the recursion, so this is
                    // a cycle: the dependency counts as met, the result becomes UNCERTAIN, and
                    // both plugins join a Circular.
                    if (callStack.contains(item2)) {
                        can = true;
                        cf = PluginInfo.CheckFlag.UNCERTAIN;
                        addNodoToCircle(circulars, pluginInfo, item2);
                        break;
                    } else {
                        check(item2, hostPluginInfos, hotPatchNodeList, callStack, circulars);
                        if (item2.checkFlag == PluginInfo.CheckFlag.MATCHED) {
                            can = true;
                            break;
                        } else if (item2.checkFlag == PluginInfo.CheckFlag.UNCERTAIN) {
                            can = true;
                            cf = PluginInfo.CheckFlag.UNCERTAIN;
                            addNodoToCircle(circulars, pluginInfo, item2);
                            break;
                        }
                    }
                }
            }
            if (can) {
                continue;
            } else {
                // With no usable patch, a bundled plugin of at least the required version must
                // exist; otherwise this plugin is UNMATCHED and the remaining dependencies are not
                // checked.
                can = checkDependencyInHostPlugins(hostPluginInfos, item);
                if (!can) {
                    cf = PluginInfo.CheckFlag.UNMATCHED;
                    break;
                }
            }
        }
        // Still NOTCHECK means every dependency was met without a cycle.
        if (cf == PluginInfo.CheckFlag.NOTCHECK) {
            cf = PluginInfo.CheckFlag.MATCHED;
        }
        pluginInfo.checkFlag = cf;
        // Only the first Circular holding this plugin has update called with it.
        for (Circular circular : circulars) {
            if (circular.nodeList.contains(pluginInfo)) {
                circular.update(pluginInfo);
                break;
            }
        }
        // Reached on every path past the loop, including the early UNMATCHED break.
        callStack.remove(pluginInfo);
    }

    /**
     * True when no host version is declared. Otherwise the declared version must not compare
     * above the installed versionCode, so an equal value passes. The declared package name is not
     * compared.
     */
    public boolean checkHostVersion(PluginInfo pluginInfo) {
        boolean can = true;
        if (pluginInfo != null && pluginInfo.dependOnHost != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0);
                // The installed versionCode becomes a string so checkVersion takes its integer
                // path; for example, declared "120" against installed 121 gives -1 and passes.
                String hostVersion = String.valueOf(packageInfo.versionCode);
                int res = checkVersion(pluginInfo.dependOnHost.versionCode, hostVersion);
                if (res <= 0) {
                    can = true;
                } else {
                    can = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                can = false;
            }
        }
        return can;
    }

    /**
     * True only when the first bundled plugin with the dependency's package name has a version at
     * or above the required one; a missing package or an older version gives false.
     */
    public boolean checkDependencyInHostPlugins(List<PluginInfo> hostPluginInfos, PackageItemInfo item) {
        boolean can = false;
        for (PluginInfo pluginInfo : hostPluginInfos) {
            if (pluginInfo.packageName.equals(item.packageName)) {
                int res = checkVersion(pluginInfo.versionCode, item.versionCode);
                if (res >= 0) {
                    can = true;
                }
                break;
            }
        }
        return can;
    }

    /**
     * Records that node1 and node2 lie in one cycle. Circulars already holding either node are
     * collected: exactly one is reused, none means a new Circular is added, and two or more are
     * merged into a new Circular that replaces them. For example, node1 in A and node2 in B yields
     * one merged C in place of A and B. Both nodes are then added to the result.
     */
    private void addNodoToCircle(List<Circular> circles, PluginInfo node1, PluginInfo node2) {
        List<Circular> circulars = new ArrayList<>(2);
        for (Circular circular: circles) {
            if (circular.nodeList.contains(node1) || circular.nodeList.contains(node2)) {
                circulars.add(circular);
            }
        }
        Circular circular = null;
        if (circulars.size() == 1) {
            circular = circulars.get(0);
        } else {
            circular = new Circular();
            if (circulars.isEmpty()) {
                circles.add(circular);
            } else {
                for (Circular circular2: circulars) {
                    circular.mergeCircular(circular2);
                    circles.remove(circular2);
                }
                circles.add(circular);
            }
        }
        circular.addNode(node1);
        circular.addNode(node2);
    }

    /**
     * Reads the plugin.dps JSON entry from the APK at path into a PluginInfo, or returns null when
     * that entry is absent. Any failure, including an unreadable zip or malformed JSON, is
     * rethrown as a RuntimeException.
     */
    public PluginInfo parseDependency(String path) {
        Preconditions.checkTrue(!TextUtils.isEmpty(path), "pluginApkPath must not be null or blank");
        checkInitialize();
        PluginInfo pluginInfo = null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            ZipEntry entry = zipFile.getEntry(NAME_DPS);
            if (entry != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                InputStream inputStream = zipFile.getInputStream(entry);
                byte[] buffer = new byte[4096];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    byteArrayOutputStream.write(buffer, 0, len);
                }
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                inputStream.close();
                String json = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                pluginInfo = new PluginInfo();
                if (jsonObject != null) {
                    // optString yields an empty string for a missing key, which callers treat as
                    // unknown and fill from the archive's package info.
                    pluginInfo.packageName = jsonObject.optString("packageName");
                    pluginInfo.versionCode = jsonObject.optString("versionCode");
                    // dependOnHost is set only when the key holds an object, and only then does
                    // checkHostVersion compare against the host version.
                    JSONObject jsonObject2 = jsonObject.optJSONObject("dependOnHost");
                    if (jsonObject2 != null) {
                        if (pluginInfo.dependOnHost == null) {
                            pluginInfo.dependOnHost = new PackageItemInfo();
                        }
                        pluginInfo.dependOnHost.packageName = jsonObject2.optString("packageName");
                        pluginInfo.dependOnHost.versionCode = jsonObject2.optString("versionCode");
                    }
                    JSONArray jsonArray = jsonObject.optJSONArray("dependOnPlugins");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        if (pluginInfo.dependOnPlugins == null) {
                            pluginInfo.dependOnPlugins = new ArrayList<>();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            // Array items that are not objects are skipped.
                            if (jsonObject1 != null) {
                                PackageItemInfo item = new PackageItemInfo();
                                item.packageName = jsonObject1.optString("packageName");
                                item.versionCode = jsonObject1.optString("versionCode");
                                pluginInfo.dependOnPlugins.add(item);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            throw new RuntimeException("parseDependency exception", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return pluginInfo;
    }

    private PluginInfo createPluginInfoIfNull(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            pluginInfo = new PluginInfo();
        }
        return pluginInfo;
    }

    /**
     * Fills packageName and versionCode from the package manager's archive info when either is
     * empty. Both are overwritten together, and nothing changes when originalApkPath is not set or
     * the archive yields no info.
     */
    private void setPackageInfoIfNeeded(PluginInfo pluginInfo) {
        if (pluginInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(pluginInfo.originalApkPath)) {
            if (TextUtils.isEmpty(pluginInfo.packageName) || TextUtils.isEmpty(pluginInfo.versionCode)) {
                PackageInfo packageInfo = getArchivePackageInfo(pluginInfo.originalApkPath);
                if (packageInfo != null) {
                    pluginInfo.packageName = packageInfo.packageName;
                    pluginInfo.versionCode = Integer.toString(packageInfo.versionCode);
                }
            }
        }
    }

    private PackageInfo getArchivePackageInfo(String path) {
        checkInitialize();
        return context.getPackageManager().getPackageArchiveInfo(path,0);
    }

    /**
     * Returns a value whose sign orders two versions: positive when packageVersion is newer, zero
     * when equal, negative when older. A trailing "-SNAPSHOT" is stripped first, so "12-SNAPSHOT"
     * against "10" gives 2.
     */
    public int checkVersion(String packageVersion, String minHostVersion) {
        if (packageVersion.endsWith("-SNAPSHOT")) {
            packageVersion = packageVersion.substring(0, packageVersion.length() - "-SNAPSHOT".length());
        }
        if (minHostVersion.endsWith("-SNAPSHOT")) {
            minHostVersion = minHostVersion.substring(0, minHostVersion.length() - "-SNAPSHOT".length());
        }
        int res = 0;
        try {
            res = Integer.parseInt(packageVersion) - Integer.parseInt(minHostVersion);
        } catch (NumberFormatException e) {
            // Fall back to comparing dotted versions part by part
            String[] arr1 = packageVersion.split("\\.");
            String[] arr2 = minHostVersion.split("\\.");
            // Only the parts shared by both versions are walked, so "1.2" against "1.2.3" gives 0.
            // For example, "1.2.10" against "1.2.9" gives 10 - 9 = 1.
            for (int i = 0; i < Math.min(arr1.length, arr2.length); i++) {
                if (!arr1[i].equals(arr2[i])) {
                    // A differing part that is not a number throws NumberFormatException out of
                    // the method.
                    int v1 = Integer.parseInt(arr1[i]);
                    int v2 = Integer.parseInt(arr2[i]);
                    return v1 - v2;
                }
            }
        }
        return res;
    }
}
