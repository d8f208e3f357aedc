/*
 * Builds a ReactInstanceManager for one React Native module. confirmBundlePath chooses between a
 * bundle downloaded by the Gecko hot-fix client and the one packed in the app's assets. The build
 * then either points at a development server with developer support or uses the chosen bundle with
 * fixed packages, depending on the testing-environment switch. The cache-directory helpers supply
 * the file where the development bundle is cached.
 */
package com.ss.android.evvidex.common.rn

import android.content.Context
import android.os.Build
import android.os.Environment

import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JSBundleLoader
import com.facebook.react.common.LifecycleState
import com.facebook.react.shell.MainReactPackage
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.base.TCGeckoClient
import com.ss.android.evvidex.rncomponent.gradient.LinearGradientPackage
import com.ss.android.evvidex.rncomponent.webview.RNCWebViewPackage

import java.io.File

/**
 * The constructor is private, so callers use only the companion's static functions.
 */
class RnInstanceManager private constructor() {
    companion object {


        /**
         * Returns (true, asset name) for a bundled asset or (false, absolute file path) for a
         * downloaded bundle.
         */
        private fun confirmBundlePath(moduleName: String, channelName: String): Pair<Boolean, String> {
            val hotFixPath = TCGeckoClient.buildHotFixPath(EvviDexApplication.instance().applicationContext)
            if (hotFixPath != null) {
                val hotFixPackagePath = File(hotFixPath, "YOUR_GECKO_ACCESS_KEY").absolutePath
                // Downloaded bundles are skipped when the testing switch limits RN upgrades.
                if (hotFixPackagePath.isNotEmpty() && !TestingEnvManager.getLimitRnUpgrade()) {
                    // The downloaded bundle is looked up by channelName, while the asset fallback
                    // uses moduleName.
                    val bundlePath = "$hotFixPackagePath/$channelName/index.android.bundle"
                    val bundleFile = File(bundlePath)
                    // A missing file falls through to the asset, so the app still starts before
                    // any download completes.
                    if (bundleFile.exists()) {
                        return Pair(false, bundleFile.absolutePath)
                    }
                }
            }
            // For example, moduleName "course" with nothing downloaded gives (true,
            // "course/index.android.bundle").
            return Pair(true, "$moduleName/index.android.bundle")
        }

        @JvmStatic
        fun getReactInstanceManager(moduleName: String, channelName: String, rnCallback: RNCallback): ReactInstanceManager {
            val builder = ReactInstanceManager.builder()
                    .setApplication(EvviDexApplication.instance())
            val bundlePathResult = confirmBundlePath(moduleName, channelName)
            // The pair's first value chooses between loading from assets and loading from a file.
            if (bundlePathResult.first) {
                builder.setBundleAssetName(bundlePathResult.second)
            } else {
                builder.setJSBundleFile(bundlePathResult.second)
            }
            if (TestingEnvManager.isTestingEnvEnable()) {
                // For moduleName "course" this is "entry/course/index.android", and it is cached
                // as "entry/course/index.android.bundle" under getCacheDir.
                val mainPath = "entry/$moduleName/index.android"
                builder.setJSMainModulePath(mainPath)
                        .addPackage(MainReactPackage())
                        .addPackage(EvvidexReactPackage(rnCallback))
                        .addPackage(LinearGradientPackage())
                        .addPackage(RNCWebViewPackage())
                        .setUseDeveloperSupport(true)
                        .setJSBundleLoader(JSBundleLoader.createCachedBundleFromNetworkLoader(
                                "http:10.2.204.153",
                                File(getCacheDir(EvviDexApplication.instance()), "$mainPath.bundle").absolutePath))
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            } else {
                // EvvidexReactPackage carries rnCallback so that RNManager can reach the host.
                builder.addPackage(MainReactPackage())
                        .addPackage(LinearGradientPackage())
                        .addPackage(EvvidexReactPackage(rnCallback))
                        .addPackage(RNCWebViewPackage())
                        .setUseDeveloperSupport(false)
                        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
            }

            return builder.build()
        }

        /**
         * 判断SD卡是否可用
         */
        @JvmStatic
        fun isCanUseSDCard(): Boolean {
            // True only when external storage is mounted for both reading and writing.
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

        @JvmStatic
        fun getCacheDir(context: Context): File? {
            var appCacheDir: File? = null
            if (isCanUseSDCard()) {
                // Below API 8 there is no externalCacheDir, so the path is built by hand.
                if (Build.VERSION.SDK_INT < 8) {
                    appCacheDir = getCacheDirFile(context)
                } else {
                    // This can be null, in which case nothing is created and null is returned.
                    appCacheDir = context.externalCacheDir
                }
            } else {
                appCacheDir = context.cacheDir
            }
            if (appCacheDir != null && !appCacheDir.exists()) {
                // The result of mkdirs is ignored, so the returned directory may still not exist.
                appCacheDir.mkdirs()
            }
            return appCacheDir
        }

        @JvmStatic
        private fun getCacheDirFile(context: Context): File {
            // Gives "<external storage>/Android/data/<package name>/cache/".
            val pathName = "/Android/data/" + context.applicationInfo.packageName + "/cache/"
            return File(Environment.getExternalStorageDirectory(), pathName)
        }
    }
}
