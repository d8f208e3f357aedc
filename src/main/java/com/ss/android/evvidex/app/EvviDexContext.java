/*
 * Static holder that, once initialize has been given a context and a configuration, hands out that
 * context, the configuration's API and app contexts, and one shared network status monitor.
 * Initialization also routes native library loading through SafelyLibraryLoader and starts Fresco
 * with an OkHttp-backed image pipeline.
 */
package com.ss.android.evvidex.app;

import android.content.Context;

import com.facebook.common.soloader.SoLoaderShim;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.okhttp.OkHttpClient;
import com.ss.android.common.AppContext;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.networking.ApiContext;
import com.ss.android.utility.tools.SafelyLibraryLoader;

public class EvviDexContext {
    private static EvviDexConfiguration sConfiguration;
    private static Context sContext;
    private static NetworkStatusMonitor sNetworkMonitor;

    private EvviDexContext() {
    }

    public static void initialize(final Context context, final EvviDexConfiguration configuration) {
        sContext = context;
        sConfiguration = configuration;
        // Both fields must be set first, because the library handler and the Fresco setup read
        // sContext.
        onInitialize();
    }

    private static void onInitialize() {

        SoLoaderShim.setHandler(new SoLoaderShim.Handler() {
            @Override
            public void loadLibrary(final String library) {
                // Runs whenever a native library is loaded and reads sContext at that moment, not
                // when the handler was installed.
                SafelyLibraryLoader.loadLibrary(sContext, library);
            }
        });

        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(sContext, new OkHttpClient())
                .build();
        Fresco.initialize(sContext, config);
    }

    private static void ensureInitialized() {
        if (sContext == null || sConfiguration == null) {
            throw new IllegalStateException("initialize first!");
        }
    }

    public static Context getContext() {
        ensureInitialized();
        return sContext;
    }

    public static ApiContext getApiContext() {
        ensureInitialized();
        return sConfiguration.getApiContext();
    }

    public static AppContext getAppContext() {
        // Delegates to the configuration; EvviDexConfigurationImpl returns the application
        // singleton.
        return sConfiguration.getAppContext();
    }

    public static NetworkStatusMonitor getNetworkMonitor() {
        // Created from the stored context on the first call and reused on every later call.
        if (sNetworkMonitor == null) {
            sNetworkMonitor = new NetworkStatusMonitor(sContext);
        }
        return sNetworkMonitor;
    }
}
