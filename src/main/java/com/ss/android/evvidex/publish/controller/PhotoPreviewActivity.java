/*
 * Shows a swipeable preview of photos, letting the user tick photos to select them and mark each
 * one as original size. The photos arrive as a PhotoPreviewPram held as the temporary object in
 * SpipeData. Checkbox clicks raised inside PhotoPreviewAdapter pages come back through onClick.
 * onClick changes the shared selected list inside that parameter and posts the new count through
 * the WeakHandler to the badge. The confirm button sends the selection to the create or edit blog
 * screen, depending on the caller's from value, and back returns it as a result. init reads
 * mPhotoPreviewPram throughout, so it may only run after onCreate has set that field.
 */
package com.ss.android.evvidex.publish.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.PhotoPreviewPram;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageUtils;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.publish.model.PhotoPreviewAdapter;

import java.text.NumberFormat;
import java.util.Locale;

import platform.android.util.ToastUtils;

public class PhotoPreviewActivity extends BaseActivity implements WeakHandler.IHandler, View.OnClickListener,
        PhotoPreviewAdapter.Callback {

    /**
     * These three strings are the from values compared in onClick; photo_add is written onto the
     * outgoing parameter only when going back to the edit screen.
     */
    private static final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private static final String TYPE_FROME_BlOG_EDIT = "blog_edit";
    private static final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Cap on the selected list: once it holds 30 items, a further tick is reverted and a toast is
     * shown instead of adding.
     */
    private static final int PHOTO_MAX_COUNT = 30;
    private static final int WHAT_MSG_PHOTO_COUNT = 1001;

    private ViewPagerFixed mViewPager;
    private TextView mPhotoCount;
    private TextView mLeftBtn;
    private TextView mRightBtn;

    private PhotoPreviewAdapter mPagerAdapter;

    /**
     * Counts posted by updatePhotoCount are applied in handleMsg on a later pass of the main loop,
     * not during the click itself.
     */
    protected WeakHandler mHandler = new WeakHandler(this);

    private PhotoPreviewPram mPhotoPreviewPram;

    private int mInitialIndex = 0;

    public PhotoPreviewActivity() {

    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_PHOTO_COUNT:
                int count = msg.arg1;
                // A count of zero or less hides the badge; for example, arg1 = 3 shows the badge
                // with the text "3".
                if (count > 0) {
                    mPhotoCount.setVisibility(View.VISIBLE);
                    mPhotoCount.setText(String.valueOf(count));
                } else {
                    mPhotoCount.setVisibility(View.GONE);
                }
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are never read, but an intent without any extras still closes the screen at
        // once.
        Bundle bun = getIntent().getExtras();
        if (bun == null) {
            finish();
            return;
        }

        // The real payload comes from SpipeData's temporary object; when it is missing the screen
        // finishes without building any views.
        Object obj = SpipeData.instance().getTemporaryObj();
        if (obj == null) {
            finish();
        } else {
            mPhotoPreviewPram = (PhotoPreviewPram) obj;
            init();
        }

    }

    private void init() {

        mPhotoCount = (TextView) findViewById(R.id.photo_count);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mViewPager = (ViewPagerFixed) findViewById(R.id.content_viewpager);
        mPagerAdapter = new PhotoPreviewAdapter(this, this);
        // The adapter copies photoList into its own list, but it keeps selececPhotoList by
        // reference, so additions made here show up when pages are rebound.
        mPagerAdapter.setList(mPhotoPreviewPram.photoList);
        mPagerAdapter.setSelectedPhotoList(mPhotoPreviewPram.selececPhotoList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mPhotoPreviewPram.position);
        // The badge starts from whatever selection the caller passed in, so selececPhotoList must
        // not be null.
        updatePhotoCount(mPhotoPreviewPram.selececPhotoList.size());
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_photo_preview;
    }


    @Override
    protected void firstLoad() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                PhotoSelectedPram mPhotoSelectedPram = getPhotoSelectedPram();
                // An empty selection blocks confirming and leaves the screen open.
                if (mPhotoSelectedPram.selectPhotoList.size() <= 0) {
                    ToastUtils.show("请选择图片！");
                    return;
                } else {
                    // blog_create and any unknown from value both open the create screen and
                    // differ only in the transition animation; blog_edit opens the edit screen
                    // instead.
                    if (TextUtils.equals(mPhotoPreviewPram.from, TYPE_FROME_BLOG_CREATE)) {
                        IntentUtils.startCreateBlogActivity(PhotoPreviewActivity.this, mPhotoSelectedPram,
                                getPageName());
                        finish();
                        overridePendingTransition(R.anim.in_from_stop,R.anim.out_from_bottom);
                    } else if (TextUtils.equals(mPhotoPreviewPram.from, TYPE_FROME_BlOG_EDIT)) {
                        mPhotoSelectedPram.from = TYPE_FROME_PHOTO_ADD;
                        IntentUtils.startEditBlogActivity(this, mPhotoSelectedPram);
                        finish();
                        overridePendingTransition(R.anim.in_from_stop,R.anim.out_from_bottom);
                    } else {
                        IntentUtils.startCreateBlogActivity(PhotoPreviewActivity.this, mPhotoSelectedPram,
                                getPageName());
                        finish();
                        overridePendingTransition(R.anim.in_from_right,R.anim.out_from_left);
                    }
                }

                break;
            case R.id.preview_orignal_checkbox:
                // The tag is the page position set by PhotoPreviewAdapter, so it indexes photoList
                // directly.
                int index = (int) v.getTag();
                PhotoUpImageItem orignalItem = mPhotoPreviewPram.photoList.get(index);
                if (orignalItem == null) {
                    return;
                }
                CheckBox mOrignalCheckbox = (CheckBox) v;
                // The flag is mirrored onto the matching selected item, because
                // PhotoPreviewAdapter reads the flag back from the selected list when it rebinds a
                // page.
                int selectedIndex = mPhotoPreviewPram.selececPhotoList.indexOf(orignalItem);
                if (mOrignalCheckbox.isChecked()) {
                    orignalItem.setIsOrignalImg(true);
                    // The label shows the file size as formatted by FileUtil.getFormetFileSize
                    // with the argument 3.
                    double size = FileUtil.getFormetFileSize(orignalItem.getImageSize(), 3);
                    mOrignalCheckbox.setText(getString(R.string.chooser_photo_orignal_size_tip, String.valueOf(size)));

                    if (selectedIndex >= 0) {
                        PhotoUpImageItem currentSelectedItem =
                                mPhotoPreviewPram.selececPhotoList.get(selectedIndex);
                        currentSelectedItem.setIsOrignalImg(true);
                    }
                } else {
                    orignalItem.setIsOrignalImg(false);
                    mOrignalCheckbox.setText(getString(R.string.chooser_photo_orignal_tip));
                    if (selectedIndex >= 0) {
                        PhotoUpImageItem currentSelectedItem =
                                mPhotoPreviewPram.selececPhotoList.get(selectedIndex);
                        currentSelectedItem.setIsOrignalImg(false);
                    }
                }

                break;
            case R.id.preview_image_checkbox:
                int tag = (int) v.getTag();
                PhotoUpImageItem item = mPhotoPreviewPram.photoList.get(tag);
                CheckBox mImageCheckBox = (CheckBox) v;
                // The dimension check runs before both ticking and unticking; the click has
                // already toggled the box, so a failure flips it back.
                boolean isOk = checkImageSize(item.getImagePath());
                if (!isOk) {
                    // revert the click
                    mImageCheckBox.setChecked(!mImageCheckBox.isChecked());
                    return;
                }
                if (mImageCheckBox.isChecked()) {
                    // With 30 already selected, the 31st tick is undone and the list stays
                    // unchanged.
                    if (mPhotoPreviewPram.selececPhotoList.size() >= PHOTO_MAX_COUNT) {
                        mImageCheckBox.setChecked(false);
                        ToastUtils.show(R.string.choose_photo_number_limit);
                        return;
                    } else {
                        item.setSelected(true);
                        mPhotoPreviewPram.selececPhotoList.add(item);
                    }
                } else {
                    item.setSelected(false);
                    mPhotoPreviewPram.selececPhotoList.remove(item);
                }
                // The list is handed back to the adapter and the badge refreshed after every
                // change.
                mPagerAdapter.setSelectedPhotoList(mPhotoPreviewPram.selececPhotoList);
                updatePhotoCount(mPhotoPreviewPram.selececPhotoList.size());
                break;

        }
    }

    private void updatePhotoCount(int count) {
        Message msg = new Message();
        msg.what = WHAT_MSG_PHOTO_COUNT;
        msg.arg1 = count;
        mHandler.sendMessage(msg);
    }

    // Image must be at least 600x600 and its aspect ratio within 5:1 and 1:5
    private boolean checkImageSize(String picPath) {
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight, so the recycle call handles a bitmap that is normally absent.
        boolean flg = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
        ImageUtils.recycleBitmap(bitmap);
        // Either side below 600 fails; for example, 1200x599 is rejected even though its ratio is
        // fine.
        if (options.outHeight < 600 || options.outWidth < 600) {
            flg = false;
            ToastUtils.show("图片宽高不能小于600像素！");
        } else {
            // Each ratio is formatted with the English locale's default of at most three decimals
            // and parsed back, which rounds it before the comparison. For example, 30001x6000
            // gives 5.000166, which rounds to 5 and passes, while 3003x600 gives 5.005 and fails.
            NumberFormat df = NumberFormat.getInstance(Locale.ENGLISH);
            Double WHProportion = Double.valueOf(df.format((double) options.outWidth / (double) options.outHeight));
            Double HWProportion = Double.valueOf(df.format((double) options.outHeight / (double) options.outWidth));
            // The comparison is strict, so exactly 5:1, such as 3000x600, is accepted.
            if (WHProportion > 5 || HWProportion > 5) {
                flg = false;
                ToastUtils.show("图片宽高比不能大于5:1或者小于1:5，换一张试试");
            } else {
                flg = true;
            }
        }
        return flg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The result shares the same selected list object instead of copying it, and carries along the
     * tag name, tag id and tag list.
     */
    public PhotoSelectedPram getPhotoSelectedPram() {
        PhotoSelectedPram mPhotoSelectedPram = new PhotoSelectedPram();
        mPhotoSelectedPram.eventName = mPhotoPreviewPram.tagname;
        mPhotoSelectedPram.eventId = mPhotoPreviewPram.tagid;
        mPhotoSelectedPram.selectPhotoList = mPhotoPreviewPram.selececPhotoList;
        mPhotoSelectedPram.tagList = mPhotoPreviewPram.tagList;
        return mPhotoSelectedPram;
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the selection under the "tabs" extra, even when
        // nothing changed, instead of doing a plain cancel.
        Intent intent= new Intent();
        PhotoSelectedPram selPra = getPhotoSelectedPram();
        intent.putExtra("tabs", selPra);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_stop,R.anim.out_from_bottom);
    }
}
