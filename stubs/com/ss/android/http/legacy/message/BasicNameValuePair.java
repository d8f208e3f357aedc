// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy.message), which no
// registry serves: one request parameter.
package com.ss.android.http.legacy.message;

public class BasicNameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
