/*
 * Registry of service implementations, grouped by interface name and, within each interface, by a
 * service name. registerService files an object under the given name, or under its implementation
 * class name when no name is given. getService returns either the entry for a name or any one
 * entry. unRegisterService removes the object from every group. All access synchronizes on the
 * shared static map.
 */
package com.bytedance.frameworks.runtime.decouplingframework;

import java.util.Collections;
import java.util.HashMap;

/**
 * 服务管理器
 *
 */
public class ServiceManager {

    /**
     * Outer key is the interface's Class.getName(); inner key is the service name or the
     * implementation's class name.
     */
    private static HashMap<String, HashMap<String, ?>> gServices = new HashMap<>();

    public static <T> T getService(Class<T> icls) {
        synchronized (gServices) {
            if (gServices == null || icls == null) {
                return null;
            }
            String clsName = icls.getName();
            if (gServices.containsKey(clsName)) {
                HashMap<String, T> serviceMap = (HashMap<String, T>) gServices.get(clsName);
                if (serviceMap == null || serviceMap.size() == 0) {
                    return null;
                } else {
                    // HashMap iteration order is unspecified, so when several implementations are
                    // registered, which one is returned is not defined.
                    return serviceMap.values().iterator().next();
                }
            }
            return null;
        }
    }

    public static <T> T getService(Class<T> icls, String name) {
        synchronized (gServices) {
            if (gServices != null && icls != null && name != null) {
                if (!gServices.containsKey(icls.getName())) {
                    return null;
                }
                HashMap<String, T> serviceMap = (HashMap<String, T>) gServices.get(icls.getName());
                if (serviceMap == null || serviceMap.size() == 0) {
                    return null;
                }
                return serviceMap.get(name);
            }

            return null;
        }
    }

    public static <T> void registerService(Class<T> icls, T obj) {
        // With a null name the key becomes the implementation class name, so a second instance of
        // the same class replaces the first.
        registerService(icls, obj, null);
    }

    public static <T> void registerService(Class<T> icls, T obj, String name) {
        synchronized (gServices) {

            if (null == obj || null == icls) {
                return;
            }

            if (gServices == null) {
                gServices = new HashMap<>();
            }

            String interfaceName = icls.getName();
            HashMap<String, T> serviceMap = (HashMap<String, T>) gServices.get(interfaceName);
            if (serviceMap == null) {
                serviceMap = new HashMap();
                gServices.put(interfaceName, serviceMap);
            }

            if (name != null) {
                serviceMap.put(name, obj);
            } else {
                serviceMap.put(obj.getClass().getName(), obj);
            }
        }
    }

    public static void unRegisterService(Object obj) {
        synchronized (gServices) {
            if (gServices == null || obj == null) {
                return;
            }

            for (HashMap<String, ?> serviceMap : gServices.values()) {
                // removeAll with a singleton compares with equals and drops every entry equal to
                // obj under any name; inner maps left empty stay behind, and getService treats
                // them as having no service.
                serviceMap.values().removeAll(Collections.singleton(obj));
            }
        }
    }

}
