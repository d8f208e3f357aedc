/*
 * Checks network reachability in three ways and maps the SIM operator code onto one of four
 * carrier constants. pingHost, isConnectToHost and isConnectToBaidu each wrap a blocking probe in
 * an Observable that emits one Boolean and subscribes on the io scheduler, so the probe runs off
 * the subscriber's thread. isOnline runs a probe synchronously against a fixed address instead.
 * getCarrierServerType relies on getCarrierCode, which yields a parsed int or -1.
 */
package com.ss.android.evvidex.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.evvidex.privacy.PrivacyDeviceInfoApi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.Pair;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.HttpClient;
import platform.http.HttpMethod;
import platform.http.RequestParams;
import platform.http.directhandler.ResponseDirectHandler;
import platform.http.result.IResult;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EvviDexNetworkUtils {
    /**
     * Return values of getCarrierServerType; CARRIER_UNKNOWN also covers a null context, an
     * unreadable or non-numeric operator and any code outside its switch.
     */
    public static final int CARRIER_CHINA_MOBILE = 1;
    public static final int CARRIER_CHINA_UNICOM = 2;
    public static final int CARRIER_CHINA_TELECOM = 3;
    public static final int CARRIER_UNKNOWN = 4;

    /**
     * Runs a single ping off the main thread and emits whether it succeeded. The value is divided
     * by 1000 before it is passed to the -w flag of ping, which takes seconds.
     */
    public static Observable<Boolean> pingHost(final String ip, final int pingTimeOutMilliseconds) {
        return Observable.just(ip)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String host) {
                        // Integer division truncates, so 2500 ms becomes 2 and any value under
                        // 1000 becomes 0 before it reaches the ping command.
                        return isOnlineByPing(host, pingTimeOutMilliseconds / 1000);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Emits true when a TCP connection to port 80 completes within the timeout, which here stays
     * in milliseconds and goes straight to Socket.connect; any IOException emits false.
     */
    public static Observable<Boolean> isConnectToHost(final String ip, final int pingTimeOutMilliseconds) {
        return Observable.just(ip)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String host) {
                        return isOnlineBySocket(host, pingTimeOutMilliseconds, 80);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static Observable<Boolean> isConnectToBaidu(final String url) {
        return Observable.just(url)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String url) {
                        try {
                            RequestParams params = new RequestParams.Builder()
                                    .url(url)
                                    .method(HttpMethod.GET)
                                    .build();
                            // One-element array so the anonymous handler can pass the response
                            // back out, since a captured local must be effectively final.
                            final Response[] httpResponse = new Response[1];
                            HttpClient.instance().executeDirectly(params, new ResponseDirectHandler<String>() {
                                @Override
                                public Pair<String, IResult> process(@NotNull Response response) {
                                    httpResponse[0] = response;
                                    return null;
                                }
                            });
                            // If the handler never stored a response, this dereference throws and
                            // the catch below turns it into false.
                            int status = httpResponse[0].code();
                            // Any status from 200 through 499 counts as reachable, because a
                            // server answered; 1xx and 5xx give false. For example, 404 returns
                            // true and 503 returns false.
                            return !(status < 200 || status >= 500);
                        } catch (Throwable throwable) {

                            LogcatUtils.logException(throwable);
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Blocks the caller for up to the timeout. With usePing the timeout is cut to whole seconds
     * for ping; otherwise it goes to the socket connect as milliseconds against port 53.
     */
    public static boolean isOnline(int timeoutMilliseconds, boolean usePing) {
        boolean result;
        if (usePing) {
            result = isOnlineByPing("114.114.114.114", timeoutMilliseconds / 1000);
        } else {
            result = isOnlineBySocket("114.114.114.114", timeoutMilliseconds, 53);
        }
        Log.e("ss", "pingResult " + result + " " + Thread.currentThread().toString());
        return result;
    }

    /**
     * Starts one ping and waits for the process to exit; only exit code 0 counts as online. The
     * second argument goes straight into -w, so callers convert from milliseconds first. Errors
     * from starting or waiting are printed and yield false.
     */
    private static boolean isOnlineByPing(String ip, int timeoutMilliseconds) {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec(String.format("/system/bin/ping -c 1 -w %d %s", timeoutMilliseconds, ip));
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isOnlineBySocket(String ip, int timeoutMillisecond, int port) {
        Socket mSocket = null;
        try {
            mSocket = new Socket();
            mSocket.connect(new InetSocketAddress(ip, port), timeoutMillisecond);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                if (mSocket != null) {
                    mSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-positive code, such as the -1 from getCarrierCode, returns CARRIER_UNKNOWN before the
     * switch, and a positive code the switch does not list ends there too.
     */
    public static int getCarrierServerType(@Nullable Context context) {
        int carrierCode = getCarrierCode(context);
        if (carrierCode <= 0)
            return CARRIER_UNKNOWN;
        else {
            switch (carrierCode) {
                case 46000:
                case 46002:
                case 46007:
                    return CARRIER_CHINA_MOBILE;
                case 46001:
                case 46006:
                    return CARRIER_CHINA_UNICOM;
                case 46003:
                case 46005:
                case 46011:
                    return CARRIER_CHINA_TELECOM;
            }
            return CARRIER_UNKNOWN;
        }
    }

    /**
     * Reads the SIM operator string, records it through PrivacyDeviceInfoApi and parses it as a
     * decimal int. Returns -1 for a null context, an exception while reading, an empty or null
     * string, or text that is not a valid int.
     */
    public static int getCarrierCode(@Nullable Context context) {
        if (context == null) {
            return -1;
        }
        String IMSI = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            IMSI = telephonyManager.getSimOperator();
            PrivacyDeviceInfoApi.updateSimOperatorRecord(IMSI);
        } catch (Throwable throwable) {
            LogcatUtils.logException(throwable);
        }
        if (!TextUtils.isEmpty(IMSI)) {
            try {
                return Integer.parseInt(IMSI);
            } catch (Throwable throwable) {
                LogcatUtils.logException(throwable);
            }
        }
        return -1;
    }
}
