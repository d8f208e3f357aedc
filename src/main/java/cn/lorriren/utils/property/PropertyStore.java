/*
 * Keeps typed settings in an in-memory cache in front of a SharedStorage, so each key is read from
 * storage at most once until it is removed or the cache is reset. Each getter checks the
 * property's type tag, then returns the cached value or loads it (from storage when the property
 * persists, else from its default) and caches it. Setters update the cache first and then commit
 * to storage when the property persists. Objects go to storage as strings, either as Gson JSON or
 * through a Stringer. String properties marked for encryption are stored and cached in DES form
 * and decrypted on every read.
 */
package cn.lorriren.utils.property;

import androidx.annotation.Nullable;

import cn.lorriren.utils.DESUtils;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.Preconditions;
import cn.lorriren.utils.UriTemplate;

import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyStore {

    /**
     * One constant serves both encryption and decryption, so strings written under one key read
     * back in plain form only under that same key.
     */
    private static final String ENCRYPT_KEY = "<des-key>";

    /**
     * Each typed accessor checks the property's tag against the one constant it serves;
     * getObjectProperty with a Class, getObjectProperty with a Stringer and both setObjectProperty
     * overloads do not check the tag.
     */
    public enum PropertyType {
        Boolean,
        Integer,
        Long,
        String,
        Float,
        AppUpdateInfo,
        LongMap,
        UriTemplate,
        Profile,
        LibraConfig,
    }

    public interface IProperty {
        PropertyType type();

        String key();

        /**
         * Must match type(): a boxed Boolean, Integer, Long or Float for those tags, and a String
         * for String and object tags, because the accessors cast it directly; a null default fails
         * when a primitive getter unboxes it.
         */
        Object defValue();

        /**
         * A property that does not persist lives only in the cache, so reset() or removeProperty()
         * returns it to its default.
         */
        boolean supportPersist(); // if not supportPersist, only provide memory storage

        /**
         * Only the String getter and setter read this flag.
         */
        boolean isEncrypt();
    }

    private SharedStorage pref;

    public PropertyStore(SharedStorage pref) {
        this.pref = pref;
    }

    /**
     * Keyed by property.key(), so two properties must not share a key with different value types,
     * or a getter's cast throws ClassCastException; ConcurrentHashMap also rejects null values.
     */
    private Map<String, Object> cachePropertyMap = new ConcurrentHashMap<>();

    /**
     * Later reads are served from the cache only, so a value another writer commits straight to
     * the same storage stays hidden until reset() or removeProperty().
     */
    public synchronized boolean getBooleanProperty(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.Boolean);
        Boolean value = (Boolean) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = pref.getBoolean(property.key(), (Boolean) property.defValue());
            } else {
                value = (Boolean) property.defValue();
            }
            // If the storage default is null, this put throws, since the map holds no nulls.
            cachePropertyMap.put(property.key(), value);
        }
        return value;
    }

    public synchronized void setBooleanProperty(IProperty property, boolean value) {
        Preconditions.checkArgument(property.type() == PropertyType.Boolean);
        // The cache is updated before the write, and the boolean from commit() is ignored, so the
        // cache keeps the new value even if the disk write fails.
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putBoolean(property.key(), value).commit();
        }
    }

    /**
     * Same load-once-then-cache pattern as the boolean getter, with the default cast to Float.
     */
    public synchronized float getFloatProperty(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.Float);
        Float value = (Float) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = pref.getFloat(property.key(), (Float) property.defValue());
            } else {
                value = (Float) property.defValue();
            }
            cachePropertyMap.put(property.key(), value);
        }
        return value;
    }

    public synchronized void setFloatProperty(IProperty property, float value) {
        Preconditions.checkArgument(property.type() == PropertyType.Float);
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putFloat(property.key(), value).commit();
        }
    }

    public synchronized int getIntProperty(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.Integer);
        Integer value = (Integer) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = pref.getInt(property.key(), (Integer) property.defValue());
            } else {
                value = (Integer) property.defValue();
            }
            cachePropertyMap.put(property.key(), value);
        }
        return value;
    }

    public synchronized void setIntProperty(IProperty property, int value) {
        Preconditions.checkArgument(property.type() == PropertyType.Integer);
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putInt(property.key(), value).commit();
        }
    }

    public synchronized long getLongProperty(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.Long);
        Long value = (Long) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = pref.getLong(property.key(), (Long) property.defValue());
            } else {
                value = (Long) property.defValue();
            }
            cachePropertyMap.put(property.key(), value);
        }
        return value;
    }

    public synchronized void setLongProperty(IProperty property, long value) {
        Preconditions.checkArgument(property.type() == PropertyType.Long);
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putLong(property.key(), value).commit();
        }
    }

    public interface Stringer<T> {
        String writeToString(T object);

        T readFromString(String text);
    }

    /**
     * Turns a template to and from its template text, so storage holds only that text.
     */
    private static Stringer<UriTemplate> sUriTemplateStringer = new Stringer<UriTemplate>() {
        @Override
        public String writeToString(UriTemplate object) {
            return object.getTemplate();
        }

        @Override
        public UriTemplate readFromString(String text) {
            return new UriTemplate(text);
        }
    };

    /**
     * Not synchronized itself; the lock is taken inside getObjectProperty.
     */
    public UriTemplate getUriTemplate(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.UriTemplate);
        return getObjectProperty(property, sUriTemplateStringer);
    }

    public synchronized String getStringProperty(IProperty property) {
        Preconditions.checkArgument(property.type() == PropertyType.String);
        String value = (String) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = pref.getString(property.key(), (String) property.defValue());
            } else {
                value = (String) property.defValue();
            }
            cachePropertyMap.put(property.key(), value);
        }

        // Decryption runs on every read because the cache keeps the stored encrypted form; if
        // decryptDES returns null, for example for a plaintext default, the raw value is returned.
        if (property.isEncrypt()) {
            String decryptKey = DESUtils.decryptDES(value, ENCRYPT_KEY);
            if (decryptKey != null) {
                value = decryptKey;
            }
        }
        return value;
    }

    public synchronized void setStringProperty(IProperty property, String value) {
        Preconditions.checkArgument(property.type() == PropertyType.String);
        if (property.isEncrypt()) {
            // If encryptDES returns null, the plain value is cached and stored unchanged.
            String encryptKey = DESUtils.encryptDES(value, ENCRYPT_KEY);
            if (encryptKey != null) {
                value = encryptKey;
            }
        }
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putString(property.key(), value).commit();
        }
    }

    /**
     * Clears both layers, so the next get loads the default again.
     */
    public synchronized void removeProperty(IProperty property) {
        cachePropertyMap.remove(property.key());
        if (property.supportPersist()) {
            pref.edit().remove(property.key()).commit();
        }
    }

    /**
     * Malformed JSON throws JsonSyntaxException to the caller; a null result is not cached, so a
     * missing value is parsed again on every call.
     */
    @Nullable
    synchronized <T> T getObjectProperty(IProperty property, Class<T> clazz) throws JsonSyntaxException {
        T value = (T) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = GsonAdapter.fromJson(pref.getString(property.key(), (String) property.defValue()), clazz);
            } else {
                value = GsonAdapter.fromJson((String) property.defValue(), clazz);
            }
            if (value != null) {
                cachePropertyMap.put(property.key(), value);
            }
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    synchronized <T> void setObjectProperty(IProperty property, T value) {
        // Null is logged and dropped, since the cache map cannot hold it.
        if (value == null) {
            LogUtils.e("PropertyStore", property + ": put a null value!");
            return;
        }
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putString(property.key(), GsonAdapter.toJson(value)).commit();
        }
    }

    @SuppressWarnings("unchecked")
    synchronized public <T> T getObjectProperty(IProperty property, Stringer<T> stringer) {
        T value = (T) cachePropertyMap.get(property.key());
        if (value == null) {
            if (property.supportPersist()) {
                value = stringer.readFromString(pref.getString(property.key(), (String) property.defValue()));
            } else {
                value = stringer.readFromString((String) property.defValue());
            }
            cachePropertyMap.put(property.key(), value);
        }
        return value;
    }

    synchronized public <T> void setObjectProperty(IProperty property, T value, Stringer<T> stringer) {
        // No null check here: a null value throws from the map before anything is stored.
        cachePropertyMap.put(property.key(), value);
        if (property.supportPersist()) {
            pref.edit().putString(property.key(), stringer.writeToString(value)).commit();
        }
    }

    /**
     * Clears only the memory cache and takes no lock; stored values stay, and each next get
     * reloads from storage or the default.
     */
    void reset() {
        cachePropertyMap.clear();
    }

}
