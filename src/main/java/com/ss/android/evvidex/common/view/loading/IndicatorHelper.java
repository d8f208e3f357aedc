/*
 * Keeps a process-wide registry of loading-animation listeners grouped by page lifecycle, so a
 * page can pause or resume every animation registered under it. Listeners are held by weak
 * reference, so registering does not keep them alive; entries whose listener was collected are
 * skipped, but they stay in the list until the page's key is cleared. The methods are marked for
 * the UI thread, and the static HashMap they share has no synchronization.
 */
package com.ss.android.evvidex.common.view.loading;

import androidx.annotation.UiThread;

import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.base.LoadingAnimationLifecycleListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import platform.http.PageLifecycle;

public class IndicatorHelper {
    public static HashMap<PageLifecycle, ArrayList<WeakReference<LoadingAnimationLifecycleListener>>> sPageLifeCycleLoadingListenerListMap = new HashMap<>();

    @UiThread
    public static void addLoadingAnimationLifecycleListener(PageLifecycle pageLifecycle, LoadingAnimationLifecycleListener listener) {
        ArrayList<WeakReference<LoadingAnimationLifecycleListener>> weakReferences = sPageLifeCycleLoadingListenerListMap.get(pageLifecycle);
        // The first registration for a page creates its list and later ones append, so a listener
        // registered twice gets each pause and resume twice.
        if(weakReferences == null){
            weakReferences = new ArrayList<>();
            sPageLifeCycleLoadingListenerListMap.put(pageLifecycle, weakReferences);
        }
        weakReferences.add(new WeakReference<>(listener));
    }

    @UiThread
    public static void clearLoadingAnimationListeners(PageLifecycle pageLifecycle) {
        // Drops the whole list for the page; until this is called, the static map keeps the key
        // and its list.
        sPageLifeCycleLoadingListenerListMap.remove(pageLifecycle);
    }


    @UiThread
    public static void resumeLoadingAnimation(PageRefer pageRefer, PageLifecycle pageLifecycle) {
        ArrayList<WeakReference<LoadingAnimationLifecycleListener>> weakReferences = sPageLifeCycleLoadingListenerListMap.get(pageLifecycle);
        if(weakReferences == null || weakReferences.isEmpty()){
            return;
        }
        for (WeakReference<LoadingAnimationLifecycleListener> listenerWeakReference : weakReferences) {
            LoadingAnimationLifecycleListener listener = listenerWeakReference.get();
            if(listener != null){
                listener.resumeAnimation();
            }
        }
    }

    @UiThread
    public static void pauseLoadingAnimations(PageRefer pageRefer, PageLifecycle pageLifecycle) {
        ArrayList<WeakReference<LoadingAnimationLifecycleListener>> weakReferences = sPageLifeCycleLoadingListenerListMap.get(pageLifecycle);
        if(weakReferences == null || weakReferences.isEmpty()){
            return;
        }
        for (WeakReference<LoadingAnimationLifecycleListener> listenerWeakReference : weakReferences) {
            LoadingAnimationLifecycleListener listener = listenerWeakReference.get();
            if(listener != null){
                listener.pauseAnimation();
            }
        }
    }
}
