// Stand-in for the maker's base-library SSSSLSocketFactory (com.ss.android.common.http.impl.apache), which no
// registry serves: the TLS socket factory of the rebuilt pooled client. An empty trust store stands for the
// platform's default trust.
package com.ss.android.common.http.impl.apache;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

public class SSSSLSocketFactory extends SSLSocketFactory {
    public SSSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(trustOrDefault(truststore));
    }

    private static KeyStore trustOrDefault(KeyStore truststore) throws KeyStoreException {
        return truststore != null && truststore.size() > 0 ? truststore : null;
    }
}
