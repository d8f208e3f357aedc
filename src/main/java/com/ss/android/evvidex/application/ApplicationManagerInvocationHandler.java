package com.ss.android.evvidex.application;

import android.content.pm.PackageInfo;

import com.ss.android.evvidex.common.util.LogcatUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Proxy handler that forwards every call to mBase. Only getPackageInfo with flags 0 or 128
 * (GET_META_DATA) is changed: its result comes back with versionCode and versionName overwritten.
 */
public class ApplicationManagerInvocationHandler implements
        InvocationHandler {
    private Object mBase;

    public ApplicationManagerInvocationHandler(Object base) {
        mBase = base;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            if ("getPackageInfo".equals(method.getName())) {
                Integer flag = (Integer) args[1];
                LogcatUtils.i(method.getName() + " flag:" + flag);
                if (flag == 0 || flag == 128) {
                    PackageInfo pi = (PackageInfo) method.invoke(mBase, args);
                    pi.versionCode = 3150;
                    pi.versionName = "3.15";
                    return pi;
                }
            }
        } catch (Throwable e) {
            // Any failure here is logged, for example a null PackageInfo or a non-Integer flag.
            // The call is then forwarded unchanged, so the target method may run twice.
            LogcatUtils.logException(e);
        }
        return method.invoke(mBase, args);
    }
}
