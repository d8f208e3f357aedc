// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// the kind of link the app was opened with.
package com.bytedance.ug.sdk.deeplink;

public enum UriType {
    ILLEGAL, APP_LINKS, URI_SCHEME
}
