/*
 * A drop-down popup that lists photo albums in a ListView taking 70% of the screen height. The
 * constructor saves its collaborators and then builds the content, so the list and adapter exist
 * as soon as the object does. Taps on the blank area below the list dismiss the surrounding
 * container view, album taps go to whatever listener is set through setOnItemClickListener, and
 * onClick forwards to the supplied callback.
 */
package com.ss.android.evvidex.publish.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.view.share.CallBack;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;
import com.ss.android.evvidex.publish.model.PhotoAlbumAdapter;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class PhotoAlbumListPopWindow extends PopupWindow implements View.OnClickListener {
	ListView mListView;
    private PopWindowContainerView mPopWindowContainerView;

	private ListAdapter mPhotoAlbumsAdapter;
	private Context mContext;
	View blankView;
	private int mMaxHeight = 0;
    private CallBack mCallback;
	private PageLifecycle mPageLifecycle;

	/**
	 * The fields have to be assigned before initPopupWindow, which reads the context and lifecycle
	 * and whose blank-area listener uses the container view.
	 */
	public PhotoAlbumListPopWindow(PageLifecycle pageLifecycle, Context context, PopWindowContainerView popWindowContainerView, CallBack callback) {
		super(context);
		mPageLifecycle = pageLifecycle;
        mPopWindowContainerView = popWindowContainerView;
		mContext = context;
        mCallback = callback;
		initPopupWindow();
	}

	/**
	 * Calling this again inflates a fresh layout and replaces the list, the blank view and the
	 * adapter.
	 */
	public void initPopupWindow() {
		View menuView = LayoutInflater.from(mContext).inflate(R.layout.photo_album_listview, null);
		mListView = (ListView) menuView.findViewById(R.id.album_listview);
		blankView = menuView.findViewById(R.id.blank_view);
		setContentView(menuView);
		// 设置背景，这里为透明效果
		setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		//设置PopupWindow是否可获得焦点
		setFocusable(false);
		//设置PopupWindow是否能响应外部点击事件
		setOutsideTouchable(false);

		// The popup height is fixed at 70% of the screen height; for example, a 1920 px screen
		// gives 1344 px.
		mMaxHeight = UiUtils.getScreenHeight(mContext) * 7 / 10;
		// 设置动画效果
		setAnimationStyle(R.style.DropPopupAnimation);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
 		setHeight(mMaxHeight);
		// The default adapter gets the page lifecycle as well as the context;
		// setPhotoAlbumsAdapter can replace it later.
		mPhotoAlbumsAdapter = new PhotoAlbumAdapter(mPageLifecycle, mContext);
		mListView.setAdapter(mPhotoAlbumsAdapter);

		//点击空白区域关闭弹窗
		blankView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // This closes the container view rather than the popup itself, and does nothing if
                // the container is not showing.
                if(mPopWindowContainerView.isShowing()) {
                    mPopWindowContainerView.dismissWindowContainer();
                }
			}
		});
	}

	/**
	 * Forwards to the list view, which exists once the constructor has run.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public ListAdapter getPhotoAlbumsAdapter() {
		return mPhotoAlbumsAdapter;
	}

	/**
	 * Keeps the field and the list view's adapter in step, so getPhotoAlbumsAdapter returns the
	 * adapter actually being shown.
	 */
	public void setPhotoAlbumsAdapter(ListAdapter photoAlbumsAdapter) {
		this.mPhotoAlbumsAdapter = photoAlbumsAdapter;
		mListView.setAdapter(mPhotoAlbumsAdapter);
	}

    @Override
    public void onClick(View v) {
        // Without a callback, the click is ignored.
        if(mCallback == null) {
            return;
        }
        mCallback.onClick(v);
    }
}
