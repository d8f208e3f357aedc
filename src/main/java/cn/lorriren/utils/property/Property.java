package cn.lorriren.utils.property;

import cn.lorriren.utils.property.PropertyStore.PropertyType;

/**
 * The properties PropertyProxy keeps: type, storage key, default value, whether it is persisted and
 * whether its text is stored encrypted.
 */
public enum Property implements PropertyStore.IProperty {
    PROFILE(PropertyType.String, "profile", "", true, false),
    LIBRA_CONFIG(PropertyType.LibraConfig, "libra_config", null, true, false),
    ACCESS_TOKEN(PropertyType.String, "access_token", "", true, true),
    SESSION_TOKEN(PropertyType.String, "session_token", "", true, true),
    ALBUM_ORDER_STRATEGY(PropertyType.Integer, "album_order_strategy", 0, true, false),
    INSTALL_ID(PropertyType.String, "install_id", "", true, false),
    DEVICE_ID(PropertyType.String, "device_id", "", true, false),
    TEMPLATE_AVATAR_URI(PropertyType.UriTemplate, "template_avatar_uri", "", true, false),
    CV_MODEL_DIR(PropertyType.String, "cv_model_dir", "", true, false),
    SOURCE_FROM(PropertyType.String, "source_from", "", true, false),
    IMPORT_ONLY_CAMERA(PropertyType.Boolean, "import_only_camera", false, true, false),
    BACKUP_ENABLE(PropertyType.Boolean, "backup_enable", false, true, false),
    DOWNLOAD_ENABLE(PropertyType.Boolean, "download_enable", false, true, false),
    BACKUP_AUTO_WIFI(PropertyType.Boolean, "backup_auto_wifi", false, true, false),
    BACKUP_AUTO_MOBILE(PropertyType.Boolean, "backup_auto_mobile", false, true, false),
    DEBUG_MODE(PropertyType.Boolean, "debug_mode", false, true, false),
    IS_MOVIE_TEMPLATE_CHANNEL_TEST(PropertyType.Boolean, "is_movie_template_channel_test", false, true, false),
    MOSAIC_THUMBNAIL_SIZE(PropertyType.Integer, "mosaic_thumbnail_size", 0, true, false),
    ENABLE_LOG_V(PropertyType.Boolean, "enable_log_v", false, true, false),
    IS_FIRST_SHOW_HIDDEN_TIP(PropertyType.Boolean, "is_first_show_hidden_tip", true, true, false);

    private final PropertyType type;
    private final String key;
    private final Object defValue;
    private final boolean persist;
    private final boolean encrypt;

    Property(PropertyType type, String key, Object defValue, boolean persist, boolean encrypt) {
        this.type = type;
        this.key = key;
        this.defValue = defValue;
        this.persist = persist;
        this.encrypt = encrypt;
    }

    @Override
    public PropertyType type() {
        return type;
    }

    @Override
    public String key() {
        return key;
    }

    @Override
    public Object defValue() {
        return defValue;
    }

    @Override
    public boolean supportPersist() {
        return persist;
    }

    @Override
    public boolean isEncrypt() {
        return encrypt;
    }
}
