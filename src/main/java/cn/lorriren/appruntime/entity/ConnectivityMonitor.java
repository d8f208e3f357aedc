/*
 * Keeps NetworkSignal and WifiSignal in step with the device's active network. The constructor
 * reads the state once, then refreshes it on every connectivity or Wi-Fi broadcast and also every
 * ten seconds. updateState maps the active NetworkInfo to the two flags: connected Wi-Fi sets both
 * true, connected mobile sets network true and Wi-Fi false, and no network or a disconnected one
 * sets both false.
 */
package cn.lorriren.appruntime.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import cn.lorriren.utils.CtxUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ConnectivityMonitor {
    private final ConnectivityManager mConnectivityManager;

    private final NetworkSignal networkSignal;
    private final WifiSignal wifiSignal;

    @Inject
    public ConnectivityMonitor(NetworkSignal networkSignal, WifiSignal wifiSignal) {
        this.networkSignal = networkSignal;
        this.wifiSignal = wifiSignal;
        // Must be assigned before updateState below, which dereferences it.
        mConnectivityManager = (ConnectivityManager) CtxUtil.appContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        updateState();
        IntentFilter iF = new IntentFilter();
        iF.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        iF.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        iF.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateState();
            }
        };
        CtxUtil.appContext().registerReceiver(mReceiver, iF);
        scheduleTimerCheck();
    }

    private void scheduleTimerCheck() {
        // By default, interval emits on RxJava's computation scheduler, so these updateState calls
        // run off the thread that delivers the broadcasts.
        Observable.interval(10, TimeUnit.SECONDS)
                .doOnNext(l -> updateState())
                .subscribe();
        Log.d("ConnectivityMonitor", "scheduleTimerCheck");
    }

    private void updateState() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            networkSignal.set(false);
            wifiSignal.set(false);
            return;
        }
        if (networkInfo.isConnected()) {
            // A connected network of any other type matches neither branch and leaves both signals
            // at their previous values.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkSignal.set(true);
                wifiSignal.set(true);
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkSignal.set(true);
                wifiSignal.set(false);
            }
        } else {
            networkSignal.set(false);
            wifiSignal.set(false);
        }
    }


    public void start() {
    }
}
