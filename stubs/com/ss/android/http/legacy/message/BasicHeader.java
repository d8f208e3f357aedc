// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy.message), which no
// registry serves.
package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.Header;

public class BasicHeader implements Header {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
