// Stand-in for the maker's dex-party interfaces (com.bytedance.article.dex), which no registry serves: the HTTP
// response cache that HttpResponseCacheDependManager installs through an adapter.
package com.bytedance.article.dex;

import java.io.File;
import java.io.IOException;

public interface IHttpResponseCacheDepend {
    void install(File directory, long maxSize) throws IOException;
}
