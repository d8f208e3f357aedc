// Stand-in for the maker's copy of the legacy Apache HTTP types (com.ss.android.http.legacy), which no registry
// serves: a name/value header.
package com.ss.android.http.legacy;

public interface Header {
    String getName();

    String getValue();
}
