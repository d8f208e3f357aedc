// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: the library's entry point
// (context and observers). Nothing in this app starts it or adds an observer, so there is no context and the
// observer list is empty.
package com.monitor.cloudmessage;

import android.content.Context;

import java.util.Enumeration;
import java.util.Vector;

public class CloudMessageManager {
    private static final CloudMessageManager sInstance = new CloudMessageManager();
    private final Vector<Object> mObservers = new Vector<>();
    private Context mContext;

    public static CloudMessageManager getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public Enumeration getObverserList() {
        return mObservers.elements();
    }
}
