// Stand-in for the maker's base-library loader (com.ss.android.common.load), which no registry serves:
// like AsyncLoader, but every request is loaded and answered, also several for one key.
package com.ss.android.common.load;

public class MultiAsyncLoader<K, T, E, V, R> extends AsyncLoader<K, T, E, V, R> {

    public interface LoaderProxy<K, T, E, V, R> extends AsyncLoader.LoaderProxy<K, T, E, V, R> {
    }

    public MultiAsyncLoader(int loadCapacity, int loadCapacityPerThread, LoaderProxy<K, T, E, V, R> proxy) {
        super(loadCapacity, loadCapacityPerThread, proxy, false);
    }
}
