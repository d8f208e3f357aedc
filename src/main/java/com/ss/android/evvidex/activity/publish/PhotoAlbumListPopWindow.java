/*
 * Shows a drop-down list of photo albums in a popup window. The constructor inflates a ListView
 * layout as the only content and gives it a transparent background. The window is not focusable,
 * is full width and is 70% of the screen high, and a PhotoAlbumAdapter is attached. Callers fill
 * the list through getPhotoAlbumsAdapter and handle row taps with setOnItemClickListener. Clicks
 * that reach the window itself are passed to the CallBack given at construction.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ss.android.common.util.UIUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.view.share.CallBack;

public class PhotoAlbumListPopWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    ListView mListView;
    /**
     * Fixed popup height, set once in initPopupWindow; for a 1920 px screen it is 1920 * 7 / 10 =
     * 1344.
     */
    private int mMaxHeight = 0;

    private CallBack mCallback;
    private PhotoAlbumAdapter mPhotoAlbumsAdapter;

    public PhotoAlbumListPopWindow(Context context, CallBack pCallback) {
        super(context);
        this.mContext = context;
        this.mCallback = pCallback;
        initHandler();
        initPopupWindow();
    }

    public void initPopupWindow() {
        mListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.photo_album_listview, null);
        setContentView(mListView);
        Drawable defaultDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));
        setBackgroundDrawable(defaultDrawable);
        setFocusable(false);
        setOutsideTouchable(false);

        // Multiplying before dividing keeps the integer maths from collapsing, because 7 / 10
        // alone would be 0.
        mMaxHeight = UIUtils.getScreenHeight(mContext) * 7 / 10;
        setAnimationStyle(R.style.DropPopupAnimation);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(mMaxHeight);

        mPhotoAlbumsAdapter = new PhotoAlbumAdapter(mContext);
        mListView.setAdapter(mPhotoAlbumsAdapter);
    }

    /**
     * Row taps go straight to the ListView's listener; the window adds no handling of its own, so
     * the caller decides what a chosen album does.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener pOnItemClickListener) {
        mListView.setOnItemClickListener(pOnItemClickListener);
    }

    public PhotoAlbumAdapter getPhotoAlbumsAdapter() {
        return mPhotoAlbumsAdapter;
    }

    public void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                int what = msg.what;
                super.handleMessage(msg);
            }
        };
    }

    private Handler mHandler;

    /**
     * Clicks are forwarded only when a callback was supplied; with a null callback they do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (mCallback != null) {
            mCallback.onClick(v);
        }
    }
}
