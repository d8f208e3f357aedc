/*
 * Bottom popup listing share targets and extra actions, with the item set chosen by a page code at
 * construction. initData picks parallel name and icon arrays, then creates the Handler before
 * building the views, since the grid adapter is given that Handler. A grid tap reaches the Handler
 * with the item's drawable id. Action items go straight to the callback as a View tagged with that
 * id, while share items first need a network connection and then go as a View tagged with a
 * channel string. The cancel button and the dismiss message route to the same callback.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.util.Utils;

/**
 * 该浮层用作 分享 资源信息 以 及 快捷更多功能 如 ： 分享 、 举报 、 删除 功能
 */
@Deprecated
public class SharePopWindowNew extends PopupWindow implements View.OnClickListener {

	/**
	 * Message codes read by the Handler; ShareAdapter sends MESSAGE_SHARE from the same package.
	 */
	protected static final int MESSAGE_SHARE = 10000;
	protected static final int MESSAGE_DISMISS_POP_CONTAINER = 10001;

	private GridView shareGrid;
	private String[] mNames = new String[] {};
	private int[] mIcons = new int[] {};
	/**
	 * Drawable id from the last share message rather than a grid position; -1 until the first tap.
	 */
	private int currentShareIndex = -1;
	/**
	 * Created by initHandler and handed to ShareAdapter, so it must exist before initPopupWindow
	 * runs.
	 */
	public Handler mHandler;

	private CallBack mCallback;

	private Context mContext;
	private ImageView perchImg;
	private View cancel_btn;

	public SharePopWindowNew(Context context, CallBack callback) {
		super(context);
		mContext = context;
		mCallback = callback;
		// Page code 0 lands in the default branch, the plain four-target share set.
		initData(mContext, 0);
	}

    public SharePopWindowNew(Context context,int whichPage, CallBack callback) {
        super(context);
        mContext = context;
        mCallback = callback;
        initData(mContext, whichPage);
    }

	public void initData(Context cxt, int whichPage) {

        // Each branch sets names and icons of equal length, paired by index, because the adapter
        // reads both at the same position; e.g. page 3 yields two items, picture parameters and
        // report.
        if (whichPage == 1) {
            mNames = new String[] { cxt.getResources().getString(R.string.wx_share_text), cxt.getResources().getString(R.string.pyq_share_text), cxt.getResources().getString(R.string.weibo_share_text), cxt.getResources().getString(R.string.qq_share_text), cxt.getResources().getString(R.string.more_report_text) };
            mIcons = new int[] { R.drawable.more_wechat, R.drawable.more_moment, R.drawable.more_weibo, R.drawable.more_qq, R.drawable.more_report };
        } else if (whichPage == 2) {
            mNames = new String[] { cxt.getResources().getString(R.string.wx_share_text), cxt.getResources().getString(R.string.pyq_share_text), cxt.getResources().getString(R.string.weibo_share_text), cxt.getResources().getString(R.string.qq_share_text), cxt.getResources().getString(R.string.more_large_image), cxt.getResources().getString(R.string.more_pic_param), cxt.getResources().getString(R.string.more_report_text) };
            mIcons = new int[] { R.drawable.more_wechat, R.drawable.more_moment, R.drawable.more_weibo, R.drawable.more_qq, R.drawable.more_large_img, R.drawable.more_parameter, R.drawable.more_report };
        } else if (whichPage == 3) {
            mNames = new String[] { cxt.getResources().getString(R.string.more_pic_param), cxt.getResources().getString(R.string.more_report_text) };
            mIcons = new int[] { R.drawable.more_parameter, R.drawable.more_report };
        } else if (whichPage == 4) {
            mNames = new String[] { cxt.getResources().getString(R.string.more_report_text) };
            mIcons = new int[] { R.drawable.more_report };
        } else if (whichPage == 5) {
            mNames = new String[] { cxt.getResources().getString(R.string.wx_share_text), cxt.getResources().getString(R.string.pyq_share_text), cxt.getResources().getString(R.string.weibo_share_text), cxt.getResources().getString(R.string.qq_share_text), cxt.getResources().getString(R.string.more_large_image), cxt.getResources().getString(R.string.more_pic_param), cxt.getResources().getString(R.string.more_blog_edit_text), cxt.getResources().getString(R.string.more_blog_delete_text) };
            mIcons = new int[] { R.drawable.more_wechat, R.drawable.more_moment, R.drawable.more_weibo, R.drawable.more_qq, R.drawable.more_large_img, R.drawable.more_parameter, R.drawable.more_revise, R.drawable.more_delete };
        } else if (whichPage == 6) {
            mNames = new String[] { cxt.getResources().getString(R.string.wx_share_text), cxt.getResources().getString(R.string.pyq_share_text), cxt.getResources().getString(R.string.weibo_share_text), cxt.getResources().getString(R.string.qq_share_text), cxt.getResources().getString(R.string.more_blog_delete_text) };
            mIcons = new int[] { R.drawable.more_wechat, R.drawable.more_moment, R.drawable.more_weibo, R.drawable.more_qq, R.drawable.more_delete };
        }else {
            mNames = new String[] { cxt.getResources().getString(R.string.wx_share_text), cxt.getResources().getString(R.string.pyq_share_text), cxt.getResources().getString(R.string.weibo_share_text), cxt.getResources().getString(R.string.qq_share_text) };
            mIcons = new int[] { R.drawable.btn_share_wx, R.drawable.btn_share_pyq, R.drawable.btn_share_weibo, R.drawable.btn_share_qq };
        }

		// The Handler must come first: initPopupWindow passes mHandler to the adapter, and on the
		// first call it would still be null if these two calls were swapped.
		initHandler();
		initPopupWindow();
	}

	/**
	 * 初始化浮层视图及分享网格
	 */
	public void initPopupWindow() {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View container = inflater.inflate(R.layout.share_pop_layout, null);
		setAnimationStyle(R.style.PopupAnimation);
		setContentView(container);
		// -1 is MATCH_PARENT, so the popup spans the full width.
		setWidth(-1);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		// Focus and outside touch are off, and the cancel button forwards its click to the
		// callback via onClick.
		setFocusable(false);
		setOutsideTouchable(false);

		shareGrid = ((GridView) container.findViewById(R.id.share_gridview));
		shareGrid.setAdapter(new ShareAdapter(mContext, mHandler, mNames, mIcons));
		// A transparent selector hides the grid's default press highlight.
		shareGrid.setSelector(new ColorDrawable(0));
		perchImg = (ImageView) container.findViewById(R.id.share_img_perch);
		cancel_btn = container.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(this);
	}

	public void initHandler() {

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_SHARE:
					currentShareIndex = msg.arg1;

					// Action items are matched by drawable id and forwarded at once with a fresh
					// View tagged with that id; their return skips the network check and
					// super.handleMessage. E.g. tapping report hands the callback a View tagged
					// R.drawable.more_report.
					if (currentShareIndex == R.drawable.more_report) {

						View view = new View(mContext);
						view.setTag(R.drawable.more_report);
						mCallback.onClick(view);
						return;
					} else if (currentShareIndex == R.drawable.more_large_img) {
						View view = new View(mContext);
						view.setTag(R.drawable.more_large_img);
						mCallback.onClick(view);
						return;
					} else if (currentShareIndex == R.drawable.more_parameter) {

						View view = new View(mContext);
						view.setTag(R.drawable.more_parameter);
						mCallback.onClick(view);
						return;
					} else if (currentShareIndex == R.drawable.more_revise) {
						View view = new View(mContext);
						view.setTag(R.drawable.more_revise);
						mCallback.onClick(view);
						return;
					} else if (currentShareIndex == R.drawable.more_delete) {
						View view = new View(mContext);
						view.setTag(R.drawable.more_delete);
						mCallback.onClick(view);
						return;
					}
					// Only share targets get here; with no connection a toast is shown and the
					// callback is not called.
					if (!Utils.isConnected(mContext)) {
						ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.ss_error_no_connections));
						return;
					}
					View shareView = new View(mContext);
					// E.g. more_wechat gives the tag "weixinfriend"; an id outside the share icons
					// gives a null tag.
					shareView.setTag(getShareWay(currentShareIndex));
					mCallback.onClick(shareView);
					break;
				case MESSAGE_DISMISS_POP_CONTAINER:
					dismissPopupWindowContainer();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Reports the cancel button to the callback as if it had been tapped; before initPopupWindow
	 * has found the button this does nothing.
	 */
	public void dismissPopupWindowContainer() {

		if (cancel_btn != null) {
			mCallback.onClick(cancel_btn);
		}
	}

	/**
	 * 这里监听整个Pop，相当于一个相应父层级监听
	 */
	@Override
	public void onClick(View v) {
		// With no callback, clicks are dropped.
		if (mCallback == null) {
			return;
		}
		mCallback.onClick(v);
	}

	/**
	 * Both icon sets map to the same channel names, e.g. btn_share_qq and more_qq both give "qq";
	 * any other id gives null.
	 */
	private String getShareWay(int currentShareIndex) {
		switch (currentShareIndex) {
		case R.drawable.btn_share_wx:
		case R.drawable.more_wechat:
			return "weixinfriend";
		case R.drawable.btn_share_pyq:
		case R.drawable.more_moment:
			return "weixin";
		case R.drawable.btn_share_weibo:
		case R.drawable.more_weibo:
			return "weibo";
		case R.drawable.btn_share_qq:
		case R.drawable.more_qq:
			return "qq";
		default:
			return null;
		}
	}

}
