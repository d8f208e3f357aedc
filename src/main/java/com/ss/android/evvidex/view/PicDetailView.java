/*
 * A two-page scrolling view for one image. The first page holds the picture area and a next
 * button; the second lists desc/content rows returned by the exif request. The constructor
 * measures the screen and builds both pages, each at least the screen height minus the status bar,
 * inside one vertical container. setImageData stores the image id and calls refresh, which submits
 * the request; onResponse then rebuilds the rows. mImageId stays null until setImageData runs, and
 * failed requests change nothing.
 */
package com.ss.android.evvidex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.UIUtils;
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

public class PicDetailView extends ReboundScrollView implements Refreshable,
        Response.Listener<ExifResponseEntity>, Response.ErrorListener {

    private LinearLayout exifView;
    private String mImageId;
    private Context mContext;

    private int mScreenWidth; // 屏幕宽度
    private int mScreenHeight; // 屏幕高度
    /**
     * Used as each page's minimum height so that a single page fills the area below the status
     * bar, for example 1920 − 75 = 1845 px.
     */
    private int mPicHeight;//图片高度


    public PicDetailView(Context context) {
        this(context, null);
    }

    public PicDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        this.mScreenWidth = UIUtils.getScreenWidth(mContext
                .getApplicationContext());
        this.mScreenHeight = UIUtils.getScreenHeight(mContext
                .getApplicationContext());
        this.mPicHeight = UIUtils.getScreenHeight(mContext
                .getApplicationContext())
                - UIUtils.getStatusBarHeight(mContext.getApplicationContext());

        initView();
    }

    private void initView() {
        // 第一屏View
        View img_layout = LayoutInflater.from(mContext).inflate(
                R.layout.pic_detail_img_layout, null, false);
        img_layout.setMinimumHeight(mPicHeight);
        View btn_next = img_layout.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps to the bottom of the content, which is where the second page starts to
                // show.
                PicDetailView.this.fullScroll(View.FOCUS_DOWN);
            }
        });

        // 第二屏View --> 添加Exif数据
        View bottomView = LayoutInflater.from(mContext).inflate(
                R.layout.pic_detail_bottom_layout, null, false);
        bottomView.setMinimumHeight(mPicHeight);
        exifView = (LinearLayout) bottomView.findViewById(R.id.excerpt_layout);

        // 添加大容器
        LinearLayout linearLayout = new LinearLayout(mContext);
        // Both pages are stacked in order inside this container, which is the only child this view
        // adds to itself.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(img_layout);
        linearLayout.addView(bottomView);
        this.addView(linearLayout);
    }

    public void setImageData(ImageEntity pImageEntity) {
        mImageId = pImageEntity.img_id;
        refresh();
    }

    @Override
    public void refresh() {
        Map<String, String> params = new HashMap<String, String>();
        // The image id is substituted into the URL template; the params map stays empty.
        String url = String.format(Urls.TC_USER_GET_PIC_EXIF, mImageId);
        PicDetailExifResquest startRequest = new PicDetailExifResquest(url,
                params, this, this);
        // The result comes back asynchronously to this view through onResponse or onErrorResponse.
        startRequest.submit();
    }

    /**
     * On failure the existing rows stay as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(ExifResponseEntity response) {
        ExifEntity exifEntity = response.exifEntity;
        // A null exifEntity also leaves the previous rows in place.
        if (exifEntity != null) {
            List<ExcerptEntity> excerptList = exifEntity.excerpts;

            if (exifView != null) {
                // Clearing first means that a repeated refresh replaces the rows rather than
                // appending to them.
                exifView.removeAllViews();
                View view = null;
                for (ExcerptEntity excerpt : excerptList) {
                    // Each excerpt becomes one inflated row, with desc in text_1 and content in
                    // text_2; three excerpts give three rows, in list order.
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
