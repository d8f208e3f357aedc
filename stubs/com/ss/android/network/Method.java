// Stand-in for the maker's network library (com.ss.android.network.Method), which no registry serves:
// the HTTP methods a request can use.
package com.ss.android.network;

public enum Method {
    GET, POST, PUT, DELETE, PATCH
}
