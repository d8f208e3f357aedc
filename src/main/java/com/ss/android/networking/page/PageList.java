/*
 * Paged loading driven by a subclass. Each load() asks onCreateRequest for the next page's request
 * and marks the list as loading. A finished page updates hasMore, lets the subclass add its items
 * to the shared list, and notifies observers. The first page can come from a cache read on a
 * background thread, with the result posted back to the main thread, optionally followed by a
 * network request. refresh() and invalidate() set a flag that makes the next load count as a first
 * page again; completion or error clears it.
 */
package com.ss.android.networking.page;

import android.os.Handler;
import android.os.Looper;

import cn.lorriren.utils.SimpleThreadFactory;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.networking.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于接口的翻页分页实现
 */
public abstract class PageList<P, T> implements Response.Listener<P>,
        Response.ErrorListener {

    /**
     * One thread shared by every PageList instance, so cache reads from different lists run one at
     * a time in submission order.
     */
    private static final ExecutorService CACHE_EXECUTOR = Executors.newSingleThreadExecutor(new SimpleThreadFactory("PageList"));

    /**
     * Cache results are posted through this main-looper handler, so onLoadCompleted for a cache
     * page runs on the main thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Items build up across pages and are not cleared here; only onLoadItemFromResponse and the
     * add/remove methods change them.
     */
    private final List<T> mItems = new ArrayList<>();
    /**
     * Registering the same observer twice makes it receive each event twice.
     */
    private final List<PageListObserver> mObservers = new ArrayList<>();
    /**
     * Stays 0 until load() first creates a non-null request.
     */
    private long mLastestLoadTime;

    /**
     * Starts true so the first load is not blocked. Each non-null page replaces it, and a null
     * request from onCreateRequest sets it false.
     */
    private boolean mHasMore = true;

    /**
     * True from request creation until completion or error, and blocks any overlapping load().
     */
    private boolean mLoading;

    /**
     * Set by invalidate(); lets load() run even when hasMore is false, and forces the next page to
     * count as a first page.
     */
    private boolean mInvalidated;

    /**
     * Stays null until a non-null page arrives, so isFirstPageLoading is true before then.
     */
    private P mLatestPage;

    // 当前正在加载的请求
    private ApiRequest<P> mPendingRequest;

    protected PageList() {
    }

    /**
     * Called once per non-null page, before its items are added; the result replaces mHasMore.
     */
    protected abstract boolean getHasMoreFromResponse(P response);

    /**
     * Receives the live internal list. During a refresh isInvalidated() is still true here, so an
     * implementation can clear the old items before adding new ones.
     */
    protected abstract void onLoadItemFromResponse(P response, List<T> items);

    /**
     * Called on every load that passes the guard. Returning null ends paging without telling
     * observers, and mLoading stays false.
     */
    protected abstract ApiRequest<P> onCreateRequest();

    /**
     * 加载数据，对于 已经加载到导数据底部时，再次调用 {@link #load()} 将不生效，
     * 如需主动加载请使用 {@link #refresh()} 方法，
     * 如果翻页数据用完，或者在加载期间
     * 将不会执行实际的加载。
     * <p>
     * 该方法会调用具体子类实现的 {@link #onCreateRequest()} 方法，
     * 如果返回的 request 是 null, 将标记为没有更多数据，不会做实际操作
     */
    public final void load() {
        // Example: after the last page mHasMore is false, so load() returns at once; after
        // invalidate() the same call goes on to request page one.
        if (mLoading || (!mHasMore && !mInvalidated)) {
            // already loading
            // nothing more
            return;
        }

        final ApiRequest<P> request = onCreateRequest();
        if (request == null) {
            mHasMore = false;
        } else {
            mLoading = true;
            mPendingRequest = request;
            // The cache is tried only for a first-page load, never for later pages.
            if (isFirstPageLoading() && isUsingCache()) {
                requestCache();
            } else {
                requestNetwork();
            }
            // Only loads that created a request update this time.
            mLastestLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * 最近执行 load() 的时间
     */
    public final long getLastestLoadTime() {
        return mLastestLoadTime;
    }

    /**
     * 刷新所有数据，调用该方法后进入 invalidated 状态，
     * 并立即调用 {@link #load()} 重新加载第一页
     * <p>
     * 在load时如果使用缓存，则优先返回缓存，
     * 若 {@link #requestAfterLoadCache()} 为 true 再请求网络数据返回。
     */
    public final void refresh() {
        invalidate();
        load();
    }

    /**
     * 设置 item 列表已过期，下次 {@link #load()}
     * 方法将重新加载
     */
    public final void invalidate() {
        mInvalidated = true;
    }

    // ------------------------ 缓存相关 --------------------------

    /**
     * 是否使用缓存
     */
    protected boolean isUsingCache() {
        return false;
    }

    /**
     * 当发起缓存请求后，是否需要再发起网络请求。
     *
     * @see #isUsingCache()
     */
    protected boolean requestAfterLoadCache() {
        return false;
    }

    /**
     * Default gives no page, so turning on isUsingCache without overriding this yields a null
     * cache result.
     */
    protected P loadFromCache(ApiRequest<P> request) throws Exception {
        return null;
    }

    // ------------------------ 管理 Observers --------------------------

    public final void registerObserver(PageListObserver observer) {
        // The lists are iterated during notifications, so adding or removing observers from inside
        // a callback makes the ArrayList iterator throw ConcurrentModificationException.
        mObservers.add(observer);
    }

    public final void unregisterObserver(PageListObserver observer) {
        mObservers.remove(observer);
    }


    // ------------------------ 获取分页相关状态 --------------------------

    /**
     * 返回最后一次请求回来的翻页数据，如果还没有请求过则返回 null
     */
    public final P getLatestPage() {
        return mLatestPage;
    }

    /**
     * 翻页是否还有更多数据
     */
    public final boolean hasMore() {
        return mHasMore;
    }

    /**
     * 第一页数据是否正在加载中
     */
    protected final boolean isFirstPageLoading() {
        // True before any page and throughout a refresh, even while an older page is still stored.
        return mLatestPage == null || mInvalidated;
    }

    protected final boolean isInvalidated() {
        return mInvalidated;
    }


    // ------------------------ 发起请求相关方法 --------------------------

    /**
     * 开始请求网络数据
     */
    private void requestNetwork() {
        notifyStartLoading(isFirstPageLoading(), false);
        // invalidateCache is called only for invalidated loads, such as after refresh().
        if (mInvalidated) {
            mPendingRequest.invalidateCache();
        }

        mPendingRequest.submit();
    }

    /**
     * 请求缓存
     */
    private void requestCache() {
        notifyStartLoading(isFirstPageLoading(), true);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A cancelled request still posts a null result, so the completion path runs and
                // resets the loading state.
                if (mPendingRequest.isCanceled()) {
                    onCacheResponse(null);
                    return;
                }

                P p = null;
                try {
                    p = loadFromCache(mPendingRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block posts a result even when loadFromCache throws; the
                    // exception is printed and the result stays null.
                    onCacheResponse(p);
                }
            }
        };

        CACHE_EXECUTOR.submit(runnable);
    }

    // ------------------------ 实现请求回调相关方法 --------------------------
    @Override
    public final void onResponse(P response) {
        // Results from the network always arrive with the cache flag false.
        onLoadCompleted(response, false);
    }

    @Override
    public final void onErrorResponse(RequestError error) {
        // Read before mInvalidated is cleared, because afterwards a refresh over an existing page
        // would report false. mHasMore and the items are left alone, so a later load retries the
        // same page.
        boolean isFirstPageLoading = isFirstPageLoading();
        mLoading = false;
        mInvalidated = false;
        mPendingRequest = null;

        for (PageListObserver observer : mObservers) {
            observer.onError(isFirstPageLoading, error);
        }
    }

    private void onCacheResponse(final P response) {
        UI_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onLoadCompleted(response, true);
            }
        });
    }

    /**
     * 处理请求结果；如果是缓存结果且 {@link #requestAfterLoadCache()} 返回 true，
     * 则继续发起网络请求，当前请求不结束
     */
    private void onLoadCompleted(P response, boolean isCache) {
        boolean finishPendingRequest = true;
        // With cache-then-network, the network request starts before the cached page is applied,
        // and the request stays pending. mInvalidated is then kept true, so the network result
        // also counts as a first page.
        if (isCache && requestAfterLoadCache()) {
            requestNetwork();
            finishPendingRequest = false;
        }

        // Captured before the flags are reset below, so observers see whether this was a first
        // page.
        boolean isFirstPageLoading = isFirstPageLoading();
        // A null page leaves hasMore, the items and mLatestPage unchanged and sends no finish
        // notification; only the pending-state flags below change.
        if (response != null) {
            mHasMore = getHasMoreFromResponse(response);

            onLoadItemFromResponse(response, mItems);
            mLatestPage = response;
            notifyFinishLoading(isFirstPageLoading, isCache);
        }

        if (finishPendingRequest) {
            mLoading = false;
            mInvalidated = false;
            mPendingRequest = null;
        } else {
            mInvalidated = true;
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    private void notifyFinishLoading(boolean isFirstPageLoading, boolean isCache) {
        for (PageListObserver observer : mObservers) {
            observer.onFinishLoading(isFirstPageLoading, isCache);
        }
    }

    private void notifyStartLoading(boolean isFirstLoading, boolean isCache) {
        for (PageListObserver observer : mObservers) {
            observer.onStartLoading(isFirstLoading, isCache);
        }
    }

    // ------------------------ 管理 Items 相关方法 --------------------------

    public final T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return mItems.get(position);
    }

    /**
     * When T is Integer, an int argument selects this index overload, not remove(T).
     */
    public final T remove(int index) {
        return mItems.remove(index);
    }

    public final boolean remove(T item) {
        return mItems.remove(item);
    }

    public final void add(int index, T item) {
        mItems.add(index, item);
    }

    public final int getCount() {
        return mItems.size();
    }

    public final boolean isEmpty() {
        return mItems.isEmpty();
    }

    public final List<T> getItems() {
        // copy 一份结果，外部不能直接访问内部 list
        List<T> res = new ArrayList<T>(mItems.size());
        res.addAll(mItems);
        return res;
    }

}
