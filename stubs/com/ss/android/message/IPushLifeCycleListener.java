// Stand-in for the maker's push SDK (com.ss.android.message), which no registry serves: hears the push service's life cycle.
// The stand-in service delivers nothing and has no life cycle to tell, so the listener has nothing to hear.
package com.ss.android.message;

public interface IPushLifeCycleListener {
}
