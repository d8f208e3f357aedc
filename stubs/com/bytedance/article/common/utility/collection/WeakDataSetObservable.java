// Stand-in for the maker's base-library WeakDataSetObservable (com.bytedance.article.common.utility.collection),
// which no registry serves: a DataSetObservable that holds its observers weakly.
package com.bytedance.article.common.utility.collection;

import android.database.DataSetObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeakDataSetObservable<T extends DataSetObserver> {
    private final List<WeakReference<T>> mObservers = new ArrayList<>();

    public synchronized void registerObserver(T observer) {
        if (observer == null || indexOf(observer) >= 0) {
            return;
        }
        mObservers.add(new WeakReference<>(observer));
    }

    public synchronized void unregisterObserver(T observer) {
        int i = indexOf(observer);
        if (i >= 0) {
            mObservers.remove(i);
        }
    }

    public void notifyChanged() {
        List<T> live = new ArrayList<>();
        synchronized (this) {
            for (Iterator<WeakReference<T>> it = mObservers.iterator(); it.hasNext(); ) {
                T o = it.next().get();
                if (o == null) {
                    it.remove();
                } else {
                    live.add(o);
                }
            }
        }
        for (T o : live) {
            o.onChanged();
        }
    }

    private int indexOf(T observer) {
        for (int i = 0; i < mObservers.size(); i++) {
            if (mObservers.get(i).get() == observer) {
                return i;
            }
        }
        return -1;
    }
}
