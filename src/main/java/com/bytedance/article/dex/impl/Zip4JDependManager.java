/*
 * Forwards zip extraction to an IZip4JDepend adapter held by the shared inst() instance, which
 * setAdapter sets or inject() loads by reflection.
 */
package com.bytedance.article.dex.impl;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.article.dex.IZip4JDepend;
import com.ss.android.common.util.Singleton;

import java.io.File;

public class Zip4JDependManager implements IZip4JDepend {

    private static Singleton<Zip4JDependManager> sInstance = new Singleton<Zip4JDependManager>() {
        @Override
        protected Zip4JDependManager create() {
            return new Zip4JDependManager();
        }
    };

    public static Zip4JDependManager inst() {
        return sInstance.get();
    }

    private IZip4JDepend mZip4JDependAdapter;

    private static final String ADAPTER_CLASS = "com.ss.android.dex.party.zip4j.Zip4JDependAdapter";

    public void setAdapter(IZip4JDepend adapter) {
        this.mZip4JDependAdapter = adapter;
    }

    /**
     * Loads only while the field is null, and the class needs an accessible no-argument
     * constructor. Failures are logged and leave the field null.
     */
    public void inject() {
        if (mZip4JDependAdapter == null && !TextUtils.isEmpty(ADAPTER_CLASS)) {
            try {
                Class<?> clz = Class.forName(ADAPTER_CLASS);
                Object obj = clz.newInstance();

                if (obj instanceof IZip4JDepend) {
                    this.mZip4JDependAdapter = (IZip4JDepend) obj;
                }
            } catch (Throwable t) {
                Log.d("DexParty", "load Zip4JDependManager exception: " + t);
            }
        }
    }

    /**
     * With no adapter, the call returns normally without extracting anything, so the lack of an
     * exception does not mean the directory was filled. Exceptions from the adapter reach the
     * caller.
     */
    @Override
    public void unzipFileToDir(File zipFile, File dir) throws Exception {
        if (mZip4JDependAdapter != null) {
            mZip4JDependAdapter.unzipFileToDir(zipFile, dir);
        }
    }
}
