/*
 * Controller that inflates a picture-detail page around a PicViewScrollViewEx, with the image page
 * on top, the EXIF list below and a next arrow that pages down. It is not itself a View; the root
 * view is built in the constructor and returned by getView. Touches hide the arrow once the view
 * is scrolled past 5 pixels. On release they schedule a check 300 ms later that shows the arrow
 * again near the top. The EXIF result is stored and applied through a main-looper handler, which
 * also makes every arrow visibility change.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.bytedance.article.common.utility.collection.WeakHandler;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.applog.analytics.MobclickHelper;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.ExcerptEntity;
import com.ss.android.evvidex.common.entity.ExifEntity;
import com.ss.android.evvidex.common.entity.ExifResponseEntity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.http.request.RequestMethodAll;

import java.util.List;

/**
 * 图片详情 滑动widget
 */
public class PicDetailViewNew  implements WeakHandler.IHandler,Refreshable,Response.Listener<ExifResponseEntity>,Response.ErrorListener{
    private Context mContext;
    private int mScreenWidth ;// 屏幕宽
    private int mScreenHeight; // 屏幕高
    private int mPicHeight;
    private String mImageId;
    private LinearLayout exifView ;
    private View mRootView ;
    private PicViewScrollViewEx picViewScrollViewEx;
    private View btn_next;
    private ExifEntity mExifEntity;
    /**
     * Message codes for handleMsg; every case only touches views, which is why they all pass
     * through the main-looper handler.
     */
    private final int MSG_WHAT_NEXTBTN_SHOW = 1101;
    private final int MSG_WHAT_NEXTBTN_HIDE = 1102;
    private final int MSG_WHAT_SCROLL_GET_Y = 1103;
    private final int MSG_WHAT_ADD_EXIF = 1104;
    private View mBottomView;
    /**
     * Bound to the main looper so view updates from network callbacks and delayed checks run on
     * the UI thread.
     */
    private WeakHandler mHandler = new WeakHandler(Looper.getMainLooper(),this);
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what){
            case MSG_WHAT_NEXTBTN_SHOW:
                //show 箭头
                btn_next.setVisibility(View.VISIBLE);
                break;
            case MSG_WHAT_NEXTBTN_HIDE:
                btn_next.setVisibility(View.GONE);
                break;
            // Runs 300 ms after a finger lift. A scroll of 5 pixels or less counts as back at the
            // top, so a scrollY of 3 shows the arrow and a scrollY of 40 leaves it hidden.
            case MSG_WHAT_SCROLL_GET_Y:
                View view= (View) msg.obj;
                int scrollY = view.getScrollY();
                if(5 >= scrollY){
                    btn_next.setVisibility(View.VISIBLE);
                }
                break;
            case MSG_WHAT_ADD_EXIF:
                //add Exifview list
                if (mExifEntity != null) {
                    List<ExcerptEntity> excerptList =  mExifEntity.excerpts;
                    if (exifView != null) {
                        // Old rows are removed first so each response replaces the list rather
                        // than appending to it.
                        exifView.removeAllViews();
                        for (ExcerptEntity excerpt : excerptList) {
                            View exifview = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_bottom_exif_layout, null, false);
                            ((TextView) exifview.findViewById(R.id.text_1)).setText(excerpt.desc);
                            ((TextView) exifview.findViewById(R.id.text_2)).setText(excerpt.content);
                            exifView.addView(exifview);
                        }
                    }
                }
                break;
        }
    }

    public PicDetailViewNew(Context context){
        this.mContext = context;
        this.mScreenWidth= UIUtils.getScreenWidth(mContext.getApplicationContext());
        this.mScreenHeight =UIUtils.getScreenHeight(mContext.getApplicationContext());
        // Each page's minimum height is the screen height minus the status bar, so one page fills
        // the visible area.
        this.mPicHeight =UIUtils.getScreenHeight(mContext.getApplicationContext()) - UIUtils.getStatusBarHeight(mContext.getApplicationContext());
        initView();
    }


    public View getView(Context pContext){
        if(mRootView == null){
            new PicDetailViewNew(pContext);
        }
        return mRootView;
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_item_view,null,false);
        picViewScrollViewEx = (PicViewScrollViewEx) mRootView.findViewById(R.id.picviewscrollview);
        // Position 1 means the scroll view paged to the EXIF page, which is logged as an analytics
        // event; paging back to the image is not logged.
        picViewScrollViewEx.addOnPageChangeListener(new PicViewScrollViewEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position) {
                if(position==1) {
                    MobclickHelper.onEvent(mContext, MobclickHelper.EVENT_BLOG_DETAIL_003);
                }

            }
        });
        View img_layout = picViewScrollViewEx.findViewById(R.id.pic_layout);//图片初始化
        img_layout.setMinimumHeight(mPicHeight);
        btn_next = picViewScrollViewEx.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animated page-down through the scroll view's timer steps rather than a jump.
                picViewScrollViewEx.scrollDown();
            }
        });

        mBottomView = picViewScrollViewEx.findViewById(R.id.pic_bottom);//初始化Exif 列表信息显示
        mBottomView.setMinimumHeight(mPicHeight);
        exifView = (LinearLayout) mBottomView.findViewById(R.id.excerpt_layout);

        // Observes touches without consuming them; returning false lets the scroll view still run
        // its own paging.
        picViewScrollViewEx.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int mScrollDist  = v.getScrollY();// 判断Scrollview滚动高度
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //延迟判断是否回到顶部
                    Message msg = new Message();
                    msg.obj = v;
                    msg.what = MSG_WHAT_SCROLL_GET_Y;
                    mHandler.sendMessageDelayed(msg, 300);
                } else if (mScrollDist > 5) {
                    mHandler.sendEmptyMessage(MSG_WHAT_NEXTBTN_HIDE);
                }

                return false;
            }
        });
        mRootView.findViewById(R.id.pic_loading);
    }

    /**
     * Stores the image id and starts the EXIF request; the id has to be set before refresh runs.
     */
    public void setImageData(ImageEntity pImageEntity){
        this.mImageId = pImageEntity.getImg_id();
        refresh();
    }

    @Override
    public void refresh() {
        RequestMethodAll.getInstance().getPicExifResquest(mImageId,this, this);
    }

    @Override
    public void onResponse(ExifResponseEntity response) {
        mExifEntity = response.exifEntity;
        // Building the rows is handed to the main-looper handler rather than done inside this
        // callback.
        mHandler.sendEmptyMessage(MSG_WHAT_ADD_EXIF);
    }

    /**
     * Failures are ignored, and the EXIF list stays empty or as it was before.
     */
    @Override
    public void onErrorResponse(RequestError error) {
    }
}
