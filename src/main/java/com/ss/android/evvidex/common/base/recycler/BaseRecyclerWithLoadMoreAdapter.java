/*
 * Adds a load-more footer and a temporary refresh header to the header and footer adapter. A
 * status field, LOADING by default, is pushed to the LoadMoreView whenever it is set. Binding that
 * footer while the status is LOADING asks loadMoreAction for more data, and clicking it while the
 * status is ERROR retries. A RefreshView can be placed as the first header and is removed by a
 * delayed handler message three seconds after the latest addRefreshView call.
 */
package com.ss.android.evvidex.common.base.recycler;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import platform.util.action.Action1;

public abstract class BaseRecyclerWithLoadMoreAdapter<T> extends BaseRecyclerAdapter<T> {

    private LoadMoreView loadMoreView;
    public Action1<String> loadMoreAction;

    private int MESSAGE_WHAT_HIDE_REFRESH_VIEW = 88888;
    private LoadMoreStatus status = LoadMoreStatus.LOADING;

    public LoadMoreStatus getStatus() {
        return status;
    }

    public boolean isNoMoreData() {
        return status == LoadMoreStatus.NO_MORE_DATA;
    }

    public void setNoMoreData(boolean isNoMore) {
        // The status changes only when it differs, so repeated calls do not touch the footer view.
        LoadMoreStatus s = isNoMore ? LoadMoreStatus.NO_MORE_DATA : LoadMoreStatus.LOADING;
        if (status != s) {
            setStatus(s);
        }
    }

    public boolean isError() {
        return status == LoadMoreStatus.ERROR;
    }

    public void setError(boolean isError) {
        setStatus(isError ? LoadMoreStatus.ERROR : LoadMoreStatus.LOADING);
    }

    public void setIdle(boolean isIdle) {
        setStatus(isIdle ? LoadMoreStatus.IDLE : LoadMoreStatus.LOADING);
    }

    private void setStatus(@NotNull LoadMoreStatus status) {
        this.status = status;
        // The status is kept even when no footer exists yet; a footer added later does not receive
        // it until the next call.
        if (loadMoreView != null) {
            loadMoreView.setStatus(status);
        }
    }

    public void setLoadMoreViewVisible(Boolean isVisible) {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void addLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        addFooterView(loadMoreView);
    }

    public void addRefreshView(RefreshView refreshView) {
        // A RefreshView already in first place only takes the new tip and has its pending removal
        // cancelled, which restarts the timer. If some other view is first, nothing is inserted;
        // only an empty header list gets the new view at index 0.
        if (headerViews.size() > 0) {
            View firstView = headerViews.get(0);
            if (firstView instanceof RefreshView) {
                ((RefreshView)firstView).setNotifyTip(refreshView.getNotifyTip());
                handler.removeMessages(MESSAGE_WHAT_HIDE_REFRESH_VIEW);
            }
            LogUtil.i("addRefreshView : do nothing");

        } else {
            LogUtil.i("addRefreshView : add");
            addHeaderView(0, refreshView);
        }

        // The removal is scheduled in every case, three seconds after this call.
        handler.sendEmptyMessageDelayed(MESSAGE_WHAT_HIDE_REFRESH_VIEW, 3000);
    }

    private void removeRefreshView() {
        if (headerViews.size() > 0) {
            View firstView = headerViews.get(0);
            // Only a RefreshView in first place is removed, so other headers are unaffected by the
            // timer.
            if (firstView instanceof RefreshView) {
                headerViews.remove(0);
                notifyItemRemoved(0);
            }
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        int type = getItemViewType(position);
        if (type < TYPE_HEADER_LB) {
            onBindActualViewHolder(holder, position - headerViews.size());

        } else if (holder.itemView instanceof LoadMoreView) {
            holder.itemView.setOnClickListener(loadMoreViewClickListener);
            // Binding the footer is what requests more data: while the status is LOADING, each
            // bind calls loadMoreAction with BIND_MORE, and setStatus pushes the state to the
            // footer view again.
            if (status == LoadMoreStatus.LOADING && loadMoreAction != null) {
                setStatus(LoadMoreStatus.LOADING);
                LogcatUtils.v("onBindViewHolder loadMoreAction" + getClass().getSimpleName()
                        + " position:" + position + " type:" + type +" size:" + items.size());
                loadMoreAction.action(LoadMoreReason.BIND_MORE);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position, @NonNull List<Object> payloads) {
        // Without payloads this is a full bind, including the load-more trigger; with payloads
        // only item rows are rebound, through the payload overload.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            int type = getItemViewType(position);
            if (type < TYPE_HEADER_LB) {
                onBindActualViewHolder(holder, position - headerViews.size(), payloads);
            }
        }
    }

    /**
     * By default the payloads are ignored and the item gets a full bind; subclasses override this
     * for partial updates.
     */
    protected void onBindActualViewHolder(@NotNull BaseViewHolder<T> holder, int pos, @NonNull List<Object> payloads) {
        onBindActualViewHolder(holder, pos);
    }

    private View.OnClickListener loadMoreViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only an ERROR footer reacts to clicks, and it switches back to LOADING before the
            // retry so the footer reflects the new request.
            if (status == LoadMoreStatus.ERROR && loadMoreAction != null) {
                setStatus(LoadMoreStatus.LOADING);
                loadMoreAction.action(LoadMoreReason.ERROR_CLICK);
            }
        }
    };

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that constructs the
     * adapter; returning false leaves the message unconsumed.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_HIDE_REFRESH_VIEW) {
                removeRefreshView();
            }
            return false;
        }
    });

    @Override
    public void setItems(@NotNull List<T> items) {
        this.items = new ArrayList<>(items);
    }

    @Override
    public void addItems(@NotNull List<T> items) {
        this.items.addAll(items);
    }
}
