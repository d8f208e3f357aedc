// Stand-in for the framework's hidden com.android.internal.util.Predicate, which Fresco 1.3.0's image pipeline
// (memory caches, ImagePipeline's evictions) takes as its filter type and which the host's SDK 35 framework no longer
// has: the one method that Fresco calls.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
