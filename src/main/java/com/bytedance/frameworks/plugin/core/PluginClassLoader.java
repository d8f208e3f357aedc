/*
 * Loads a plugin's classes from its dex files, looking in the plugin before the host instead of
 * asking the parent loader first. On devices whose manufacturer is in a fixed list, loadClass
 * first tries the plugin's own dex directly. If that fails, it falls back to the same layered
 * search used on every other device. That search checks already-loaded classes, then the plugin,
 * then the loader that loaded this class, and chains the most relevant ClassNotFoundException.
 */
package com.bytedance.frameworks.plugin.core;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.frameworks.plugin.helper.LogHelper;

import dalvik.system.DexClassLoader;

import java.util.ArrayList;
import java.util.List;

public class PluginClassLoader extends DexClassLoader {

    /**
     * Entries must be upper case, because the device manufacturer is upper-cased before it is
     * looked up here.
     */
    private static final List<String> sPreLoader = new ArrayList<String>();
    static {
        sPreLoader.add("QIKU");
    }

    public PluginClassLoader(String dexPath, String optimizedDirectory, String libraryPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, libraryPath, parent);
    }

    /**
     * The resolve flag is not used by either path below.
     */
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        if (Build.MANUFACTURER != null && sPreLoader.contains(Build.MANUFACTURER.toUpperCase())) {
           /**
            *  特殊处理：QIKU机型优先从插件自身加载类
            */
            try {
                Class<?> clazz = findClass(className);
                if (clazz != null) {
                    return clazz;
                }
            } catch (ClassNotFoundException e) {
                // A miss here is only logged; the layered search below tries the plugin again and
                // then the host.
                LogHelper.e("PluginClassLoader", "UCK QIKU:error", e);
            }
        }
        return loadClassFromHierarchicalDexs(className);
    }

    protected Class<?> loadClassFromHierarchicalDexs(String className) throws ClassNotFoundException{
        // A null or empty name returns null instead of throwing.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> clazz = null;
        ClassNotFoundException pluginClassNotFoundException = null;
        ClassNotFoundException hostClassNotFoundException = null;
        // 1.已装载？
        clazz = findLoadedClass(className);
        if (null == clazz) {
            // 2.插件中实现？
            try {
                clazz = findClass(className);
            } catch (ClassNotFoundException e) {
                pluginClassNotFoundException = e;
            }
        }
        if (null == clazz) {
            // 3.宿主类中实现？
            ClassLoader hostClassLoader = PluginClassLoader.class.getClassLoader();
            // The host is the loader that loaded this class; if it is null, the host step is
            // skipped.
            if (null != hostClassLoader) {
                try {
                    clazz = hostClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    hostClassNotFoundException = e;
                }
            }
        }

        if (null == clazz) {
            // The host's exception is preferred because the host is searched last; the plugin's
            // exception is used only when the host step did not run. If neither step threw, null
            // is returned.
            ClassNotFoundException classNotFoundException = hostClassNotFoundException != null ? hostClassNotFoundException : pluginClassNotFoundException;
            if (null != classNotFoundException) {
                throw new ClassNotFoundException(className + " not found", classNotFoundException);
            }
        }

        return clazz;
    }
}
