/*
 * Two-page scroll view for one picture: the top page holds the image and the bottom page lists
 * EXIF rows loaded from the server. The constructor builds both pages into one vertical
 * LinearLayout, and each page is at least the screen height minus the status bar. Calling
 * setImageData stores the image id and fires a request with this view as both listeners.
 * onResponse then rebuilds the EXIF rows, while errors are ignored.
 */
package com.ss.android.evvidex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.network.RequestError;
import com.ss.android.network.Response;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.Refreshable;
import com.ss.android.evvidex.common.entity.ExcerptEntity;
import com.ss.android.evvidex.common.entity.ExifEntity;
import com.ss.android.evvidex.common.entity.ExifResponseEntity;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.detail.model.PicDetailExifResquest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片详情 滑动widget
 */
public class PicDetailView  extends ReboundScrollView implements Refreshable, Response.Listener<ExifResponseEntity>, Response.ErrorListener{
    private Context mContext;
    private int mScreenWidth ;// 屏幕宽
    private int mScreenHeight; // 屏幕高
    private int mPicHeight;
    private String mImageId;
    private LinearLayout exifView ;

    public PicDetailView(Context context){
        this(context,null);
    }
    public PicDetailView(Context context, AttributeSet attrs) {
        super(context,attrs );
        this.mContext = context;
        this.mScreenWidth= UIUtils.getScreenWidth(mContext.getApplicationContext());
        this.mScreenHeight =UIUtils.getScreenHeight(mContext.getApplicationContext());
        // Example: a screen height of 1920 with a status bar of 72 gives each page a minimum
        // height of 1848 pixels.
        this.mPicHeight =UIUtils.getScreenHeight(mContext.getApplicationContext()) - UIUtils.getStatusBarHeight(mContext.getApplicationContext());
        initView();
    }



    private void initView() {
        View img_layout = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_img_layout,null,false);//图片初始化
        img_layout.setMinimumHeight(mPicHeight);
        View btn_next = img_layout.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the bottom page, the EXIF list.
                fullScroll(FOCUS_DOWN);// 滚动到底部
            }
        });

        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_bottom_layout,null,false);//初始化Exif 列表信息显示
        bottomView.setMinimumHeight(mPicHeight);
        exifView = (LinearLayout) bottomView.findViewById(R.id.excerpt_layout);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(img_layout);
        linearLayout.addView(bottomView);

        // Both pages are wrapped in one LinearLayout so the scroll view gets a single direct
        // child.
        addView(linearLayout);
    }

    /**
     * Must be called before any refresh, since refresh formats the request URL with the stored
     * image id.
     */
    public void setImageData(ImageEntity pImageEntity){
        this.mImageId = pImageEntity.getImg_id();
        refresh();
    }

    @Override
    public void refresh() {
        Map<String,String> params = new HashMap<>();
        String url = String.format(Urls.TC_USER_GET_PIC_EXIF, mImageId);

        // This view serves as both success and error listener; the params map stays empty and the
        // image id travels only in the URL.
        PicDetailExifResquest exifResquest = new PicDetailExifResquest(url,params,this,this);
        exifResquest.submit();
    }
    @Override
    public void onResponse(ExifResponseEntity response) {
        ExifEntity exifEntity = response.exifEntity;
        // Without an EXIF entity the old rows are left as they are.
        if(exifEntity!=null) {
            List<ExcerptEntity> excerptList =  exifEntity.excerpts;
            if (exifView != null) {
                // Rows are cleared first so a repeated refresh replaces the list instead of
                // appending duplicates; each excerpt adds one row with its description and
                // content.
                exifView.removeAllViews();
                for (ExcerptEntity excerpt : excerptList){
                    View view = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_bottom_exif_layout,null,false);
                    ((TextView)view.findViewById(R.id.text_1)).setText(excerpt.desc);
                    ((TextView)view.findViewById(R.id.text_2)).setText(excerpt.content);
                    exifView.addView(view);
                }
            }
        }
    }


    /**
     * Request failures are swallowed, and the EXIF list keeps whatever it showed before.
     */
    @Override
    public void onErrorResponse(RequestError error) {
    }

}
