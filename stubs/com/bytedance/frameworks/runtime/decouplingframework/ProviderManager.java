// Stand-in for the maker's decoupling framework (com.bytedance.frameworks.runtime.decouplingframework), which no
// registry serves: looks up the provider registered for an interface. Nothing in this app registers a provider, so
// every lookup answers null, which callers treat as "no provider".
package com.bytedance.frameworks.runtime.decouplingframework;

public class ProviderManager {
    public static <T> T getProvider(Class<T> cls) {
        return null;
    }
}
