/*
 * Holds the app's persisted settings, user profile and login tokens behind one lazily created
 * object. That object wraps two PropertyStore instances, each backed by its own
 * SharePreferenceStorage. One holds configuration such as device and install ids, Libra config,
 * and backup and download switches. The other holds the profile and the access and session tokens.
 * Each accessor passes straight through to one store under a fixed Property key, and most
 * accessors are synchronized on the proxy instance.
 */
package cn.lorriren.utils.property;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.UriTemplate;
import cn.lorriren.utils.property.libra.LibraConfig;

import com.google.gson.JsonSyntaxException;

public final class PropertyProxy {

    /**
     * volatile, so a thread that sees a non-null instance in the unlocked first check also sees
     * the fully constructed object.
     */
    private static volatile PropertyProxy instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from building two proxies. If
     * CtxUtil.appContext() returns null it throws IllegalArgumentException and caches nothing, so
     * a later call tries again.
     */
    public static PropertyProxy getInstance() {
        if (instance == null) {
            synchronized (PropertyProxy.class) {
                if (instance == null) {
                    Context context = CtxUtil.appContext();
                    if (context == null) {
                        throw new IllegalArgumentException("context cannot be null!");
                    }
                    instance = new PropertyProxy(context);
                }
            }
        }
        return instance;
    }


    /**
     * Each name selects a separate SharePreferenceStorage, so config data and profile data are
     * kept apart.
     */
    private static final String SP_CONFIG = "ep_sp_config";
    private static final String SP_PROFILE = "ep_sp_profile";

    private final PropertyStore configStore;
    private final PropertyStore profileStore;

    private PropertyProxy(Context context) {
        configStore = new PropertyStore(new SharePreferenceStorage(context, SP_CONFIG));
        profileStore = new PropertyStore(new SharePreferenceStorage(context, SP_PROFILE));
    }

    // profile

    public synchronized void setProfile(@NonNull Object profile) {
        // A null profile is skipped and leaves the stored one in place; clearProfile is the way to
        // blank it.
        if (profile != null) {
            profileStore.setObjectProperty(Property.PROFILE, profile);
        }
    }

    @Nullable
    public synchronized <T> T getProfile(Class<T> clazz) throws JsonSyntaxException {
        // Marked @Nullable; a JsonSyntaxException from the store is passed up to the caller, not
        // handled here.
        return profileStore.getObjectProperty(Property.PROFILE, clazz);
    }

    public synchronized void clearProfile() {
        // Clears by overwriting the profile key with an empty string rather than removing it.
        profileStore.setStringProperty(Property.PROFILE, "");
    }

    // Libra
    public synchronized void setLibraConfig(@NonNull LibraConfig config) {
        configStore.setObjectProperty(Property.LIBRA_CONFIG, config);
    }

    @NonNull
    public synchronized LibraConfig getLibraConfig() throws JsonSyntaxException {
        // A null result is replaced with LibraConfig.getDEFAULT(), so callers always get a config
        // object; parse errors still propagate as JsonSyntaxException.
        LibraConfig config = configStore.getObjectProperty(Property.LIBRA_CONFIG, LibraConfig.class);
        if (config == null) {
            // 避免空指针异常,所以拿不到配置的时候返回默认配置
            config = LibraConfig.getDEFAULT();
        }
        return config;
    }


    /**
     * 清除accessToken
     */
    public synchronized void clearAccessToken() {
        // Writes an empty string; setAccessToken ignores empty values, so this is the way to blank
        // the token.
        profileStore.setStringProperty(Property.ACCESS_TOKEN, "");
    }

    public synchronized void setAlbumOrderStrategy(int strategy) {
        configStore.setIntProperty(Property.ALBUM_ORDER_STRATEGY, strategy);
    }

    public synchronized int getAlbumOrderStrategy() {
        return configStore.getIntProperty(Property.ALBUM_ORDER_STRATEGY);
    }

    /**
     * 设置用户AccessToken，为空时不做修改
     * @param accessToken 用户AccessToken
     */
    public synchronized void setAccessToken(@NonNull String accessToken) {
        // TextUtils.isEmpty treats null and "" alike, so setAccessToken(null) or
        // setAccessToken("") returns without writing, and the previous token stays.
        if (!TextUtils.isEmpty(accessToken)) {
            profileStore.setStringProperty(Property.ACCESS_TOKEN, accessToken);
        }
    }

    public synchronized String getAccessToken() {
        return profileStore.getStringProperty(Property.ACCESS_TOKEN);
    }

    public synchronized void setSessionToken(@NonNull String sessionToken) {
        // Same empty guard as setAccessToken; clearing goes through clearSessionToken.
        if (!TextUtils.isEmpty(sessionToken)) {
            profileStore.setStringProperty(Property.SESSION_TOKEN, sessionToken);
        }
    }

    public synchronized void clearSessionToken() {
        profileStore.setStringProperty(Property.SESSION_TOKEN, "");
    }

    public synchronized String getSessionToken() {
        return profileStore.getStringProperty(Property.SESSION_TOKEN);
    }


    public synchronized void setInstallId(@NonNull String installId) {
        // Unlike the token setters, the install and device id setters have no empty check, so an
        // empty string replaces the stored id.
        configStore.setStringProperty(Property.INSTALL_ID, installId);
    }

    public synchronized String getInstallId() {
        return configStore.getStringProperty(Property.INSTALL_ID);
    }

    public synchronized void setDeviceId(@NonNull String deviceId) {
        configStore.setStringProperty(Property.DEVICE_ID, deviceId);
    }

    public synchronized String getDeviceId() {
        return configStore.getStringProperty(Property.DEVICE_ID);
    }

    public synchronized UriTemplate getUriTemplate(Property property) {
        // Looks the template up in configStore only, whatever Property is passed.
        return configStore.getUriTemplate(property);
    }

    /**
     * 清空配置存储
     */

    public synchronized void clearAll() {
        // Resets only configStore; the profile, access token and session token live in
        // profileStore and survive this call.
        configStore.reset();
    }

    public synchronized String getCvModelDirName() {
        return configStore.getStringProperty(Property.CV_MODEL_DIR);
    }

    public synchronized void setCvModelDirName(String dirName) {
        configStore.setStringProperty(Property.CV_MODEL_DIR, dirName);
    }

    public synchronized void setSourceFrom(String video) {
        configStore.setStringProperty(Property.SOURCE_FROM, video);
    }

    public synchronized String getSourceFrom() {
        return configStore.getStringProperty(Property.SOURCE_FROM);
    }

    /**
     * 设置是否仅导入相机目录
     */
    public synchronized void setOnlyCamera(boolean value) {
        configStore.setBooleanProperty(Property.IMPORT_ONLY_CAMERA, value);
    }

    public synchronized boolean getOnlyCamera() {
        return configStore.getBooleanProperty(Property.IMPORT_ONLY_CAMERA);
    }

    /**
     * 是否允许备份
     * @return true 允许备份
     */
    public synchronized boolean getBackupEnable() {
        return configStore.getBooleanProperty(Property.BACKUP_ENABLE);
    }

    /**
     * 设置是否允许备份
     */
    public synchronized void setBackupEnable(boolean value) {
        configStore.setBooleanProperty(Property.BACKUP_ENABLE, value);
    }

    /**
     * 是否允许下载
     * */
    public synchronized boolean getDownloadEnable() {
        return configStore.getBooleanProperty(Property.DOWNLOAD_ENABLE);
    }

    public synchronized void setDownloadEnable(boolean value) {
        configStore.setBooleanProperty(Property.DOWNLOAD_ENABLE, value);
    }


    /*
    ------------------------
    |      AutoBackupConf  |
    ------------------------
     */


    /**
     * 获取本地 Auto Backup 的配置
     * @return 是否允许自动备份
     */
    public synchronized boolean getAutoBackupInWifi() {
        // The Wi-Fi and mobile auto-backup flags are separate keys, each read on its own, apart
        // from BACKUP_ENABLE.
        return configStore.getBooleanProperty(Property.BACKUP_AUTO_WIFI);
    }

    /**
     * 本地设置用户设置的自动备份
     * @param value 是否允许自动备份 wifi
     */
    public synchronized void setAutoBackupInWifi(boolean value) {
        configStore.setBooleanProperty(Property.BACKUP_AUTO_WIFI, value);
    }

    /**
     * 获取用户蜂窝网络是否允许备份
     */
    public synchronized boolean getAutoBackupInMobile() {
        return configStore.getBooleanProperty(Property.BACKUP_AUTO_MOBILE);
    }

    /**
     * 设置用户蜂窝网络是否允许备份
     */
    public synchronized void setAutoBackupInMobile(boolean value) {
        configStore.setBooleanProperty(Property.BACKUP_AUTO_MOBILE, value);
    }


    /**
     * 是否是 DebugMode
     * @return 是否是开发者模式
     */
    public synchronized boolean isDebugMode() {
        return configStore.getBooleanProperty(Property.DEBUG_MODE);
    }

    /**
     * 设置开发者模式
     */
    public synchronized void setDebugMode(boolean value) {
        configStore.setBooleanProperty(Property.DEBUG_MODE, value);
    }

    public synchronized boolean isMovieTemplateChannelTest() {
        return configStore.getBooleanProperty(Property.IS_MOVIE_TEMPLATE_CHANNEL_TEST);
    }
    public synchronized void setMovieTemplateChannelTest(boolean isTest) {
        configStore.setBooleanProperty(Property.IS_MOVIE_TEMPLATE_CHANNEL_TEST, isTest);
    }

    public synchronized int getMosaicThumbnailSize() {
        return configStore.getIntProperty(Property.MOSAIC_THUMBNAIL_SIZE);
    }

    public synchronized void setMosaicThumbnailSize(int value) {
        configStore.setIntProperty(Property.MOSAIC_THUMBNAIL_SIZE, value);
    }

    public boolean isLogVEnabled() {
        return configStore.getBooleanProperty(Property.ENABLE_LOG_V);
    }

    public void setLogVEnabled(boolean enable) {
        configStore.setBooleanProperty(Property.ENABLE_LOG_V, enable);
    }

    /**
     * 是否是第一次进入到隐私空间菜单界面
     */
    public boolean isFirstShowHiddenTip() {
        // The flag lives in configStore, so clearAll's reset applies to it too.
        return configStore.getBooleanProperty(Property.IS_FIRST_SHOW_HIDDEN_TIP);
    }

    /**
     * 设置是否是第一次进入到隐私空间菜单界面
     */
    public void setFirstShowHiddenTip(boolean state) {
        configStore.setBooleanProperty(Property.IS_FIRST_SHOW_HIDDEN_TIP, state);
    }

}
