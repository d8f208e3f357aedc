/*
 * Keeps, per interface name, a list of weak references to observers and gives out a dynamic proxy
 * that forwards each interface call to every observer still alive. register appends a weak
 * reference under the interface's class name. getObserverList copies the still-reachable observers
 * into a fresh list. The proxy handler and both unregister methods work on the same static map,
 * and each access synchronizes on it.
 */
package com.bytedance.frameworks.runtime.decouplingframework;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 监听管理器
 */
public class ObserverManager {

    /**
     * Keyed by the interface's Class.getName(); weak references mean registering here does not by
     * itself keep an observer from being collected.
     */
    private static HashMap<String, LinkedList<WeakReference<?>>> gObservers = new HashMap<>();

    public static <T> List<T> getObserverList(Class<T> icls) {
        synchronized (gObservers) {
            if (gObservers == null) {
                return null;
            }
            List<WeakReference<?>> weaklist = gObservers.get(icls.getName());
            List<T> ret = new LinkedList<>();
            if (weaklist != null) {
                for (WeakReference<?> tWeak : weaklist) {
                    // A collected observer gives null here and is skipped, but its empty reference
                    // stays in the list.
                    T t = (T) tWeak.get();
                    if (t != null) {
                        ret.add(t);
                    }
                }
            }
            return ret;
        }
    }

    public static <T> T getCallBackInterface(final Class<T> icls) {
        // The handler reads the observer list again on every call, so observers registered after
        // the proxy was built also receive calls.
        InvocationHandler handler = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                List<T> observerList = getObserverList(icls);
                if (observerList != null) {
                    for (T interfaceIns : observerList) {
                        // Observers are called in registration order and their results are
                        // dropped; if one throws, the loop stops and later observers miss that
                        // call.
                        method.invoke(interfaceIns, args);
                    }
                }

                // Null is returned for every method, so a proxy call to a method with a primitive
                // return type throws NullPointerException.
                return null;
            }
        };
        return (T) Proxy.newProxyInstance(icls.getClassLoader(), new Class[]{icls}, handler);
    }

    public static <T, K extends T> void register(Class<T> icls, K obj) {
        if (null == obj || null == icls) {
            return;
        }

        synchronized (gObservers) {
            if (gObservers == null) {
                gObservers = new HashMap<>();
            }
            String clsName = icls.getName();
            LinkedList<WeakReference<?>> observerList = gObservers.get(clsName);

            if (observerList == null) {
                observerList = new LinkedList<>();
                gObservers.put(clsName, observerList);
            }

            // Duplicates are not checked: registering the same object twice adds two entries, and
            // it is then called twice per event.
            observerList.add(new WeakReference<Object>(obj));
        }
    }

    public static <T, K extends T> void unRegisterByInterface(Class<T> icls, K obj) {
        if (null == obj || null == icls) {
            return;
        }

        synchronized (gObservers) {
            if (gObservers == null) {
                return;
            }
            String clsName = icls.getName();
            LinkedList<WeakReference<?>> observerList = gObservers.get(clsName);
            if (observerList == null) {
                return;
            }

            Iterator<WeakReference<?>> iterator = observerList.iterator();
            while (iterator.hasNext()) {
                // Matching is by identity, and every matching entry in this interface's list is
                // removed.
                if (iterator.next().get() == obj) {
                    iterator.remove();
                }
            }
        }
    }

    public static void unRegister(Object obj) {
        if (null == obj) {
            return;
        }

        synchronized (gObservers) {
            if (gObservers == null) {
                return;
            }

            // Walks the list of every interface, so the object is removed wherever it was
            // registered.
            for (List<WeakReference<?>> observerList : gObservers.values()) {
                if (observerList == null) {
                    return;
                }

                Iterator<WeakReference<?>> iterator = observerList.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().get() == obj) {
                        iterator.remove();
                    }
                }
            }
        }
    }

}
