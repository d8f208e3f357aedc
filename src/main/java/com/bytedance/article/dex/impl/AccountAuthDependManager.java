/*
 * Forwards every IAccountAuthDepend call to one adapter held by a shared instance from inst, and
 * does nothing when no adapter is present. The adapter comes either from setAdapter or from
 * inject, which loads the class named in ADAPTER_CLASS by reflection and does nothing once the
 * field is set. Callers should set or inject an adapter before relying on the login calls. Until
 * then each void method silently drops its call and isSsoAvailableAndAuthorize reports false.
 */
package com.bytedance.article.dex.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.account.IAccountAuthDepend;
import com.bytedance.article.dex.account.IFlymeImplictCallback;
import com.bytedance.article.dex.account.IHwIdCallback;
import com.bytedance.article.dex.account.IWeiboAuthListener;
import com.bytedance.article.dex.account.IWeiboSsoResolveListener;
import com.ss.android.common.util.Singleton;

public class AccountAuthDependManager implements IAccountAuthDepend {

    /**
     * Fully qualified name passed to Class.forName; the loaded class needs an accessible
     * no-argument constructor and must implement IAccountAuthDepend to be kept.
     */
    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.account.AccountAuthDependAdapter";
    /**
     * Holder whose create builds the manager; inst returns whatever its get supplies.
     */
    private static Singleton<AccountAuthDependManager> sInstance = new Singleton<AccountAuthDependManager>() {
        protected AccountAuthDependManager create() {
            return new AccountAuthDependManager();
        }
    };

    /**
     * Delegate for all interface calls; while it is null every call is a no-op and the boolean
     * query returns false.
     */
    private IAccountAuthDepend mAccountAuthDependAdapter;

    /**
     * Private, so instances come only from the holder's create inside this class.
     */
    private AccountAuthDependManager() {
    }

    public static AccountAuthDependManager inst() {
        return sInstance.get();
    }

    /**
     * Replaces the delegate unconditionally, even after inject; passing null clears it, so a later
     * inject tries reflective loading again.
     */
    public void setAdapter(IAccountAuthDepend adapter) {
        this.mAccountAuthDependAdapter = adapter;
    }

    public void inject() {
        // Keeps an adapter already installed by setAdapter or an earlier inject; loading starts
        // only when the field is null.
        if (mAccountAuthDependAdapter != null) {
            return;
        }

        if (!TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                // A Class.forName failure, a constructor failure or any other Throwable lands in
                // the catch below and leaves the field null.
                Class c = Class.forName(ADAPTER_CLASS);
                Object instance = c.newInstance();
                // An object that loads but does not implement the interface is dropped without
                // logging, so the field stays null.
                if (instance instanceof IAccountAuthDepend) {
                    this.mAccountAuthDependAdapter = (IAccountAuthDepend) instance;
                }
            } catch (Throwable throwable) {
                // The failure is only logged at debug level under the DexParty tag; callers get no
                // signal, so later calls silently do nothing.
                Log.d("DexParty", "load AccountAuthDependAdapter exception: " + throwable);
            }
        }
    }

    /**
     * Both listeners pass through unchanged; with no adapter, this call registers them nowhere.
     */
    @Override
    public void registerWeiboAuthListener(Context context, IWeiboAuthListener iWeiboAuthListener, IWeiboSsoResolveListener iWeiboSsoResolveListener) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.registerWeiboAuthListener(context, iWeiboAuthListener, iWeiboSsoResolveListener);
        }
    }

    @Override
    public void weiboAuthorize(Activity activity) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.weiboAuthorize(activity);
        }
    }

    @Override
    public void weiboBindRemoteSSOService(Activity activity) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.weiboBindRemoteSSOService(activity);
        }
    }

    @Override
    public void ssoAuthorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.ssoAuthorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void authorizeCallBack(int requestCode, Intent data) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.authorizeCallBack(requestCode, data);
        }
    }

    @Override
    public boolean isSsoAvailableAndAuthorize(Activity activity, int req_msg) {
        // Returns the adapter's answer, or false when none is installed, so callers cannot tell a
        // missing adapter from a false answer.
        if (mAccountAuthDependAdapter != null) {
            return mAccountAuthDependAdapter.isSsoAvailableAndAuthorize(activity, req_msg);
        }
        return false;
    }

    @Override
    public void registerFlymeImplictCallback(IFlymeImplictCallback iFlymeImplictCallback) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.registerFlymeImplictCallback(iFlymeImplictCallback);
        }
    }

    @Override
    public void doFlymeLogin(Activity activity, String clientId, String redirectUrl, String loginScope) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.doFlymeLogin(activity, clientId, redirectUrl, loginScope);
        }
    }

    @Override
    public void registerHwIdCallback(IHwIdCallback iHwIdCallback) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.registerHwIdCallback(iHwIdCallback);
        }
    }

    @Override
    public void setHwLoginProxy(Activity activity, String client_id, Bundle request) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.setHwLoginProxy(activity, client_id, request);
        }
    }

    @Override
    public void doHwLogin(Bundle request) {
        if (mAccountAuthDependAdapter != null) {
            mAccountAuthDependAdapter.doHwLogin(request);
        }
    }
}
