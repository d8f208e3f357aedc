// Stand-in for the maker's base-library IRequestHolder (com.ss.android.common.http), which no registry serves:
// lets a caller abort a request that is in flight.
package com.ss.android.common.http;

public interface IRequestHolder {
    void abort();
}
