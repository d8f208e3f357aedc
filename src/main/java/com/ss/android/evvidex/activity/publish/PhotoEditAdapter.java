/*
 * Builds the pages of the photo caption editor: each page shows one photo above an editable
 * caption. The constructor takes the screen height minus the status bar and title bar, gives 80%
 * of it to the photo, and uses the rest as the caption's minimum height. getView reuses page views
 * through a holder and sets each view's id to its position, which PhotoEditActivity uses to find
 * pages. It fills in the caption, shows a placeholder colour, then loads the remote or local
 * image. Clicks are passed on to the Callback.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ss.android.common.util.UIUtils;
import com.ss.android.image.ImageLoaderUtil;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.adapter.BasePagerAdapter;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ImageLoaderUtils;
import com.ss.android.evvidex.view.ZoomImageView;

import java.util.ArrayList;
import java.util.List;

public class PhotoEditAdapter extends BasePagerAdapter implements View.OnClickListener {

    private Context mContext;
    private ArrayList<PhotoUpImageItem> mArrayList;
    private int mEditTextMaxHeight;
    private int mEditTextMinHeight;
    private int mPhotoHeight;

    public PhotoEditAdapter(Context context, Callback callback) {
        super();
        this.mContext = context;
        this.mCallback = callback;
        int mScreenHeight = UIUtils.getScreenHeight(this.mContext.getApplicationContext());

        int mStatusBarHeight = UIUtils.getStatusBarHeight(mContext);
        float title_bar_height = mContext.getResources().getDimension(R.dimen.title_bar_height);

        // For a 1920 px screen with a 60 px status bar and a 120 px title bar, 1740 px are left,
        // so the photo gets 1392, the caption minimum is 348 and the maximum is (960 - 180) * 0.8
        // = 624.
        mPhotoHeight = (int)((mScreenHeight - mStatusBarHeight - title_bar_height) * 0.8);

        mEditTextMinHeight = (int) (mScreenHeight - mStatusBarHeight - title_bar_height - mPhotoHeight);
        mEditTextMaxHeight = (int) ((mScreenHeight / 2 - mStatusBarHeight - title_bar_height) * 0.8);
    }

    public void setList(List<PhotoUpImageItem> pPosts) {
        // The list is copied shallowly: later changes to the caller's list do not add or remove
        // pages, but the items are the same objects, so captions set on them show up on both
        // sides.
        mArrayList = new ArrayList<PhotoUpImageItem>(pPosts);
        notifyDataSetChanged();
    }

    private Callback mCallback;

    public interface Callback {
        public void onClick(View view);
    }

    @Override
    public void onClick(View v) {
        mCallback.onClick(v);
    }

    @Override
    public int getCount() {
        // Before setList is called there are no pages, rather than an exception.
        return mArrayList != null ? mArrayList.size() : 0;
    }

    @Override
    protected View getView(View convertView, int position) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_edit_item, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Ties the page's view id to its position so the activity can look up a page with
        // findViewById(position).
        convertView.setId(position);
        PhotoUpImageItem item = mArrayList.get(position);
        String desc = item.getDescription();
        viewHolder.editText.setText(desc);
        // A reused view first gets a plain colour, so the previous photo does not show while the
        // new image loads.
        viewHolder.imageView.setImageDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.sezhi_7)));
        viewHolder.imageView.refreshDrawableState();
        // Uploaded photos are fetched by a URL built from a string resource with the account
        // identity, size "l" and the upload id; other photos load from their local path with the
        // file scheme.
        if (item.getNetPohto()) {
            String imageUrl = "https://photo.gallery.example" +
                    mContext.getResources().getString(R.string.image_url, AppUtil.getAccountIdentity(), "l", item.getImgUploadId());
            ImageLoaderUtil.displayImage(imageUrl, viewHolder.imageView);
        } else {
            ImageLoaderUtils.displayImage("file://" + item.getImagePath(), viewHolder.imageView);
        }

        return convertView;
    }

    /**
     * Sizes the photo and caption field once, when the view is created, from the heights worked
     * out in the constructor.
     */
    class ViewHolder extends com.ss.android.evvidex.base.adapter.ViewHolder {
        ZoomImageView imageView;
        EditText editText;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ZoomImageView) itemView.findViewById(R.id.edit_photo_view);
            LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            lp1.height = mPhotoHeight;
            imageView.setLayoutParams(lp1);

            editText = (EditText) itemView.findViewById(R.id.edit_photo_desc);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) editText.getLayoutParams();
            editText.setLayoutParams(lp2);
            editText.setMinHeight(mEditTextMinHeight);
            // The maximum is set only when it is larger than the minimum; otherwise the caption
            // field keeps only its minimum height.
            if (mEditTextMaxHeight > mEditTextMinHeight) {
                editText.setMaxHeight(mEditTextMaxHeight);
            }else{
                editText.setMinHeight(mEditTextMinHeight);
            }
        }
    }
}
