/*
 * Wraps one injected OkHttpClient and hands back that same instance on every get call.
 */
package cn.lorriren.dicomponent.usecase;

import androidx.annotation.NonNull;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

public class GetOKHttpClient {
    private final OkHttpClient okHttpClient;

    @Inject
    public GetOKHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @NonNull
    public OkHttpClient get() {
        return okHttpClient;
    }
}
