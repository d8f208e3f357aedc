/*
 * Frees image memory held by pages that are not on screen and restores it when a page comes back.
 * addPageLifeCycleView registers views per PageLifecycle, but only views that setImageReloadAction
 * has tagged with a reload action. clearActiveMemory walks the registered pages and clears the
 * Glide loads of detached views, and under heavier pressure of attached ones, within budgets of
 * screen area and page count. It flags each visited page in a per-pass map. resumeActiveMemory
 * runs the reload actions for a flagged page's views that no longer hold a Glide request, then
 * resets the flags. All work runs on the main thread over shared static maps, and each public
 * entry point first checks needRecycleActiveMemory.
 */
package com.ss.android.evvidex.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.ss.android.glide.GlideRequests;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import platform.http.PageLifecycle;
import platform.util.tuple.Tuple3;

import rx.functions.Action0;

public class MemoryRecycleUtils {
    private static String TAG = MemoryRecycleUtils.class.getSimpleName();
    /**
     * Page-to-views registry. It is built as a LinkedHashMap, so iteration follows insertion order
     * and the pages registered earliest are visited, and cleared, first. Pages are held strongly
     * until removePageLifeCycleViewList drops them, while views are held only weakly.
     */
    private static HashMap<PageLifecycle, List<WeakReference<View>>> sPageLifecycleViewHashMap = new LinkedHashMap<>();
    /**
     * Per-page flags meaning "already cleared by the detached pass" (this map) or "by the attached
     * pass" (the next one). Weak keys let a flag vanish with its page, and resumeActiveMemory sets
     * both back to false.
     */
    private static WeakHashMap<PageLifecycle, Boolean> sDetachedClearedMap = new WeakHashMap<>();
    private static WeakHashMap<PageLifecycle, Boolean> sAttachedClearedMap = new WeakHashMap<>();
    /**
     * Budgets: a pass stops once the cleared pixel area exceeds this many full screens or the
     * cleared page count exceeds the page limit; the MAX values apply in expanding mode.
     */
    private static final int MIN_CLEAR_SCREEN_SIZE = 7;
    private static final int MAX_CLEAR_SCREEN_SIZE = 10;
    private static final int MIN_PAGE_LIFE_COUNT = 4;
    private static final int MAX_PAGE_LIFE_COUNT = 7;
    /**
     * When set, clearActiveMemory skips the memory check and doClearActiveMemory always runs in
     * expanding mode.
     */
    private static boolean IS_EXTREME_CASE_OPEN = false;


    /**
     * Entry point for proactive clearing. Without the memory check, freeMemoryModel stays null, so
     * the clearing runs in normal rather than expanding mode unless IS_EXTREME_CASE_OPEN is set.
     */
    public static void clearActiveMemory(boolean withMemoryCheck) {
        // Only the main thread may proceed, because the views and the unsynchronized static maps
        // are touched.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        try {
            if (needRecycleActiveMemory() == false) {
                return;
            }
            // 进入主动回收流程
            EvviDexMethod.FreeMemoryModel freeMemoryModel = null;
            if (IS_EXTREME_CASE_OPEN) {
                doClearActiveMemory(freeMemoryModel);
                return;
            }
            // 内存不够的时候需要清理
            if (withMemoryCheck) {
                // Asks EvviDexMethod with a 0.95 argument whether memory should be freed; clearing
                // goes ahead only when it says yes, and the model is kept to size the budgets.
                freeMemoryModel = EvviDexMethod.shouldFreeMemory(0.95f);
                boolean shouldFreeMemory = freeMemoryModel.getShouldFreeMemory();
                if (!shouldFreeMemory) {
                    return;
                }
            }

            LogcatUtils.e(TAG, "clearActiveMemory withMemoryCheck:" + withMemoryCheck);

            doClearActiveMemory(freeMemoryModel);
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    /**
     * Returns the first view still alive, or null when all are collected; callers use it only to
     * choose a Context, falling back to the application instance.
     */
    @Nullable
    private static View getNonNullView(List<WeakReference<View>> viewList) {
        for (WeakReference<View> viewRef : viewList) {
            if (viewRef == null) {
                continue;
            }
            View nonNullView = viewRef.get();
            if (nonNullView != null) {
                return nonNullView;
            }
        }
        return null;
    }

    /**
     * isAttachedToWindow needs API 19, hence the KITKAT target; a view qualifies only when its
     * attach state matches the pass and it has a non-zero size.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean shouldRecycleViewWithAttach(@NonNull View v, boolean shouldAttached) {
        return (v.isAttachedToWindow() == shouldAttached) && shouldRecycleView(v);
    }

    /**
     * Views with zero width or height are not cleared: they add nothing to the area budget and
     * hold nothing visible.
     */
    private static boolean shouldRecycleView(@NonNull View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        if (w > 0 && h > 0) {
            return true;
        }
        return false;
    }

    /**
     * A view counts as loaded when its tag under glide_tag_id holds a Glide Request;
     * resumeActiveMemory treats a view without one as needing a reload.
     */
    public static boolean hasRequest(@NonNull View view) {
        if (view.getTag(R.id.glide_tag_id) instanceof Request) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void doClearActiveMemory(@Nullable EvviDexMethod.FreeMemoryModel freeMemoryModel) {
        long begin = System.currentTimeMillis();
        boolean isExpanding = false;
        // Expanding mode is chosen when large heap minus available memory exceeds the heap size.
        // Example: 512 - 200 = 312 > 256, so expanding; this needs a positive heap size in the
        // model.
        if (freeMemoryModel != null && freeMemoryModel.getHeapSize() > 0) {
            // 已使用的内存超过堆大小时，需要更激进的清理
            if (freeMemoryModel.getLargeHeapSize() - freeMemoryModel.getAvailableMemory() > freeMemoryModel.getHeapSize()) {
                isExpanding = true;
            }
        }

        if (IS_EXTREME_CASE_OPEN) {
            isExpanding = true;
        }

        // Normal mode allows 7 screens and 4 pages, expanding mode 10 screens and 7 pages.
        int maxAttachedViewSize = isExpanding ? MAX_CLEAR_SCREEN_SIZE : MIN_CLEAR_SCREEN_SIZE;
        int maxDetachedViewSize = isExpanding ? MAX_PAGE_LIFE_COUNT : MIN_PAGE_LIFE_COUNT;

        // Detached views go first. Missing tuple parts default to "not finished" and zero counts.
        Tuple3<Boolean, Integer, Integer> t3 = clearActiveMemoryViewAttachStatus(false, maxAttachedViewSize, maxDetachedViewSize);
        boolean isClearedTotally = t3.first != null ? t3.first : false;
        int attachedSize = t3.second != null ? t3.second : 0;
        int detachedSize = t3.third != null ? t3.third : 0;
        // Only when the detached pass walked every page without hitting a budget, and memory is
        // tight, does an attached pass run with what is left. Example: after 3 screens and 2 pages
        // it gets 7 screens and 5 pages.
        if (isClearedTotally && isExpanding) {
            clearActiveMemoryViewAttachStatus(true, maxAttachedViewSize - attachedSize, maxDetachedViewSize - detachedSize);
        }
        long durationTime = System.currentTimeMillis() - begin;
        LogcatUtils.e(TAG, "clearActiveMemory used time " + durationTime + " ms");
    }

    /**
     *
     * @param shouldAttachedView // true表示清理attached view，false表示清理detached view
     * @param maxClearedScreenSize // 最大回收屏数
     * @param maxClearedPageCount  // 最大回收页面数
     * @return Tuple3<Boolean   是否回收结束,
                     Integer 已回收屏数,
                     Integer 已回收页面数>
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Tuple3<Boolean, Integer, Integer> clearActiveMemoryViewAttachStatus(boolean shouldAttachedView, int maxClearedScreenSize, int maxClearedPageCount) {
        // The chosen map records which pages this pass has visited, so the same pass does not
        // revisit a page until resumeActiveMemory resets it.
        WeakHashMap<PageLifecycle, Boolean> valueMap = shouldAttachedView ? sAttachedClearedMap : sDetachedClearedMap;
        Set<Map.Entry<PageLifecycle, List<WeakReference<View>>>> entrys = sPageLifecycleViewHashMap.entrySet();
        String message = "after clear " + (shouldAttachedView ? "attachedView" : "detachedView") + " memory";
        int clearedPageCount = 0;
        int oldMemory = 0;
        int nonClearedMemory = 0;
        int clearedSize = 0;
        // clearedSize and clearedPageCount accumulate across pages, so the budget is shared by the
        // whole pass and not set per page.
        for (Map.Entry<PageLifecycle, List<WeakReference<View>>> entry : entrys) {
            // 不清除可见page和最后一个Activity中的Page
            PageLifecycle pageLifecycle = entry.getKey();
            // Active pages and pages in the last remaining Activity are never cleared.
            if (pageLifecycle == null || pageLifecycle.isActive() || EvviDexMethod.isOrInLastActivity(pageLifecycle)) {
                continue;
            }
            long begin = System.currentTimeMillis();
            List<WeakReference<View>> viewList = entry.getValue();
            if (viewList == null || viewList.size() <= 0) {
                continue;
            }
            // 重复回收的页面直接避过
            Boolean hasCleared = valueMap.get(pageLifecycle);
            // Skips pages this pass already visited, whether or not anything was cleared there.
            if (hasCleared != null && hasCleared) {
                continue;
            }

            View nonNullView = getNonNullView(viewList);
            Context context = nonNullView == null ? EvviDexApplication.instance() : nonNullView.getContext();
            // Pages for which no Glide request manager can be built are skipped and left
            // unflagged.
            GlideRequests glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, context);
            if (glideRequest == null) {
                continue;
            }
            int clearedViewCount = 0;  // 被清理的view个数
            int clearedMemory = 0;
            int currentNonClearedMemory = 0;
            for (WeakReference<View> viewRef : viewList) {
                View v = viewRef.get();
                if (v == null) {
                    continue;
                }
                // Only views that hold a Glide request and carry a reload action are cleared, so
                // each cleared image can later be restored.
                if (hasRequest(v) == false) {
                    // 不清理没有load过的view
                    continue;
                }
                if (v.getTag(R.id.image_reload_action) == null) {
                    continue;
                }
                if (shouldRecycleViewWithAttach(v, shouldAttachedView)) {
                    int imageMemory = MemoryRecycleLogUtils.debugLogViewInfo(TAG, "clearedView: ", pageLifecycle, v, true);
                    clearedMemory += imageMemory;
                    // Clears the view's Glide load; clearedSize adds its pixel area, e.g. 1080*600
                    // = 648000.
                    glideRequest.clear(v);
                    clearedViewCount ++;
                    clearedSize += v.getWidth()*v.getHeight();
                } else {
                    currentNonClearedMemory += MemoryRecycleLogUtils.debugLogViewInfo(TAG, "keptView: ", pageLifecycle, v, true);
                }
            }
            oldMemory += clearedMemory;
            nonClearedMemory += currentNonClearedMemory;
            // A page counts toward the page budget only if at least one of its views was cleared.
            if (clearedViewCount > 0) {
                clearedPageCount ++;
            }
            MemoryRecycleLogUtils.debugLogClearedInfo(TAG, pageLifecycle, viewList, clearedViewCount, clearedMemory, currentNonClearedMemory);

            // 标记是否清理过
            valueMap.put(pageLifecycle, true);

            // Example: on a 1080x1920 screen (2073600 pixels) with 7 screens, the pass stops after
            // the page that takes the cleared area past 14515200 pixels, or after the page count
            // exceeds the limit; both tests are strict.
            if (clearedSize > ScreenUtil.getScreen_width()*ScreenUtil.getScreen_Height()*maxClearedScreenSize
                    || clearedPageCount > maxClearedPageCount) {
                MemoryRecycleLogUtils.logDebugInfo(TAG, message, clearedPageCount, clearedSize, oldMemory, nonClearedMemory);
                // Returns false for "budget hit", with the cleared area in whole screens,
                // truncated: 15000000 / 2073600 = 7.
                return new Tuple3<>(false, (clearedSize/(ScreenUtil.getScreen_width()*ScreenUtil.getScreen_Height())), clearedPageCount);
            }
        }
        MemoryRecycleLogUtils.logDebugInfo(TAG, message, clearedPageCount, clearedSize, oldMemory, nonClearedMemory);

        // Returns true when every page was walked without exceeding a budget.
        return new Tuple3<>(true, (clearedSize/(ScreenUtil.getScreen_width()*ScreenUtil.getScreen_Height())), clearedPageCount);
    }

    /**
     * Stores the action that reloads this view's image; it must be set before
     * addPageLifeCycleView, which ignores untagged views, and resumeActiveMemory calls it after
     * clearing.
     */
    public static void setImageReloadAction(ImageView imageView, Action0 action0) {
        if (imageView == null) {
            return ;
        }
        imageView.setTag(R.id.image_reload_action, action0);
    }

    /**
     * Restores a page's images when it returns; it does nothing unless one of the two passes has
     * flagged the page.
     */
    public static void resumeActiveMemory(PageLifecycle pageLifecycle) {
        if (pageLifecycle == null) {
            return ;
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }

        if (needRecycleActiveMemory() == false) {
            return;
        }

        try {
            Boolean isDetachedCled = sDetachedClearedMap.get(pageLifecycle);
            Boolean isAttachedCled = sAttachedClearedMap.get(pageLifecycle);
            if (!((isDetachedCled != null && isDetachedCled) || (isAttachedCled != null && isAttachedCled))) {
                return ;
            }

            long begin = System.currentTimeMillis();
            // The list may be missing or empty, in which case no Glide manager is built, nothing
            // is reloaded, and the flags stay set for a later call.
            List<WeakReference<View>> viewList = sPageLifecycleViewHashMap.get(pageLifecycle);
            int nonClearedMemory = 0;
            int resumedMemory = 0;
            int nonResumedNumber = 0;
            int resumedNumber = 0;
            GlideRequests glideRequest = null;
            if (viewList != null && viewList.size() > 0) {
                View nonNullView = getNonNullView(viewList);
                Context context = nonNullView == null ? EvviDexApplication.instance() : nonNullView.getContext();
                glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, context);
            }
            if (glideRequest != null) {
                List<WeakReference<View>> removedViewList = new ArrayList<>();
                // Collected references are gathered and removed after the loop, because removing
                // from the list inside a for-each loop would throw
                // ConcurrentModificationException.
                for (WeakReference<View> viewRef : viewList) {
                    if (viewRef == null) {
                        continue;
                    }
                    View view = viewRef.get();
                    if (view == null) {
                        removedViewList.add(viewRef);
                        continue;
                    }

                    // A view still holding a request was not cleared or was already reloaded, so
                    // it is only counted.
                    if (hasRequest(view)) {
                        nonResumedNumber ++;
                        nonClearedMemory += MemoryRecycleLogUtils.debugLogViewInfo(TAG, "hasRequestMemory: ", pageLifecycle, view, true);
                    } else if (shouldRecycleView(view)) {
                        Object object = view.getTag(R.id.image_reload_action);

                        // Only views with a reload action can be restored; a failing action is
                        // logged, and the loop continues with the next view.
                        if (object instanceof Action0) {
                            Action0 action0 = (Action0) object;
                            try {
                                action0.call();
                                resumedMemory += MemoryRecycleLogUtils.debugLogViewInfo(TAG, "resumeActiveMemory: ", pageLifecycle, view, false);
                                resumedNumber++;
                            } catch (Throwable t) {
                                LogcatUtils.logException(t);
                            }
                        }
                    } else {
                        // Zero-size views are kept as they are and counted as not resumed.
                        nonResumedNumber ++;
                        MemoryRecycleLogUtils.debugLogViewInfo(TAG, "keptActiveMemory: ", pageLifecycle, view, true);
                    }
                }
                // 清理 null View
                if (removedViewList != null && removedViewList.size() > 0) {
                    for (WeakReference<View> viewRef : removedViewList) {
                        viewList.remove(viewRef);
                    }
                }
                // Both flags are reset so that later clearing passes may visit this page again.
                sAttachedClearedMap.put(pageLifecycle, false);
                sDetachedClearedMap.put(pageLifecycle, false);
            }

            long durationTime = System.currentTimeMillis() - begin;
            MemoryRecycleLogUtils.debugLogResumeInfo(TAG, pageLifecycle, viewList, resumedNumber, resumedMemory, nonResumedNumber, nonClearedMemory, " used time "+durationTime+" ms");
            MemoryRecycleLogUtils.logDebugInfo(TAG, "after resume memory", 0, 0, resumedMemory, nonClearedMemory);
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    /**
     * Compares by identity with each live reference; a null entry is skipped.
     */
    private static boolean isInViewRefList(List<WeakReference<View>> viewList, View imageView) {
        for (WeakReference<View> viewRef : viewList) {
            if (viewRef == null) {
                continue;
            }
            View view = viewRef.get();
            if (imageView == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a view under its page. Null arguments, destroyed pages and views without a reload
     * action are ignored, and the list is created on first use.
     */
    static void addPageLifeCycleView(@Nullable PageLifecycle pageLifecycle, @Nullable View imageView) {
        if (pageLifecycle == null || imageView == null) {
            return;
        }

        if (pageLifecycle.isDestroyed()) {
            return; // 已经destroy的页面不再管理
        }
        if (needRecycleActiveMemory() == false) {
            return;
        }
        //  getAction0不为空时才添加列表进行统一管理
        Object action0Object = imageView.getTag(R.id.image_reload_action);
        if (!(action0Object instanceof Action0)) {
            return;
        }
        List<WeakReference<View>> currentViewList = sPageLifecycleViewHashMap.get(pageLifecycle);
        if (currentViewList == null) {
            currentViewList = new ArrayList<WeakReference<View>>();
            sPageLifecycleViewHashMap.put(pageLifecycle, currentViewList);
        }
        // A view already in the list is not added again, so repeated binds of the same view keep
        // one entry.
        if (isInViewRefList(currentViewList, imageView) == false) {
            currentViewList.add(new WeakReference<View>(imageView));
        }
    }

    /**
     * Removes the first reference pointing at the view and returns whether the list changed;
     * returning right after the removal avoids iterating a modified list.
     */
    static boolean removePageLifeCycleView(@Nullable PageLifecycle pageLifecycle, @Nullable View imageView) {
        if (pageLifecycle == null || imageView == null) {
            return false;
        }

        if (needRecycleActiveMemory() == false) {
            return false;
        }

        List<WeakReference<View>> viewList = sPageLifecycleViewHashMap.get(pageLifecycle);
        if (viewList == null || viewList.size() <= 0) {
            return false;
        }
        for (WeakReference<View> viewRef : viewList) {
            View view = viewRef.get();
            if (view == imageView) {
                return viewList.remove(viewRef);
            }
        }
        return false;
    }

    /**
     * Drops a page's whole entry from the registry. The flag maps are left as they are; their weak
     * keys go when the page is collected.
     */
    public static void removePageLifeCycleViewList(@Nullable PageLifecycle pageLifecycle) {
        if (pageLifecycle == null) {
            return;
        }

        if (needRecycleActiveMemory() == false) {
            return;
        }

        List<WeakReference<View>> viewList = sPageLifecycleViewHashMap.remove(pageLifecycle);
        if (viewList != null && viewList.size() > 0) {
            viewList.clear();
        }
    }

    /**
     * Master switch checked by clearActiveMemory, resumeActiveMemory and the registration methods;
     * while it returns false, all of them return without touching the registry.
     */
    public static boolean needRecycleActiveMemory() {
        return false;
    }


}
