// Stand-in for the maker's base-library MessageHttpClient (com.ss.android.common.http.impl.apache), which no
// registry serves: the client used in the message (push) process, without cookies.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common.http.impl.apache;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class MessageHttpClient {
    private MessageHttpClient() {
    }

    /** A new client each call: callers shut its connection manager down when they are done. */
    public static DefaultHttpClient getInstance(Context context, HttpParams params) {
        return new MyDefaultHttpClient(params);
    }
}
