package com.ss.android.evvidex.lorriren;

import com.ss.android.evvidex.TestApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;

import cn.lorriren.network.EpDependNetworkClient;
import cn.lorriren.sdkcommon.config.EpSdkCommonClient;
import cn.lorriren.sdkcommon.sdkdepend.SdkTokenMgr;
import cn.lorriren.sdkcv.LorrirenClient;
import cn.lorriren.server.LorrirenTestServer;
import com.ss.android.evvidex.lorriren.sdk.EverphotoDependencies;
import platform.http.HttpClient;

/**
 * What the cloud-album job tests share: the app's server and the cloud-album server on this machine. The album
 * server speaks HTTPS with its own certificate: the app server's calls and the app's HTTP client are made to trust it
 * (the client through the JVM's trust-store setting), and the SDK is pointed at it by the "lorriren.server" setting.
 * Started in @BeforeClass, before the app (and its HTTP client) starts; one request right away sets up the JVM's
 * own TLS classes before the sandbox puts its security provider first.
 */
final class CloudAlbumSetup {
    static LorrirenTestServer albums;

    private CloudAlbumSetup() {
    }

    static synchronized void servers() throws Exception {
        TestApp.server();
        if (albums != null) return;
        albums = new LorrirenTestServer();
        albums.start();
        System.setProperty("lorriren.server", albums.url());
        HttpsURLConnection.setDefaultSSLSocketFactory(albums.sslContext().getSocketFactory());
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("lorriren", albums.trustManager().getAcceptedIssuers()[0]);
        File file = File.createTempFile("lorriren-trust", ".p12");
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, "trusted".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "trusted");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // the app's HTTP client reads that setting when it is made: one an earlier test made is dropped for a new one
        Field client = HttpClient.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
        if (LorrirenClient.getInstance() != null) {
            // the SDK starts once a process: if an SDK test started it with its own hosts, hand it the app's, as the app does
            EverphotoDependencies app = new EverphotoDependencies();
            EpDependNetworkClient.setDefault(app);
            SdkTokenMgr.getInstance().setDependToken(app);
            EpSdkCommonClient.getInstance().clearSessionToken();
        }
        HttpURLConnection first = (HttpURLConnection) new URL(albums.url() + "/v1/settings").openConnection();
        first.getResponseCode();
        first.disconnect();
    }
}
