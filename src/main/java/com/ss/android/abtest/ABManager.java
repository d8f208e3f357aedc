/*
 * Assigns this install to A/B experiments and exposes the resulting group and client labels. On
 * first install or a version change, init reads the bundled ab.json asset, seeds defaults and
 * alias maps from its filter keys, then gives each traffic-map layer a bucket number in 0..999
 * (reused from earlier runs where the layer name matches), applies the layer's filters and picks
 * an experiment. Layers, alias maps and experiment history are persisted in the "app_setting"
 * preferences; on an unchanged version they are reloaded from there instead. Server config later
 * updates the version tag and client values in the same preferences, rebuilds the client string
 * and notifies registered observers.
 */
package com.ss.android.abtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.DataSetObserver;

import com.bytedance.article.common.utility.JsonUtils;
import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.article.common.utility.collection.WeakDataSetObservable;
import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.ss.android.IGlobalSettingService;
import com.ss.android.common.app.AbsApplication;
import com.ss.android.common.util.MiscUtils;
import com.ss.android.common.util.ToolUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ABManager {
    private static final String AB_FILE_NAME = "ab.json";

    private static final String KEY_AB_VERSION = "ab_version";
    private static final String KEY_AB_SETTINGS = "ab_settings";
    /**
     * In filter_keys this value name marks the default stored for a key that has no value yet, not
     * an alias; getAbGroup also ignores a layer whose experiment has this name.
     */
    private static final String VALUE_DEFAULT = "__default_key";
    /**
     * Experiment recorded for a layer that matched no group or failed its filters; it is left out
     * of both the group string and the experiment history.
     */
    private static final String NO_EXPERIMENT = "__no_experiment";

    private static final String FILTER_FIRST_INSTALL_VERSION = "first_install_version";
    private static final String FILTER_CHANNEL = "channel";

    private static final String SP_KEY_AB_CLIENT_KEYS = "ab_client_keys";
    private static final String SP_KEY_AB_TRAFFIC_MAP = "ab_traffic_map";
    private static final String SP_KEY_AB_EXPERIMENT_HISTORY = "ab_experiment_history";
    /**
     * Package-visible so MigrationManager can read and write the migration marker in the same
     * preferences.
     */
    static final String SP_KEY_AB_MIGRATION_VERSION = "ab_migration_version";

    private static final String SP_KEY_FIRST_INSTALL_VERSION = "ab_first_install_version";

    public static final String SP_APP_SETTING = "app_setting";

    static final String TAG = "AbManager";

    /**
     * Sentinel both for an unknown first-install version and for a migration that has never run.
     */
    static final int UNKNOW_VERSION = -1;

    private static final String COMMA = ",";

    private AbsApplication mContext;
    /**
     * True only after init ran in the main process and found the global setting service; every
     * public read and extractServerConfig check it.
     */
    private boolean mInited;

    /**
     * e.g. { "k1" : { "v1" : "v1_1", "v2" : "v2_1" }, "k2" : { "v3" : "v3_1" } }
     */
    private final Map<String, Map<String, String>> mAbClientKeys = new HashMap<String, Map<String, String>>();

    /**
     * Lazily built by getAbGroup and never reset here, so it reflects the layers as they were on
     * the first call.
     */
    private String mAbGroup;

    private String mAbVersion;

    /**
     * e.g. "k1_v1,k2_v2"
     */
    private String mAbClient;

    /**
     * One entry per traffic-map layer with its name, chosen experiment and bucket number; both
     * loaders clear it before refilling.
     */
    private final List<ABLayer> mABLayers = new ArrayList<ABLayer>();

    private WeakDataSetObservable<DataSetObserver> mDataObservers = new WeakDataSetObservable<>();

    /**
     * Compared against first_install_version filters; stays -1 when the install predates this
     * value and was not detected as fresh.
     */
    private int mFirstInstallVersion = UNKNOW_VERSION;
    private static ABManager sABManager;

    private ABManager() {
        init();
    }

    /**
     * The constructor runs init, so the first call reads preferences and may parse the asset on
     * the calling thread.
     */
    public static ABManager getInstance() {
        if(sABManager == null) {
            synchronized (ABManager.class) {
                if(sABManager == null) {
                    sABManager = new ABManager();
                }
            }
        }
        return sABManager;
    }

    /**
     * 提取 server ab配置. 1.版本标签; 2.客户端直接使用的值.
     */
    public void extractServerConfig(JSONObject serverConfig) {
        if(!mInited || serverConfig == null || serverConfig.length() <= 0) {
            return;
        }
        SharedPreferences sp = getSharedPreferences();
        Editor spEditor = sp.edit();
        boolean needSave = false;

        // optString yields an empty string when the key is absent, so a config without ab_version
        // replaces a stored version with an empty one.
        String s = serverConfig.optString(KEY_AB_VERSION);
        if(!StringUtils.equal(s, mAbVersion)) {
            needSave = true;
            mAbVersion = s;
            spEditor.putString(KEY_AB_VERSION, mAbVersion);
        }

        JSONObject abSettings = serverConfig.optJSONObject(KEY_AB_SETTINGS);

        //不依赖ab的客户端逻辑的保存
        if (!mAbClientKeys.isEmpty() && abSettings != null && abSettings.length() > 0) {
            Set<String> keySet = mAbClientKeys.keySet();
            for (String key : keySet) {
                String value = abSettings.optString(key);
                // Empty values are ignored, so the server cannot clear a key; values equal to the
                // stored one are skipped to avoid needless writes.
                if (!(StringUtils.isEmpty(value) || StringUtils.equal(value, sp.getString(key, "")))) {
                    needSave = true;
                    spEditor.putString(key, value);

                    if (Logger.debug()) {
                        Logger.d(TAG, "extractServerConfig: " + key + " = " + value);
                    }
                }
            }
        }
        // apply updates the in-memory preferences at once, so onDataChanged rebuilds the client
        // string from the values just written.
        if (needSave) {
            spEditor.apply();
            onDataChanged();
        }
    }

    public String getAbVersion() {
        if(!mInited) {
            return null;
        }
        return mAbVersion;
    }

    /**
     * Joins the experiment names of layers that hit a real group, in layer order; e.g. layers with
     * "a_1", NO_EXPERIMENT and "b_2" give "a_1,b_2", and no hits give an empty string.
     */
    public String getAbGroup() {
        if(!mInited) {
            return null;
        }
        if(mAbGroup == null) {
            StringBuilder sb = new StringBuilder();
            boolean firstTime = true;
            for(ABLayer l : mABLayers) {
                if(l != null && !StringUtils.isEmpty(l.experiment) && !VALUE_DEFAULT.equals(l.experiment) && !NO_EXPERIMENT.equals(l.experiment)) {
                    if(firstTime) {
                        firstTime = false;
                    } else {
                        sb.append(COMMA);
                    }
                    sb.append(l.experiment);
                }
            }
            mAbGroup = sb.toString();
        }
        return mAbGroup;
    }

    /**
     * For each declared key, maps the current preference value through that key's alias map; e.g.
     * keys {"k1":{"v1":"k1_v1"}} with k1 stored as "v1" give "k1_v1". Values without an alias add
     * nothing, and key order follows HashMap iteration.
     */
    public String getAbClient() {
        if(!mInited) {
            return null;
        }
        if(mAbClient == null) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = mAbClientKeys.keySet();
            SharedPreferences sp = getSharedPreferences();
            boolean firstTime = true;
            for(String key : keys) {
                if(!StringUtils.isEmpty(key)) {
                    String localValue = sp.getString(key, "");
                    if(!StringUtils.isEmpty(localValue)) {
                        Map<String, String> aliasMap = mAbClientKeys.get(key);
                        if(aliasMap != null && !aliasMap.isEmpty()) {
                            String alias = aliasMap.get(localValue);
                            if(!StringUtils.isEmpty(alias)) {
                                if(firstTime) {
                                    firstTime = false;
                                } else {
                                    sb.append(COMMA);
                                }
                                sb.append(alias);
                            }
                        }
                    }
                }
            }
            mAbClient = sb.toString();
        }
        return mAbClient;
    }

    public void registerObserver(DataSetObserver observer) {
        mDataObservers.registerObserver(observer);
    }

    public void unregisterObserver(DataSetObserver observer) {
        mDataObservers.unregisterObserver(observer);
    }

    private void init() {
        mContext = AbsApplication.getInst();
        // Other processes never set mInited, so every getter returns null there.
        if(!ToolUtils.isMainProcess(mContext)) {
            if(Logger.debug()) {
                Logger.d(TAG, "Don't support non-main-process init.");
            }
            mInited = false;
            return;
        }
        SharedPreferences sp = getSharedPreferences();
        if(sp != null) {
            mAbVersion = sp.getString(KEY_AB_VERSION, "");
            mFirstInstallVersion = sp.getInt(SP_KEY_FIRST_INSTALL_VERSION, UNKNOW_VERSION);
            // Without this service nothing is loaded and mInited stays false.
            IGlobalSettingService globalSettingService = ServiceManager.getService(IGlobalSettingService.class);
            if (globalSettingService != null) {
                int lastVersionCode = globalSettingService.getLastVersionCode();
                int curVersionCode = mContext.getVersionCode();
                // A last version of zero or less is taken as a fresh install, so the current
                // version becomes the first-install version used by filters.
                if(lastVersionCode <= 0) {
                    mFirstInstallVersion = curVersionCode;
                    sp.edit().putInt(SP_KEY_FIRST_INSTALL_VERSION, curVersionCode).apply();
                }

                if(Logger.debug()) {
                    Logger.d(TAG, "first install version: " + mFirstInstallVersion);
                }

                // An unchanged version reuses the persisted assignments; otherwise migration runs
                // first and the layers are rebuilt from the asset, keeping bucket numbers of
                // layers whose names survive.
                if(curVersionCode == lastVersionCode) {
                    initFromLocal();
                } else {
                    if(Logger.debug()) {
                        Logger.d(TAG, "upgrade from " + lastVersionCode + " to " + curVersionCode);
                    }
                    MigrationManager.tryMigrate(this);
                    initFromFile();
                }
                // Must be set before the logging below, since the getters return null until it is
                // true.
                mInited = true;

                if (Logger.debug()) {
                    Logger.d(TAG, "AbGroup: " + getAbGroup());
                    Logger.d(TAG, "AbClient: " + getAbClient());
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    SharedPreferences getSharedPreferences() {
        return AbsApplication.getInst().getSharedPreferences(SP_APP_SETTING, Context.MODE_PRIVATE);
    }

    /**
     * 版本未变化时，从SharedPreferences初始化ab
     */
    private void initFromLocal() {
        if(Logger.debug()) {
            Logger.d(TAG, "init from local.");
        }
        loadTrafficMapFromLocal();
        loadAbClientKeysFromLocal();
        if (Logger.debug()) {
            Logger.d(TAG, "mAbLayer = " + mABLayers);
            Logger.d(TAG, "mAbClientKeys = " + mAbClientKeys);
        }
    }

    /**
     * 首次安装或升级的时候，从assets中的ab.json初始化ab，并为新的分层生成randomNum.
     */
    private void initFromFile() {
        if(Logger.debug()) {
            Logger.d(TAG, "init from file.");
        }
        InputStream is = null;
		BufferedReader reader = null;
        StringBuilder jsonSb = new StringBuilder();
        try {
            is = mContext.getAssets().open(AB_FILE_NAME);
			if (is == null) {
                return;
            }
            reader = new BufferedReader(new InputStreamReader(is));
            String temp;
            // Lines are joined without separators, which JSON parsing tolerates.
            while ((temp = reader.readLine()) != null) {
                jsonSb.append(temp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
        String abJsonStr = jsonSb.toString();
        if(!StringUtils.isEmpty(abJsonStr)) {
            try {
                JSONObject abJson = new JSONObject(abJsonStr);
                // Client keys come first so their seeded defaults are already in preferences when
                // layer filters compare plain keys, and experiment results written afterwards can
                // replace those defaults.
                extractAbClientKeys(abJson.optJSONObject("filter_keys"));
                extractTrafficMap(abJson.optJSONArray("traffic_map"));

                //持久化到SharedPreferences中
                saveAbClientKeys2sp();
                saveTrafficMap2sp();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (Logger.debug()) {
            Logger.d(TAG, "mAbLayers = " + mABLayers);
            Logger.d(TAG, "mAbClientKeys = " + mAbClientKeys);
        }
    }

    /**
     * 提取 filterKeys. abClient 依赖此配置.
     */
    private void extractAbClientKeys(JSONObject jsonObject) {
        mAbClientKeys.clear();
        if(jsonObject == null || jsonObject.length() <= 0) {
            return;
        }
        SharedPreferences sp = getSharedPreferences();
        boolean needSave = false;
        Editor spEditor = sp.edit();
        Iterator<String> keyIterator = jsonObject.keys();
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if(!StringUtils.isEmpty(key)) {
                JSONObject values = jsonObject.optJSONObject(key);
                if (values != null) {
                    Iterator<String> valuesIterator = values.keys();
                    Map<String, String> aliasMap = new HashMap<String, String>();
                    while (valuesIterator.hasNext()) {
                        String value = valuesIterator.next();
                        String alias = values.optString(value);
                        if (StringUtils.isEmpty(value) || StringUtils.isEmpty(alias)) {
                            continue;
                        }
                        if (VALUE_DEFAULT.equals(value)) {
                            // An existing value, from the server or an experiment, is never
                            // overwritten by the default.
                            if (!sp.contains(key)) {
                                spEditor.putString(key, alias);
                                needSave = true;

                                if (Logger.debug()) {
                                    Logger.d(TAG, "set defalut value: " + key + " = " + alias);
                                }
                            }
                        } else {
                            aliasMap.put(value, alias);
                        }
                    }
                    // A key that has only a default is not registered, so server config cannot
                    // update it and getAbClient ignores it.
                    if(!aliasMap.isEmpty()) {
                        mAbClientKeys.put(key, aliasMap);
                    }
                }
            }
        }
        if(needSave) {
            spEditor.apply();
        }
    }

    /**
     * An empty stored string fails to parse, leaving jo null and the key map empty.
     */
    private void loadAbClientKeysFromLocal() {
        JSONObject jo = null;
        try {
            jo = new JSONObject(getSharedPreferences().getString(SP_KEY_AB_CLIENT_KEYS, ""));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        extractAbClientKeys(jo);
    }

    /**
     * Writes the alias maps back in filter_keys shape, overwriting the stored copy even when it
     * becomes "{}".
     */
    private void saveAbClientKeys2sp() {
        JSONObject jo = new JSONObject();
        if (!mAbClientKeys.isEmpty()) {
            Set<String> keySet = mAbClientKeys.keySet();
            for (String key : keySet) {
                Map<String, String> values = mAbClientKeys.get(key);
                if (values == null || values.isEmpty()) {
                    continue;
                }
                Set<String> valueSet = values.keySet();
                JSONObject valueJo = new JSONObject();
                for (String value : valueSet) {
                    String alias = values.get(value);
                    if (StringUtils.isEmpty(value) || StringUtils.isEmpty(alias)) {
                        continue;
                    }
                    JsonUtils.optPut(valueJo, value, alias);
                }
                JsonUtils.optPut(jo, key, valueJo);
            }
        }
        String abClientKeys = jo.toString();
        getSharedPreferences().edit().putString(SP_KEY_AB_CLIENT_KEYS, abClientKeys).apply();
    }

    /**
     * 提取 traffic_map, 沿用已有分层的randomNum, 并为每层命中实验.
     */
    private void extractTrafficMap(JSONArray jsonArray) {
        loadTrafficMapFromLocal();
        List<ABLayer> oldABLayers = new ArrayList<ABLayer>(mABLayers);
        mABLayers.clear();
        if(jsonArray == null || jsonArray.length() <= 0) {
            return;
        }
        int length = jsonArray.length();
        Random random = new Random();
        for(int i = 0; i < length; ++i) {
            JSONObject jo = jsonArray.optJSONObject(i);
            if(jo == null) {
                continue;
            }
            String layerName = jo.optString("layer_name");
            if(StringUtils.isEmpty(layerName)) {
                continue;
            }
            int randomNum = -1;
            Iterator<ABLayer> iterator = oldABLayers.iterator();
            while (iterator.hasNext()) {
                ABLayer l = iterator.next();
                if(l == null) {
                    continue;
                }
                if(layerName.equals(l.name)) {
                    randomNum = l.randomNum;
                    iterator.remove();
                    if (Logger.debug()) {
                        Logger.d(TAG, "layerName = " + layerName + ", last randomNum = " + randomNum);
                    }
                    break;
                }
            }
            // No previous layer leaves -1, and values outside 0..999 are also replaced by a
            // uniform draw from 0..999.
            if(randomNum < 0 || randomNum >= 1000) {
                randomNum = random.nextInt(1000);
            }
            String experiment = null;
            // A layer failing its filters still keeps its bucket number and is saved with
            // NO_EXPERIMENT.
            if(filter(jo.optJSONObject("filters"))) {
                experiment = hitExperiment(randomNum, jo.optJSONArray("experiments"));
            }
            if(StringUtils.isEmpty(experiment)) {
                experiment = NO_EXPERIMENT;
            }
            ABLayer aLayer = new ABLayer(layerName, experiment, randomNum);
            mABLayers.add(aLayer);
        }
    }

    /**
     * Entries that ABLayer.extract rejects are dropped; an empty or unparsable stored string
     * leaves the list empty.
     */
    private void loadTrafficMapFromLocal() {
        mABLayers.clear();
        String trafficMapStr = getSharedPreferences().getString(SP_KEY_AB_TRAFFIC_MAP, "");
        JSONArray jsonArray = null;
        try {
            if (!StringUtils.isEmpty(trafficMapStr)) {
                jsonArray = new JSONArray(trafficMapStr);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (jsonArray != null && jsonArray.length() > 0) {
            int length = jsonArray.length();
            for (int i = 0; i < length; ++i) {
                JSONObject jo = jsonArray.optJSONObject(i);
                if(jo != null) {
                    ABLayer abLayer = ABLayer.extract(jo);
                    if (abLayer != null) {
                        mABLayers.add(abLayer);
                    }
                }
            }
        }
    }

    /**
     * 实验分流过滤
     *
     * @param filters 过滤规则对象
     * @return 本次实验请求是否允许新建下发
     */
    private boolean filter(JSONObject filters) {
        if (filters == null) {
            return true;
        }
        boolean result = true;
        Iterator<String> filtersKeys = filters.keys();
        SharedPreferences sp = getSharedPreferences();
        while (filtersKeys.hasNext()) {
            String key = filtersKeys.next();
            String value = filters.optString(key);
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                continue;
            }

            boolean stepValue = true;
            if (FILTER_FIRST_INSTALL_VERSION.equals(key)) {
                int minVersion = Integer.MIN_VALUE;
                int maxVersion = Integer.MAX_VALUE;
                // ">=" and "<=" are tested before ">" and "<", which share their first character.
                // Dots are stripped before parsing, e.g. ">=6.5.0" gives min 650 and ">650" gives
                // min 651; an unknown first-install version of -1 fails any positive minimum.
                if (value.startsWith(">=")) {
                    minVersion = MiscUtils.parseInt(value.substring(2).replaceAll("\\.", ""), minVersion);
                } else if (value.startsWith("<=")) {
                    maxVersion = MiscUtils.parseInt(value.substring(2).replaceAll("\\.", ""), maxVersion);
                } else if (value.startsWith(">")) {
                    minVersion = MiscUtils.parseInt(value.substring(1).replaceAll("\\.", ""), minVersion) + 1;
                } else if (value.startsWith("<")) {
                    maxVersion = MiscUtils.parseInt(value.substring(1).replaceAll("\\.", ""), maxVersion) - 1;
                } else {
                    continue;
                }
                // first_install_version test
                stepValue = minVersion <= mFirstInstallVersion && mFirstInstallVersion <= maxVersion;
            } else if (FILTER_CHANNEL.equals(key)) {
                // 渠道 filter
                String currentChannel = mContext.getChannel();
                if (StringUtils.isEmpty(currentChannel)) {
                    continue;
                }
                /**
                 * <p>
                 * e.g.
                 * 1. !vivo 取反（不等于vivo的用户都满足）
                 * 2. vivo,oppo,yyb 等于其中之一的满足
                 * </p>
                 */
                boolean non = value.startsWith("!");
                if (non) {
                    //do not need !
                    if (value.length() <= 1) {
                        continue;
                    }
                    value = value.substring(1);
                }

                // "vivo,oppo" passes only if the trimmed current channel equals one entry; "!vivo"
                // passes for every channel except vivo.
                String[] channels = value.split(COMMA);
                if (channels == null || channels.length <= 0) {
                    continue;
                } else {
                    stepValue = non;
                    for (String c : channels) {
                        if (StringUtils.isEmpty(c)) {
                            continue;
                        }
                        if (currentChannel.equals(c.trim())) {
                            stepValue = !non;
                            break;
                        }
                    }
                }
            } else {
                // Any other key must equal the stored preference exactly, e.g. {"k1":"v1"} passes
                // only when k1 holds "v1".
                stepValue = value.equals(sp.getString(key, ""));
            }

            if (!stepValue) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * The first experiment whose inclusive range holds the bucket wins, e.g. bucket 500 with
     * ranges 0..499 and 500..999 hits the second; entries with a missing or reversed range are
     * skipped. Its results are stored as plain preference keys, which getAbClient then maps
     * through the aliases.
     */
    private String hitExperiment(int randomNum, JSONArray experimentArray) {
        String result = NO_EXPERIMENT;
        if (experimentArray == null || experimentArray.length() <= 0) {
            return result;
        }
        int length = experimentArray.length();
        Editor spEditor = getSharedPreferences().edit();
        boolean needSave = false;
        for (int i = 0; i < length; ++i) {
            JSONObject experimentObj = experimentArray.optJSONObject(i);
            if(experimentObj == null) {
                continue;
            }
            String experiment = experimentObj.optString("group_name");
            int min_region = experimentObj.optInt("min_region", -1);
            int max_region = experimentObj.optInt("max_region", -1);
            if (!StringUtils.isEmpty(experiment)
                    && min_region >= 0 && max_region >= 0
                    && min_region <= max_region
                    && randomNum >= min_region && randomNum <= max_region) {
                result = experiment;
                JSONObject results = experimentObj.optJSONObject("results");
                if (results != null && results.length() > 0) {
                    Iterator<String> iterator = results.keys();
                    if (Logger.debug()) {
                        Logger.d(TAG, "hit experiment: " + experiment);
                    }
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = results.optString(key);
                        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                            continue;
                        }
                        spEditor.putString(key, value);
                        needSave = true;

                        if (Logger.debug()) {
                            Logger.d(TAG, "save experiment result: " + key + " = " + value);
                        }
                    }
                }
                break;
            }
        }
        if (needSave) {
            spEditor.apply();
        }
        return result;
    }

    /**
     * The history object accumulates layer-to-experiment pairs across rebuilds, so a layer keeps
     * its last real experiment even after it later hits none.
     */
    private void saveTrafficMap2sp() {
        SharedPreferences sp = getSharedPreferences();
        Editor spEditor = sp.edit();
        JSONObject historyObj = null;
        String historyStr = sp.getString(SP_KEY_AB_EXPERIMENT_HISTORY, "");
        if (!StringUtils.isEmpty(historyStr)) {
            try {
                historyObj = new JSONObject(historyStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (historyObj == null) {
            historyObj = new JSONObject();
        }
        JSONArray jsonArray = new JSONArray();
        if (!mABLayers.isEmpty()) {
            for (ABLayer ablayer : mABLayers) {
                JSONObject ablayerJson = ablayer.toJson();
                if (ablayerJson.length() <= 0) {
                    return;
                }
                jsonArray.put(ablayerJson);
                if (!NO_EXPERIMENT.equals(ablayer.experiment)) {
                    JsonUtils.optPut(historyObj, ablayer.name, ablayer.experiment);
                }
            }
        }
        spEditor.putString(SP_KEY_AB_TRAFFIC_MAP, jsonArray.toString());
        spEditor.putString(SP_KEY_AB_EXPERIMENT_HISTORY, historyObj.toString());
        spEditor.apply();
    }

    /**
     * The client string is rebuilt before observers are notified so they read the new value; the
     * cached group string is left as is.
     */
    private void onDataChanged() {
        mAbClient = null;
        getAbClient();
        mDataObservers.notifyChanged();
    }
}
