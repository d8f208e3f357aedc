/*
 * Shows a swipeable preview of picked photos, lets the user tick or untick each one, and passes
 * the resulting selection onward. onCreate reads a PhotoPreviewPram from the "data" extra, and
 * init hands its photo list and its selected list to a PhotoPreviewAdapter, whose checkbox clicks
 * come back through the Callback into onClick. Selection changes mutate that same selected list in
 * place and post a count message to the WeakHandler, which handleMsg turns into the badge text.
 * The right button forwards the selection to a blog create or edit screen, while back returns it
 * to the caller as the activity result.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.PhotoPreviewPram;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.ImageUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.ViewPagerFixed;

public class PhotoPreviewActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener, PhotoPreviewAdapter.Callback {
    private ViewPagerFixed mViewPager;
    private PhotoPreviewAdapter mPagerAdapter;
    private PhotoPreviewPram mPhotoPreviewPram;

    /**
     * These "from" values are compared against mPhotoPreviewPram.from in onClick to choose the
     * next screen; photo_add is written into the outgoing parameter when the preview was opened
     * from blog_edit.
     */
    private final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private final String TYPE_FROME_BlOG_EDIT = "blog_edit";
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Upper bound on the selected list size; ticking a photo when the list already holds this many
     * is reverted.
     */
    private final int PHOTO_MAX_COUNT = 30;
    private final int WHAT_MSG_PHOTO_COUNT = 1001;
    private TextView mPhotoCount, mLeftBtn, mRightBtn;

    /**
     * 帮助类初始化
     */
    protected WeakHandler mHandler = new WeakHandler(this);
    private int mInitialIndex;

    public PhotoPreviewActivity() {
        mInitialIndex = 0;
    }

    /**
     * Handles count messages sent by updatePhotoCount; a count of zero or less hides the badge
     * instead of showing "0".
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_PHOTO_COUNT:
                if (msg.arg1 > 0) {
                    mPhotoCount.setVisibility(View.VISIBLE);
                    mPhotoCount.setText(String.valueOf(msg.arg1));
                } else {
                    mPhotoCount.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no PhotoPreviewPram, so the activity closes and init never runs,
        // which keeps init from dereferencing a null parameter.
        if (bundle == null) {
            finish();
        } else {
            mPhotoPreviewPram = (PhotoPreviewPram) bundle.getSerializable("data");
            init();
        }
    }

    private void init() {
        mPhotoCount = (TextView) findViewById(R.id.photo_count);
        mLeftBtn = ((TextView) findViewById(R.id.left_btn));
        mRightBtn = ((TextView) findViewById(R.id.right_btn));

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mViewPager = (ViewPagerFixed) findViewById(R.id.content_viewpager);
        mPagerAdapter = new PhotoPreviewAdapter(this, this);
        // setList copies the photo list, but the selected list is passed by reference, so the
        // in-place add and remove in onClick are what the adapter sees when it builds pages.
        mPagerAdapter.setList(mPhotoPreviewPram.photoList);
        mPagerAdapter.setSelectedPhotoList(mPhotoPreviewPram.selececPhotoList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mPhotoPreviewPram.position);
        // Seeds the badge with the count that arrived with the intent, e.g. 3 preselected photos
        // show "3".
        updatePhotoCount(mPhotoPreviewPram.selececPhotoList.size());

    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void fristLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                PhotoSelectedPram photoSelectedPram = getPhotoSelectedPram();
                // An empty selection stops here with a toast, so no next screen is opened with
                // zero photos.
                if(photoSelectedPram.selececPhotoList.size() <= 0) {
                    ToastUtils.showToastDefault(this,"请选择图片！");
                    return;
                }
                LogUtil.i("---------------from="+mPhotoPreviewPram.from);
                // Three routes: blog_create and any other or null value open the create screen,
                // blog_edit opens the edit screen; only the fallback route uses the sideways slide
                // animation.
                if (TextUtils.equals(mPhotoPreviewPram.from,TYPE_FROME_BLOG_CREATE)) {//创建状态录进入
                    IntentUtils.startCreateBlogActivity(this,photoSelectedPram,mReferer);
                    finish();
                    overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
                } else if(TextUtils.equals(mPhotoPreviewPram.from,TYPE_FROME_BlOG_EDIT)) {
                    photoSelectedPram.from = TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startEditBlogActivity(this,photoSelectedPram);
                    finish();
                    overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
                } else {
                    IntentUtils.startCreateBlogActivity(this,photoSelectedPram,mReferer);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }

                break;
            // Checkbox clicks arrive here through the adapter's Callback; the tag holds the page
            // position set in the adapter's getView and indexes into photoList.
            case R.id.preview_image_checkbox:
                int position = (int) v.getTag();
                PhotoUpImageItem item = mPhotoPreviewPram.photoList.get(position);
                CheckBox cb = (CheckBox) v;
                boolean flag = checkImageSize(item.getImagePath());
                if(!flag) {
                    ToastUtils.showToastDefault(this,"图片宽高不能小于600像素！");
                    // The click has already toggled the box, so flipping it back undoes the change
                    // for an undersized image, whether it was being ticked or unticked.
                    cb.setChecked(!cb.isChecked());
                    return;
                }

                if (cb.isChecked()) {
                    // For example, with 30 already selected a 31st tick is unchecked again and the
                    // list is left unchanged.
                    if (mPhotoPreviewPram.selececPhotoList.size() >= PHOTO_MAX_COUNT) {
                        cb.setChecked(false);
                        ToastUtils.showToast(this, "图片数量已经最多！");
                        return;
                    } else {
                        item.setSelected(true);
                        mPhotoPreviewPram.selececPhotoList.add(item);
                    }
                } else {
                    item.setSelected(false);
                    // Removal relies on PhotoUpImageItem equality, the same test the adapter's
                    // indexOf uses to decide whether to show the tick.
                    mPhotoPreviewPram.selececPhotoList.remove(item);
                }
                mPagerAdapter.setSelectedPhotoList(mPhotoPreviewPram.selececPhotoList);
                updatePhotoCount(mPhotoPreviewPram.selececPhotoList.size());
                break;
        }
    }

    /**
     * Goes through the handler rather than setting the text directly, so the badge is updated in
     * handleMsg after the current click has finished.
     */
    private void updatePhotoCount(int size) {
        Message msg = new Message();
        msg.what = WHAT_MSG_PHOTO_COUNT;
        msg.arg1 = size;
        mHandler.sendMessage(msg);
    }

    /**
     * With inJustDecodeBounds only the dimensions are written into options and no pixels are kept;
     * a file that cannot be decoded leaves outWidth at -1, so it fails. Both sides must reach 600,
     * e.g. 800x599 is rejected.
     */
    private boolean checkImageSize(final String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        final Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        ImageUtils.recycleBitmap(bmp);
        return options.outHeight >= 600 && options.outWidth >= 600;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The selected list is shared, not copied, so the next screen or the caller receives the same
     * list object this activity edited.
     */
    public PhotoSelectedPram getPhotoSelectedPram() {
        PhotoSelectedPram photoSelectedPram = new PhotoSelectedPram();
        photoSelectedPram.tagname = mPhotoPreviewPram.tagname;
        photoSelectedPram.tagid = mPhotoPreviewPram.tagid;
        photoSelectedPram.selececPhotoList = mPhotoPreviewPram.selececPhotoList;
        return photoSelectedPram;
    }

    /**
     * Back always reports RESULT_OK with the current selection under "data", so ticks and unticks
     * made here reach the caller instead of being discarded.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        PhotoSelectedPram photoSelectedPram = getPhotoSelectedPram();
        intent.putExtra("data",photoSelectedPram);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
    }

}
