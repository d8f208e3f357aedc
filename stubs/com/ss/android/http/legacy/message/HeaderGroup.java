// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy.message), which no
// registry serves: collects the response headers a caller asked for.
package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.Header;

import java.util.ArrayList;
import java.util.List;

public class HeaderGroup {
    private final List<Header> headers = new ArrayList<>();

    public void addHeader(Header header) {
        if (header != null) {
            headers.add(header);
        }
    }
}
