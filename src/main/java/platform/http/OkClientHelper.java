/*
 * Owns one OkHttpClient, and that client is built for the proxy most recently chosen.
 * callRequestDirectly asks KiddingProxySelector for a proxy for the request URL. If that proxy
 * differs from the current one, it builds a whole new client, then runs the request with OkHttp's
 * blocking execute(). All three getClient variants return the current client. The URL and
 * long-time variants only log when debugging is on.
 */
package platform.http;

import android.os.Build;
import android.util.Log;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.ss.android.instrumentation.OkLogUtil;
import com.ss.android.instrumentation.okhttp3.OkHttp3NetworkInterceptor;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import kidding.lib.KiddingProxySelector;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import platform.http.interceptor.RetryInterceptor;
import platform.http.result.CallEventListener;
import platform.nanoinject.NanoInject;

public class OkClientHelper {
    /**
     * The proxy the current client was built with. chooseProxy compares against it to decide
     * whether to rebuild.
     */
    private Proxy proxy;
    /**
     * Replaced by chooseProxy when the proxy changes. Each replacement brings its own new
     * Dispatcher.
     */
    private OkHttpClient client;

    public OkClientHelper() {
        proxy = Proxy.NO_PROXY;
        client = newOkHttpClient(proxy);
    }

    /**
     * The TimeoutFix answer affects only the debug log. The same client is returned either way.
     */
    public OkHttpClient getClient(String url) {
        TimeoutFix timeoutFix = NanoInject.instance().get(TimeoutFix.class);
        boolean useLongTimeClient = timeoutFix.useLongTimeClient(url);
        if (HttpConfig.IS_DEBUG && useLongTimeClient) {
            Log.w(this.getClass().getSimpleName(), "use long time okhttp client " + url);
        }
        return client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public OkHttpClient getLongTimeClient() {
        if (HttpConfig.IS_DEBUG) {
            Log.w(this.getClass().getSimpleName(), "use long time okhttp client ");
        }
        return client;
    }

    public Response callRequestDirectly(Request request) throws IOException {
        OkHttpClient selected;
        // The proxy check and the read of client happen under one lock, so the client picked
        // matches the proxy just chosen. The blocking execute runs outside the lock.
        synchronized (this) {
            chooseProxy(request.url());
            selected = client;
        }
        return selected.newCall(request).execute();
    }

    private static OkHttpClient newOkHttpClient(@NotNull Proxy proxy) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // On API 27 this 10-second value stays in force and the Dispatcher keeps OkHttp's own
        // limits. Other versions get 96 total and 8 per host with 15 seconds, or 128 and 10 with
        // 20 seconds when timeoutLevel() returns 1.
        int timeoutSeconds = 10;
        Dispatcher dispatcher = new Dispatcher();
        if (Build.VERSION.SDK_INT != 27) {
            dispatcher.setMaxRequests(96);
            dispatcher.setMaxRequestsPerHost(8);
            if (NanoInject.instance().get(TimeoutFix.class).timeoutLevel() == 1) {
                timeoutSeconds = 20;
                dispatcher.setMaxRequests(128);
                dispatcher.setMaxRequestsPerHost(10);
            } else {
                timeoutSeconds = 15;
            }
        }
        builder.dispatcher(dispatcher)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .pingInterval(60, TimeUnit.SECONDS)
                .proxy(proxy)
                .addNetworkInterceptor(new OkHttp3NetworkInterceptor());

        // RetryInterceptor is added only where the tuned dispatcher limits above were applied,
        // that is, on every version except API 27.
        if (Build.VERSION.SDK_INT != 27) {
            builder.addInterceptor(new RetryInterceptor());
        }

        if (HttpConfig.IS_DEBUG) {
            builder.addNetworkInterceptor(new StethoInterceptor());
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    OkLogUtil.log(HttpConfig.TAG, message, null);
                }
            });
            // At the HEADERS level, request and response lines and headers are logged, but bodies
            // are not.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            builder.addInterceptor(httpLoggingInterceptor);

            if (HttpConfig.DEBUG_NET) {
                builder.eventListenerFactory(new EventListener.Factory() {
                    // One counter per factory. Since a factory belongs to one built client, the
                    // labels restart whenever chooseProxy rebuilds the client.
                    AtomicLong callId = new AtomicLong(1);

                    @Override
                    public EventListener create(Call call) {
                        callId.incrementAndGet();
                        return new CallEventListener(callId.get());
                    }
                });
            }
        }
        return builder.build();
    }

    /**
     * Only the first proxy in the selector's list is used. An empty list means a direct
     * connection. A rebuild happens only when Proxy.equals reports a change, so repeated requests
     * through the same proxy reuse one client.
     */
    synchronized void chooseProxy(HttpUrl url) {
        Proxy proxy = Proxy.NO_PROXY;
        List<Proxy> list = KiddingProxySelector.instance().select(url.uri());
        if (list.size() != 0) {
            proxy = list.get(0);
        }
        if (!this.proxy.equals(proxy)) {
            this.proxy = proxy;
            client = newOkHttpClient(proxy);
        }
    }
}
