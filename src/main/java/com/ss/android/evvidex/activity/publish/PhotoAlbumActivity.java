/*
 * Lets the user browse device albums and pick up to 30 photos of at least 600 by 600 pixels, then
 * passes the selection to a blog create or edit screen. onCreate reads tag, source type and any
 * earlier selection from the "data" extra. init then builds the title bar, grid and popup
 * container, and loadData fetches albums through PhotoAlbumHelper and shows the first one. Album
 * picks in the popup switch the grid through setCurrentAlbum. Tapping a photo opens
 * PhotoPreviewActivity with request code 101, and its result replaces the selection. Every
 * selection change goes through setSelectedImageCount, which refreshes the grid adapter and posts
 * the count to the handler that enables and relabels the next button.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.PhotoPreviewPram;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.entity.PhotoUpImageBucket;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.util.ImageUtils;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.view.share.PopWindowContainerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择的主界面
 * 
 * 
 */
public class PhotoAlbumActivity extends BaseActivity implements PopWindowContainerView.Callback, WeakHandler.IHandler, View.OnClickListener, PhotoListAdapter.Callback {

    /**
     * Source types: mType starts as photo_add, can be replaced by the incoming "from" value, and
     * decides where the next button goes.
     */
    private final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private final String TYPE_FROME_BlOG_EDIT = "blog_edit";
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Upper limit on selected photos, enforced when a checkbox is checked.
     */
    private final int PHOTO_MAX_COUNT = 30;

    PopWindowContainerView mPopContainerView;
    private RelativeLayout mContentView;
    private TextView mTitleTextView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private GridView mGridView;
    private PhotoAlbumAdapter mPhotoAlbumsAdapter;
    private PhotoListAdapter mPotoListAdapter;
    private PhotoPreviewPram mPotoPreviewPram;

    private final int WHAT_MSG_PHOTO_COUNT = 1001;
    private final int WHAT_MSG_TITLE = 1002;

    protected WeakHandler mHandler = new WeakHandler(this);

    private PhotoAlbumHelper mPhotoUpAlbumHelper;
    private ArrayList<PhotoUpImageItem> mPhotoList = new ArrayList<PhotoUpImageItem>();
    private List<PhotoUpImageBucket> mAlbumList;
    private List<PhotoUpImageItem> mSelectedImages = new ArrayList<PhotoUpImageItem>();
    private HashMap<String, String> mThumbnailList = new HashMap<String, String>();
    /**
     * Starts at -1 so that the first album, at index 0, passes the same-album check in
     * setCurrentAlbum.
     */
    private int mCurrentId = -1;

    /** 标签名 */
    private String mTagName;
    /** 标签id */
    private String mTagId;
    /** 图片来源：相册添加；日志编辑 */
    private String mType = TYPE_FROME_PHOTO_ADD;
    private PhotoSelectedPram mPhotoSelectedPram;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_PHOTO_COUNT:
                // A positive count enables the button and puts the number into its label, e.g.
                // arg1 3 gives the label formatted with "3"; 0 disables it and restores the plain
                // label.
                if (msg.arg1 > 0) {
                    mRightBtn.setEnabled(true);
                    mRightBtn.setText(getString(R.string.chooser_photo_next_num, String.valueOf(msg.arg1)));
                } else {
                    mRightBtn.setEnabled(false);
                    mRightBtn.setText(getString(R.string.chooser_photo_next));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PAGE_TAG = "PhotoAlbumActivity";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("data");

            if (null != mPhotoSelectedPram) {
                mTagId = mPhotoSelectedPram.tagid;
                mTagName = mPhotoSelectedPram.tagname;

                if (!TextUtils.isEmpty(mPhotoSelectedPram.from)) {
                    mType = mPhotoSelectedPram.from;
                }

                // The list carried in the parameters becomes the working selection that later
                // checks and unchecks modify.
                if (null != mPhotoSelectedPram.selececPhotoList) {
                    mSelectedImages.clear();
                    mSelectedImages = mPhotoSelectedPram.selececPhotoList;
                }
            }
        }

        // init must run first because loadData uses mPopContainerView, which init creates.
        init();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, for example a cancelled preview, closes this screen as
        // well.
        switch (resultCode) {
            case RESULT_OK:
                // 101 is the request code used when onItemClick opens the preview.
                if (requestCode == 101) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("data");

                        // The preview's selection replaces the local one, then the button count
                        // and grid checkmarks are refreshed.
                        mSelectedImages.clear();
                        mSelectedImages = mPhotoSelectedPram.selececPhotoList;
                        setSelectedImageCount(mSelectedImages);
                        mPotoListAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                finish();
                overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right);
                break;
        }
    }

    protected int getViewLayout() {
        return (R.layout.activity_photo_album);
    }

    /**
     * 初始化View和变量
     * 
     */
    private void init() {

        mTitleTextView = (TextView) findViewById(R.id.title);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Stays disabled until the handler reports a count above zero.
        mRightBtn.setEnabled(false);
        mRightBtn.setText(getString(R.string.chooser_photo_next));
        mTitleTextView.setOnClickListener(this);

        mContentView = (RelativeLayout) findViewById(R.id.content);
        mGridView = (GridView) findViewById(R.id.albums_gridview);
        mPotoListAdapter = new PhotoListAdapter(this, this);
        // The adapter must exist before this call, because setSelectedImageCount does nothing
        // while mPotoListAdapter is null.
        setSelectedImageCount(mSelectedImages);
        mGridView.setAdapter(mPotoListAdapter);

        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentView.addView(mPopContainerView, lp);

        onItemClick();
    }

    protected void fristLoad() {

    }

    /** 读取相册数据 */
    private void loadData() {
        // Album taps are routed and the album adapter is kept only when the container's popup is a
        // PhotoAlbumListPopWindow.
        mPopContainerView.setPopWindowType(20005, mHandler);
        PopupWindow popupWindow = mPopContainerView.getPopupWindow();
        if (popupWindow instanceof PhotoAlbumListPopWindow) {
            ((PhotoAlbumListPopWindow) popupWindow).setOnItemClickListener(mAlbumsOnItemClickListener);
            mPhotoAlbumsAdapter = ((PhotoAlbumListPopWindow) popupWindow).getPhotoAlbumsAdapter();
        }

        mPhotoUpAlbumHelper = PhotoAlbumHelper.getHelper();
        mPhotoUpAlbumHelper.init(this);
        mPhotoUpAlbumHelper.setGetAlbumList(new PhotoAlbumHelper.GetAlbumList() {

            @Override
            public void getAlbumList(List<PhotoUpImageBucket> list) {
                // A null or empty album list leaves the grid empty and the title unchanged;
                // otherwise the first album is shown before the popup adapter gets the list.
                if (null != list && list.size() > 0) {
                    PhotoUpImageBucket photoUpImageBucket = list.get(0);
                    setCurrentAlbum(0, photoUpImageBucket);
                    mAlbumList = list;
                    mThumbnailList = mPhotoUpAlbumHelper.thumbnailList;
                    mPhotoAlbumsAdapter.setList(mAlbumList);
                }
            }
        });
        mPhotoUpAlbumHelper.execute(false);
    }

    /**
     * 照片的点击事件
     * 
     */
    private void onItemClick() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview receives the whole current album, the tapped position and the live
                // selection; it reports back through onActivityResult with code 101.
                mPotoPreviewPram = new PhotoPreviewPram();
                mPotoPreviewPram.from = mType;
                mPotoPreviewPram.tagid = mTagId;
                mPotoPreviewPram.tagname = mTagName;
                mPotoPreviewPram.position = position;
                mPotoPreviewPram.photoList = mPhotoList;
                mPotoPreviewPram.selececPhotoList = mSelectedImages;
                Intent intent = new Intent(PhotoAlbumActivity.this, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("referer", mReferer);
                bundle.putSerializable("data", mPotoPreviewPram);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        });

    }

    /** 相册的点击事件 */
    AdapterView.OnItemClickListener mAlbumsOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoUpImageBucket item = (PhotoUpImageBucket) mPhotoAlbumsAdapter.getItem(position);
            setCurrentAlbum(position, item);
        }
    };

    /**
     * 设置当前相册
     * 
     * @param position 当前相册的id
     */
    private void setCurrentAlbum(int position, PhotoUpImageBucket pPhotoUpImageBucket) {
        // A null album, or the album already shown, only closes the popup without reloading the
        // grid.
        if (null == pPhotoUpImageBucket || position == mCurrentId) {
            mPopContainerView.dismissWindowContainer();
            return;
        }

        mTitleTextView.setText(pPhotoUpImageBucket.getBucketName());
        // This album's images become both the grid data and the list that checkbox tags index
        // into.
        mPhotoList = pPhotoUpImageBucket.getImageList();

        setSelectedImageCount(mSelectedImages);
        mPotoListAdapter.setList(mPhotoList);

        mCurrentId = position;
        mPhotoAlbumsAdapter.setCurrentItem(mCurrentId);

        mPopContainerView.dismissWindowContainer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                mPopContainerView.showContainerAsDropDown(v);
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                PhotoSelectedPram pram = new PhotoSelectedPram();
                if (null != mPhotoSelectedPram) {
                    pram.tagid = mPhotoSelectedPram.tagid;
                    pram.tagname = mPhotoSelectedPram.tagname;
                }
                pram.selececPhotoList = mSelectedImages;
                // An empty selection shows a toast and stays on this screen.
                if (mSelectedImages.size() <= 0) {
                    ToastUtils.showToastDefault(this, "请选择图片！");
                    return;
                } else if (TYPE_FROME_BlOG_EDIT.equals(mType)) {
                    pram.from = TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startEditBlogActivity(this, pram);
                    onBackPressed();
                } else if (TYPE_FROME_BLOG_CREATE.equals(mType)) {
                    pram.from = TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startCreateBlogActivity(this, pram, mReferer);
                    onBackPressed();
                } else {
                    pram.from = TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startCreateBlogActivity(this, pram, mReferer);
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }
                break;
            case R.id.photo_checkbox:
                // The checkbox's tag is read as its index into mPhotoList for the current album.
                PhotoUpImageItem item = mPhotoList.get((Integer) v.getTag());
                CheckBox cb = (CheckBox) v;
                int index = mSelectedImages.indexOf(item);
                // The size check runs for both check and uncheck; on failure the toggle is undone
                // and the selection is left unchanged.
                boolean isOk = checkImageSize(item.getImagePath());
                if (!isOk) {
                    ToastUtils.showToastDefault(this, "图片宽高不能小于600像素！");
                    cb.setChecked(!cb.isChecked());
                    return;
                }
                if (cb.isChecked()) {
                    // With 30 already selected, checking another is reverted with a toast; an item
                    // already in the list returns without updating the count.
                    if (mSelectedImages.size() >= PHOTO_MAX_COUNT) {
                        cb.setChecked(false);
                        ToastUtils.showToastDefault(this, "图片数量已经最多！");
                        return;
                    } else if (index >= 0) {
                        return;
                    } else {
                        mSelectedImages.add(item);
                    }

                } else {
                    // Unchecking removes the item by equality through List.remove.
                    mSelectedImages.remove(item);
                }
                setSelectedImageCount(mSelectedImages);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until the grid adapter exists; otherwise it pushes the selection to the
     * adapter.
     */
    private void setSelectedImageCount(List<PhotoUpImageItem> pSelectedImages) {
        if (null != mPotoListAdapter) {
            mPotoListAdapter.setSelectedPhotoMap(pSelectedImages);
            // The count goes through the handler, so the button changes when handleMsg runs rather
            // than inside this call.
            Message msg = new Message();
            msg.what = WHAT_MSG_PHOTO_COUNT;
            msg.arg1 = mSelectedImages.size();
            mHandler.sendMessage(msg);
        }
    }

    private boolean checkImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding with inJustDecodeBounds reads only the dimensions, e.g. an 800 by 500 image
        // fails because its height is below 600.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        ImageUtils.recycleBitmap(bmp);
        return options.outHeight >= 600 && options.outWidth >= 600;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album popup first and leaves the screen only when none is showing.
        if (null != mPopContainerView && mPopContainerView.isShowing()) {
            mPopContainerView.dismissPopupWindow();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
        }
    }
}
