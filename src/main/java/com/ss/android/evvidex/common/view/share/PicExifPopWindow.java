/*
 * Shows a non-focusable, full-width popup at 60% of the screen height that lists a picture's EXIF
 * details as rows inflated into exif_layout. setExitData rebuilds the list from an
 * ExifResponseEntity, one row per excerpt, with its description and content in two colours.
 * clearExitData empties the list. The cancel button's click goes to the CallBack.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.entity.ExcerptEntity;
import com.ss.android.evvidex.common.entity.ExifEntity;
import com.ss.android.evvidex.common.entity.ExifResponseEntity;

import java.util.List;

import platform.android.util.UiUtils;

@Deprecated
public class PicExifPopWindow extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout popupWindowView;
    private CallBack mCallback;
    private LinearLayout mExifLayout;

    public PicExifPopWindow(Context context, CallBack callback) {
        super(context);
        this.mContext = context;
        this.mCallback = callback;
        initPopupWindow();
    }

    public void initPopupWindow() {
        super.setAnimationStyle(R.style.PopupAnimation);
        popupWindowView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_pic_param_layout, null);

        this.setContentView(popupWindowView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // For a 1920 px screen the height is (int)(1920 * 0.6) = 1152 px.
        this.setHeight((int) (UiUtils.getScreenHeight(mContext) * 0.6));
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        View cancelBtn = popupWindowView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        mExifLayout = (LinearLayout) popupWindowView.findViewById(R.id.exif_layout);
    }

    public void clearExitData() {
        if (mExifLayout != null) {
            mExifLayout.removeAllViews();
        }
    }

    /**
     * entity must not be null, since its exifEntity is read before any check. Old rows are removed
     * first, so repeated calls replace rather than append; with three excerpts the layout ends
     * with exactly three rows.
     */
    public void setExitData(ExifResponseEntity entity) {
        ExifEntity exifEntity = entity.exifEntity;
        if (mExifLayout == null)
            return;
        mExifLayout.removeAllViews();
        if (exifEntity != null) {
            List<ExcerptEntity> excerpts = exifEntity.excerpts;
            // Colours are read once before the loop from the application's resources, not from
            // mContext.
            int normal_color = EvviDexApplication.instance().getResources().getColor(R.color.sezhi_5);
            int brocken_color = EvviDexApplication.instance().getResources().getColor(R.color.sezhi_7);
            // When exifEntity is present its excerpts list must be non-null. An empty list leaves
            // the layout blank rather than showing the placeholder row.
            for (ExcerptEntity excerptEntity : excerpts) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_bottom_exif_layout, null, false);
                TextView text_1 = (TextView) view.findViewById(R.id.text_1);
                text_1.setTextColor(normal_color);
                text_1.setText(excerptEntity.desc);
                TextView text_2 = (TextView) view.findViewById(R.id.text_2);
                text_2.setTextColor(brocken_color);
                text_2.setText(excerptEntity.content);
                mExifLayout.addView(view);
            }
        } else {
            // With no EXIF data a single row is added whose text_1 is left as inflated and whose
            // text_2 reads "无".
            View view = LayoutInflater.from(mContext).inflate(R.layout.pic_detail_bottom_exif_layout, null, false);
            TextView text_2 = (TextView) view.findViewById(R.id.text_2);
            text_2.setTextColor(EvviDexApplication.instance().getResources().getColor(R.color.sezhi_7));
            text_2.setText("无");
            mExifLayout.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCallback == null)
            return;
        mCallback.onClick(v);
    }
}
