// Stand-in for KiddingProxySelector (kidding.lib, a debugging tool of unknown origin, served nowhere): the proxy
// selector the app's HTTP client asks for each URL. Hands on to the platform's default selector, so the
// standard proxy settings (http.proxyHost / http.proxyPort, https.*) apply; with none set, no proxy is used.
package kidding.lib;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

public final class KiddingProxySelector extends ProxySelector {
    private static final KiddingProxySelector INSTANCE = new KiddingProxySelector(ProxySelector.getDefault());
    private final ProxySelector platform;

    private KiddingProxySelector(ProxySelector platform) {
        this.platform = platform;
    }

    public static KiddingProxySelector instance() {
        return INSTANCE;
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (platform == null || platform == this) return Collections.singletonList(Proxy.NO_PROXY);
        return platform.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        if (platform != null && platform != this) platform.connectFailed(uri, sa, ioe);
    }
}
