/*
 * Pager adapter that shows each PhotoUpImageItem as a zoomable image above a description field.
 * The constructor splits the screen height: the image gets 80% of the height left below the status
 * and title bars, and the rest is the field's minimum height. getView recycles pages through a
 * ViewHolder tag and picks the image source: a server URL for uploaded photos, the filtered file
 * when a filter was applied, or the local file otherwise. Clicks are passed on to the Callback.
 */
package com.ss.android.evvidex.publish.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.view.ZoomImageView;
import com.ss.android.evvidex.filter.GPUImageUtil;

import java.util.ArrayList;
import java.util.List;

import platform.android.util.UiUtils;
import platform.http.PageLifecycle;

public class PhotoEditAdapter extends BasePagerAdapter implements View.OnClickListener {
    private Context mContext;
    private ArrayList<PhotoUpImageItem> mArrayList;
    private int mPhotoHeight; //图片高度
    private int mEditTextMinHeight; //msg输入框最小高度
    private int mEditTextMaxHeight; //msg输入框最大高度
    private ColorDrawable mDefaultDrawable;
    private Bitmap mFilteredBitmap = null;
    private Callback mCallback;
    private PageLifecycle mPageLifecycle;

    /**
     * For example, with screen height 1920, status bar 60 and title bar 120: the usable height is
     * 1740, the photo gets 1392 and the field minimum is 348. The maximum is (960 - 180) * 0.8 =
     * 624, where 960 comes from integer division of the screen height.
     */
    public PhotoEditAdapter(PageLifecycle pageLifecycle, Context context, Callback callback) {
        mPageLifecycle = pageLifecycle;
        mContext = context;
        mCallback = callback;
        int screenHeight = UiUtils.getScreenHeight(context.getApplicationContext());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
        float titleHeight = context.getResources().getDimension(R.dimen.title_bar_height);
        //图片高度取屏幕去除状态栏和标题栏后剩余高度的80%，其余高度留给输入框
        double scale = 0.8;
        mPhotoHeight = (int) ((screenHeight - statusBarHeight - titleHeight) * scale);
        mEditTextMinHeight = (int) (screenHeight - statusBarHeight - titleHeight - mPhotoHeight);
        mEditTextMaxHeight = (int) ((screenHeight / 2 - statusBarHeight - titleHeight) * scale);
        mDefaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.sezhi_7));
        mGPUImageUtil = new GPUImageUtil(context, -1, false); //初始化处理Gpu滤镜
    }

    /**
     * The list is copied, so later changes to the caller's list appear only after another setList
     * call.
     */
    public void setList(List<PhotoUpImageItem> mArrayList) {
        this.mArrayList = new ArrayList<>(mArrayList);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Callback must be non-null, because every click is forwarded to it without a check.
        mCallback.onClick(view);
    }

    class ViewHolder extends com.ss.android.evvidex.common.base.adapter.ViewHolder {

        ZoomImageView imageView;
        EditText editText;

        /**
         * The image view's parent must be a LinearLayout and the field's parent a RelativeLayout,
         * or the layout-param casts fail.
         */
        public ViewHolder(View view) {
            super(view);
            imageView = (ZoomImageView) view.findViewById(R.id.edit_photo_view);

            // 重置图片高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.height = mPhotoHeight;
            imageView.setLayoutParams(layoutParams);

            editText = (EditText) view.findViewById(R.id.edit_photo_desc);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            editText.setLayoutParams(lp);
            editText.setMinHeight(mEditTextMinHeight);

            // A maximum height is set only when it exceeds the minimum; otherwise the field keeps
            // only its minimum height and has no maximum.
            if (mEditTextMaxHeight > mEditTextMinHeight) {
                editText.setMaxHeight(mEditTextMaxHeight);
            } else {
                editText.setMinHeight(mEditTextMinHeight);
            }
        }
    }

    @Override
    public int getCount() {
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    public View getView(View convertView, int position) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_edit_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The page view's id is set to its position, so a click handler can tell which photo was
        // touched.
        convertView.setId(position);
        PhotoUpImageItem photoUpImageItem = mArrayList.get(position);
        String desc = photoUpImageItem.getDescription();
        viewHolder.editText.setText(desc);
        String url;
        if (photoUpImageItem.getNetPhoto()) { //如果选择结果为已上传的照片
            String uId = AccountManager.instance().getUserId();
            // The URL is built from the server base, the current user's id, the size key "l" and
            // the item's upload id, using the image_url string pattern.
            url = Urls.API_IMAGE_SERVER_URL +
                    mContext.getResources().getString(R.string.image_url, uId, "l", photoUpImageItem.getFileUploadId());
            ImageLoaderUtils.displayImage(mPageLifecycle, url, viewHolder.imageView, mDefaultDrawable);
        } else { //如果选择结果为刚拍摄或从相册选择的照片
            if (photoUpImageItem.filterModel.getFiltered()) { //如果已经添加过滤镜，加载滤镜后的图片
                ImageLoaderUtils.displayImage(mPageLifecycle, photoUpImageItem.filterModel.filterFilePath, viewHolder.imageView, mDefaultDrawable);
            } else { //如果没有添加过滤镜，加载原图
                ImageLoaderUtils.displayImage(mPageLifecycle, "file://" + photoUpImageItem.getFilePath(), viewHolder.imageView, mDefaultDrawable);
            }
        }
        return convertView;
    }

    //获取imageView上滤镜tag中保存的图片地址
    private String getCurrentImageViewTag(ViewHolder viewHolder) {
        Object tag = viewHolder.imageView.getTag(R.id.tag_photo_edit_filter);
        if (tag instanceof String) {
            String imageTag = (String) tag;
            if (!TextUtils.isEmpty(imageTag)) {
                return imageTag;
            }
        }
        return null;
    }

    private GPUImageUtil mGPUImageUtil; // 图片滤镜处理类
    private String mFilteredFilePath = "";


    public interface Callback {
        void onClick(View view);
    }

}
