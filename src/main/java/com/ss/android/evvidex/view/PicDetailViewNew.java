/*
 * Builds the same two-page image detail, with a picture page plus next button and an excerpt page
 * filled by the exif request. It inflates pic_detail_item_view and scrolls with
 * PicViewScrollViewEx. The class is a controller rather than a view and hands out its inflated
 * root through getView. A touch listener on the scroller posts to a main-looper WeakHandler: the
 * next button hides while the scroll position is past 5 px, and reappears 300 ms after a finger
 * lift if the position is then 5 px or less. setImageData, refresh and onResponse load the excerpt
 * rows and rebuild them.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.content.PicDetailExifResquest;
import com.ss.android.evvidex.base.Refreshable;
import com.ss.android.evvidex.entity.ExcerptEntity;
import com.ss.android.evvidex.entity.ExifEntity;
import com.ss.android.evvidex.entity.ExifResponseEntity;
import com.ss.android.evvidex.entity.ImageEntity;
import com.ss.android.evvidex.http.Urls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PicDetailViewNew implements WeakHandler.IHandler, Refreshable,
        Response.Listener<ExifResponseEntity>, Response.ErrorListener {

    private View mRootView;
    private PicViewScrollViewEx picViewScrollViewEx;

    private LinearLayout exifView;
    private View btn_next;

    private String mImageId;
    private Context mContext;

    private int mScreenWidth; // 屏幕宽度
    private int mScreenHeight; // 屏幕高度
    private int mPicHeight;//图片高度

    /**
     * Message codes handled by handleMsg. Only MSG_WHAT_SCROLL_GET_Y carries an object, the
     * scrolled view in msg.obj.
     */
    private final int MSG_WHAT_NEXTBTN_SHOW = 1101;
    private final int MSG_WHAT_NEXTBTN_HIDE = 1102;
    private final int MSG_WHAT_SCROLL_GET_Y = 1103;

    /**
     * Bound to the main looper, so handleMsg changes button visibility on the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(),
            this);

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_NEXTBTN_SHOW:
                btn_next.setVisibility(View.VISIBLE);
                break;
            case MSG_WHAT_NEXTBTN_HIDE:
                btn_next.setVisibility(View.GONE);
                break;
            case MSG_WHAT_SCROLL_GET_Y:
                // Read when the delayed message arrives, so the position reflects any animation
                // the lift started; the scroller's own animations take 300 ms or less. For
                // example, a release at scrollY 40 that settles at 0 brings the button back.
                int scrollY = ((View) msg.obj).getScrollY();
                if (5 >= scrollY) {
                    btn_next.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    /**
     * mRootView is assigned during construction, so this returns the root inflated by this
     * instance.
     */
    public View getView(Context context) {
        if (mRootView == null) {
            new PicDetailViewNew(context);
        }
        return mRootView;
    }

    public PicDetailViewNew(Context context) {
        this.mContext = context;

        this.mScreenWidth = UIUtils.getScreenWidth(mContext
                .getApplicationContext());
        this.mScreenHeight = UIUtils.getScreenHeight(mContext
                .getApplicationContext());
        // Minimum height of each page: screen height minus status bar height.
        this.mPicHeight = UIUtils.getScreenHeight(mContext
                .getApplicationContext())
                - UIUtils.getStatusBarHeight(mContext.getApplicationContext());

        initView();
    }

    private void initView() {

        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.pic_detail_item_view, null, false);
        // The layout must contain a PicViewScrollViewEx with id picviewscrollview, and that view
        // must hold pic_layout, btn_next and pic_bottom.
        picViewScrollViewEx = (PicViewScrollViewEx) mRootView.findViewById(R.id.picviewscrollview);

        // 第一屏View
        View pic_layout = picViewScrollViewEx.findViewById(R.id.pic_layout);
        pic_layout.setMinimumHeight(mPicHeight);
        btn_next = picViewScrollViewEx.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Animates from the current position down to half the scroller's content height.
                picViewScrollViewEx.scrollDown();
            }
        });


        // 第二屏View --> 添加Exif数据
        View bottomView = picViewScrollViewEx.findViewById(R.id.pic_bottom);
        bottomView.setMinimumHeight(mPicHeight);
        exifView = (LinearLayout) bottomView.findViewById(R.id.excerpt_layout);

        // 添加滚动事件响应
        picViewScrollViewEx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Read before the scroller handles this event, so the value is the position left
                // by earlier events.
                int scrollY = v.getScrollY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On lift, the check is deferred by 300 ms and the view travels in msg.obj, so
                    // handleMsg can read the final position.
                    Message message = new Message();
                    message.obj = v;
                    message.what = MSG_WHAT_SCROLL_GET_Y;
                    mHandler.sendMessageDelayed(message, 300);
                } else {
                    // During down and move events, a position past 5 px hides the button; at 5 px
                    // or less it is left as it is.
                    if (scrollY > 5) {
                        mHandler.sendEmptyMessage(MSG_WHAT_NEXTBTN_HIDE);
                    }
                }
                // Returning false lets PicViewScrollViewEx still receive the event and do its own
                // dragging.
                return false;
            }
        });

        View pic_loading = mRootView.findViewById(R.id.pic_loading);
    }

    public void setImageData(ImageEntity pImageEntity) {
        mImageId = pImageEntity.img_id;
        refresh();
    }

    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        // The image id goes into the URL template; it is null if setImageData has not run.
        String url = String.format(Urls.TC_USER_GET_PIC_EXIF, mImageId);
        PicDetailExifResquest startRequest = new PicDetailExifResquest(url,
                params, this, this);
        startRequest.submit();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ExifResponseEntity response) {
        ExifEntity exifEntity = response.exifEntity;
        if (exifEntity != null) {
            List<ExcerptEntity> excerptList = exifEntity.excerpts;

            if (exifView != null) {
                // Rows are rebuilt from scratch, one inflated row per excerpt, with desc in text_1
                // and content in text_2.
                exifView.removeAllViews();
                View view = null;
                for (ExcerptEntity excerpt : excerptList) {
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.pic_detail_bottom_exif_layout, null,
                            false);
                    ((TextView) view.findViewById(R.id.text_1))
                            .setText(excerpt.desc);
                    ((TextView) view.findViewById(R.id.text_2))
                            .setText(excerpt.content);
                    exifView.addView(view);
                }
            }
        }
    }
}
