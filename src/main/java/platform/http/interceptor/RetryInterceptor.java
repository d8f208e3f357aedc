/*
 * OkHttp interceptor that repeats a request after a timeout or an unresolved host, but only for
 * two fixed API hosts. Each failure checks device connectivity through the injected Application.
 * With no network, or once the retry limit is passed, the original exception is rethrown. Retries
 * run back to back with no delay, and in debug builds each failure is logged and shown as a toast.
 */
package platform.http.interceptor;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Response;

import platform.http.HttpConfig;
import platform.http.responsehandler.HttpToastUtils;
import platform.nanoinject.NanoInject;

public class RetryInterceptor implements Interceptor {
    /**
     * This is static and shared by every instance, so setRetryCount changes the limit for all
     * requests, including those already in flight.
     */
    private static int RETRY_COUNT = 3;
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests to any other host go through once, untouched.
        String host = chain.request().url().host();
        if (host.equals("api.photo-community.example") || host.equals("api.appbeta.photo-community.example"))
            ;
        else {
            return chain.proceed(chain.request());
        }
        int retryCount = 0;
        while (true) {
            try {
                // Other IOExceptions propagate on the first attempt.
                return chain.proceed(chain.request());
            } catch (SocketTimeoutException | UnknownHostException e) {
                retryCount++;
                boolean networkAvailable = isNetworkAvailable(NanoInject.instance().get(Application.class));
                // With the default of 3, failures 1 to 3 retry and the fourth throws, so there are
                // at most four attempts. A count of 0 gives a single attempt.
                if (retryCount > RETRY_COUNT || !networkAvailable) {
                    if (HttpConfig.IS_DEBUG) {
                        e.printStackTrace();
                        if (networkAvailable) {
                            Log.e(RetryInterceptor.class.getSimpleName(), "retry:" + retryCount + " url:" + chain.request().url() + " e:" + e.getMessage());
                            HttpToastUtils.show("测试包显示，连接异常，网络连接：" + networkAvailable + " 重试了" + retryCount + "次");
                        } else {
                            HttpToastUtils.show("测试包显示，连接异常，网络连接：" + networkAvailable + " 无需重试");
                        }
                    }
                    throw e;
                } else {
                    if (HttpConfig.IS_DEBUG) {
                        e.printStackTrace();
                        Log.e(RetryInterceptor.class.getSimpleName(), "retry:" + retryCount + " url:" + chain.request().url() + " e:" + e.getMessage());
                        HttpToastUtils.show("测试包显示，连接异常，重试" + retryCount);
                    }
                }
            }
        }
    }
    
    public static void setRetryCount(int retryCount) {
        RETRY_COUNT = retryCount;
    }
    
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Any exception here counts as no network, which stops further retries.
            return info != null && info.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }
}
