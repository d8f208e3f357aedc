// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister), which no registry serves: the
// link of the id chain kept in the user data of the app's system account. Until an account is set, values are held
// in memory and written to the account when it is set; one the system refuses stays in memory.
package com.ss.android.deviceregister.core.cache.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AccountCacheHelper extends CacheHelper {
    private final Context mContext;
    private final Map<String, String> mPending = new HashMap<>();
    private volatile Account mAccount;

    public AccountCacheHelper(Context context) {
        mContext = context;
    }

    public void setAccount(Account account) {
        mAccount = account;
        synchronized (mPending) {
            for (Map.Entry<String, String> e : new HashMap<>(mPending).entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    @Override
    protected String get(String key) {
        Account account = mAccount;
        if (account != null) {
            try {
                String value = AccountManager.get(mContext).getUserData(account, key);
                if (value != null) {
                    return value;
                }
            } catch (RuntimeException ignored) {
            }
        }
        synchronized (mPending) {
            return mPending.get(key);
        }
    }

    @Override
    protected void put(String key, String value) {
        Account account = mAccount;
        if (account != null) {
            try {
                AccountManager.get(mContext).setUserData(account, key, value);
                synchronized (mPending) {
                    mPending.remove(key);
                }
                return;
            } catch (RuntimeException ignored) {
            }
        }
        synchronized (mPending) {
            mPending.put(key, value);
        }
    }
}
