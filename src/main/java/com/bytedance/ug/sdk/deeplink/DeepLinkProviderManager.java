/*
 * Registry of internal service implementations, keyed first by interface class name and then by an
 * extra key; public lookups always use DEFAULT_KEY. The static block registers IExecutor.DEFAULT,
 * so DeepLinkApi can get an executor without the host registering one. Reads and writes lock the
 * outer map.
 */
package com.bytedance.ug.sdk.deeplink;

import java.util.HashMap;

/**
 * IDeepLink 内部服务提供者管理类
 */
public class DeepLinkProviderManager {

    /**
     * Outer map: interface class name to inner map. Inner map: extra key to provider.
     */
    private static final HashMap<String, HashMap<Object, ?>> providerManagerGroup = new HashMap<>();
    private static final String DEFAULT_KEY = "DEFAULT_KEY";

    static {
        register(IExecutor.class, IExecutor.DEFAULT);
    }

    /**
     * 注册 提供者管理类
     *
     * @param interfaceClazz 接口类型
     * @param provider       提供者对象
     * @param <T>            接口对象类型 范型定义
     */
    static <T, K extends T> void register(Class<T> interfaceClazz, K provider) {
        register(DEFAULT_KEY, interfaceClazz, provider);
    }

    /**
     * 注册 提供者管理类
     *
     * @param mixinKey       附加key
     * @param interfaceClazz 接口类型
     * @param provider       提供者对象
     * @param <T>            接口对象类型 范型定义
     */
    private static <T, K extends T> void register(Object mixinKey, Class<T> interfaceClazz, final K provider) {
        // Null arguments are ignored; registering again under the same interface and key replaces
        // the earlier provider.
        if (interfaceClazz == null || provider == null) {
            return;
        }
        synchronized (providerManagerGroup) {
            String name = interfaceClazz.getName();
            HashMap<Object, Object> providerManagerGroup = (HashMap<Object, Object>) DeepLinkProviderManager.providerManagerGroup.get(name);
            if (providerManagerGroup == null) {
                providerManagerGroup = new HashMap<>();
                DeepLinkProviderManager.providerManagerGroup.put(name, providerManagerGroup);
            }
            providerManagerGroup.put(mixinKey, provider);
        }
    }

    /**
     * 获取注册的提供者 指定范型定义
     */
    public static <T> T getProvider(Class<T> interfaceClazz) {
        return getProvider(interfaceClazz, DEFAULT_KEY);
    }

    /**
     * Returns null for an interface that has never been registered; the cast matches because
     * register requires the provider type to extend the interface.
     */
    private static <T> T getProvider(Class<T> interfaceClazz, Object mixinKey) {
        synchronized (providerManagerGroup) {
            HashMap<Object, Object> providerManagerGroup = (HashMap<Object, Object>) DeepLinkProviderManager.providerManagerGroup.get(interfaceClazz.getName());
            if (providerManagerGroup != null) {
                return (T) providerManagerGroup.get(mixinKey);
            }
        }
        return null;
    }
}
