/*
 * Lets the user pick up to 30 photos from the device's albums and hands the selection on to a blog
 * create or edit screen. The flow runs in order: onCreate reads the incoming selection and the
 * caller type, init builds the views and listeners, and loadData starts PhotoAlbumHelper, whose
 * getAlbumList callback shows the first album. Grid taps open PhotoPreviewActivity and receive its
 * edited selection back. Checkbox taps grow or shrink mSelectedImages, which lasts across album
 * switches. Each selection change posts a message through mHandler, and the message updates the
 * next button.
 */
package com.ss.android.evvidex.publish.controller;

import android.app.Activity;
import android.content.Intent;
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

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.PhotoPreviewPram;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageBucket;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;
import com.ss.android.evvidex.publish.model.PhotoAlbumAdapter;
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper;
import com.ss.android.evvidex.publish.model.PhotoListAdapter;
import com.ss.android.evvidex.publish.view.PhotoAlbumListPopWindow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import platform.android.util.ToastUtils;

@PageName("page_photo_select")
public class PhotoAlbumActivity extends BaseActivity implements PopWindowContainerView.Callback , WeakHandler.IHandler, View.OnClickListener, PhotoListAdapter.Callback , PhotoAlbumHelper.GetAlbumList{
    /**
     * Values for mType, taken from PhotoSelectedPram.from; they choose which screen the next
     * button opens.
     */
    private final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private final String TYPE_FROME_BlOG_EDIT = "blog_edit";
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Upper limit on mSelectedImages, checked only when a checkbox is being ticked.
     */
    private final int PHOTO_MAX_COUNT = 30;
    protected WeakHandler mHandler = new WeakHandler(this);
    /**
     * Message code carrying the selected count in arg1; it drives the next button's text and
     * enabled state.
     */
    private final int WHAT_MSG_PHOTO_COUNT = 1001;
    private final int WHAT_MSG_TITLE = 1002;

    private RelativeLayout mContentView;
    private TextView mTitleTextView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private GridView mGridView;
    PopWindowContainerView mPopContainerView;

    private PhotoAlbumHelper mPhotoUpAlbumHelper;

    private PhotoAlbumAdapter mPhotoAlbumsAdapter;
    private List<PhotoUpImageBucket> mAlbumList;
    private PhotoListAdapter mPotoListAdapter;
    private PhotoPreviewPram mPotoPreviewPram;
    private PhotoSelectedPram mPhotoSelectedPram;
    /**
     * Images of the album shown now; it is replaced whenever another album is chosen.
     */
    private ArrayList<PhotoUpImageItem> mPhotoList = new ArrayList<>();
    /**
     * Selection across all albums; it may be replaced by the list the caller or the preview screen
     * passes in.
     */
    private List<PhotoUpImageItem> mSelectedImages = new ArrayList<>();
    private HashMap<String, String> mThumbnailList = new HashMap<>();
    /**
     * Starts at -1 so that the first setCurrentAlbum call, for position 0, always counts as a
     * change.
     */
    private int mCurrentId = -1;
    private String mTagId;
    private String mTagName;
    /**
     * Defaults to photo_add when the caller gives no non-empty from value.
     */
    private String mType = TYPE_FROME_PHOTO_ADD;
    /**
     * Set in onSaveInstanceState so that onDestroy can tell a system teardown from a normal
     * finish.
     */
    private boolean mIsDestroyedBySystem;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_TITLE:
                break;
            case WHAT_MSG_PHOTO_COUNT:
                   // A count of 0 disables the button and shows the label without a number; for
                   // example, 3 shows the numbered label with "3".
                   if(msg.arg1>0){
                       mRightBtn.setEnabled(true);
                       mRightBtn.setText(getString(R.string.chooser_photo_next_num,String.valueOf(msg.arg1)));
                   }else{
                       mRightBtn.setEnabled(false);
                       mRightBtn.setText(getString(R.string.chooser_photo_next));
                   }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "tabs" extra is optional; without it the defaults stay: empty selection, photo_add
        // type, null tag id and name.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("tabs");
            if(mPhotoSelectedPram!=null){
                mTagId=mPhotoSelectedPram.eventId;
                mTagName=mPhotoSelectedPram.eventName;

                if(!TextUtils.isEmpty(mPhotoSelectedPram.from)){
                    mType = mPhotoSelectedPram.from;
                }

                if(mPhotoSelectedPram.selectPhotoList!=null){
                    mSelectedImages.clear();
                    mSelectedImages = mPhotoSelectedPram.selectPhotoList;
                }
            }
        }
        // init must run first, because loadData uses mPopContainerView and
        // mAlbumsOnItemClickListener, which init creates.
        init();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, for any request code, closes this picker as well.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                // 101 is the request code used when launching PhotoPreviewActivity from the grid.
                case 101:
                    Bundle bundle =data.getExtras();
                    if(bundle!=null){
                        // The preview's returned selection replaces ours, and the grid is redrawn
                        // so the checkboxes match it.
                        mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("tabs");
                        mSelectedImages.clear();
                        mSelectedImages = mPhotoSelectedPram.selectPhotoList;
                        setSelectedImageCount(mSelectedImages);
                        mPotoListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }else{
            finish();
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_right);
        }
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_photo_album;
    }

    private void init() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Starts disabled; the count message posted by setSelectedImageCount below re-enables it
        // if a preselection was passed in.
        mRightBtn.setEnabled(false);
        mRightBtn.setText(getString(R.string.chooser_photo_next));
        mTitleTextView.setOnClickListener(this);

        mContentView =(RelativeLayout) findViewById(R.id.content);
        mGridView = (GridView) findViewById(R.id.albums_gridview);
        mPotoListAdapter = new PhotoListAdapter(this,this);
        // Must follow the adapter's creation, since setSelectedImageCount does nothing while
        // mPotoListAdapter is null.
        setSelectedImageCount(mSelectedImages);
        mGridView.setAdapter(mPotoListAdapter);

        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The popup container is stretched over the whole content area, so it can show the album
        // list above the grid.
        mContentView.addView(mPopContainerView, lp);
        onItemClick();
    }

    @Override
    protected void firstLoad() {
    }

    private void loadData() {

        ((PopWindowContainerView) mPopContainerView).setPopWindowType(20005, mHandler);
        PopupWindow popupWindow = ((PopWindowContainerView) mPopContainerView).getPopupWindow();
        if(popupWindow instanceof PhotoAlbumListPopWindow){
            ((PhotoAlbumListPopWindow)popupWindow).setOnItemClickListener(mAlbumsOnItemClickListener);
            mPhotoAlbumsAdapter = ((PhotoAlbumListPopWindow)popupWindow).getPhotoAlbumsAdapter();
        }

        mPhotoUpAlbumHelper = PhotoAlbumHelper.getHelper();
        // The helper is obtained through getHelper and receives this activity as its callback.
        // execute(false) loads albums, and the results come back through getAlbumList.
        mPhotoUpAlbumHelper.init(this);
        mPhotoUpAlbumHelper.setGetAlbumList(this);
        mPhotoUpAlbumHelper.execute(false);
    }

    @Override
    public void getAlbumList(List<PhotoUpImageBucket> mPhotoUpAlbumHelper1) {

        if(mPhotoUpAlbumHelper1!=null && mPhotoUpAlbumHelper1.size()>0){
            PhotoUpImageBucket photoUpImageBucket =mPhotoUpAlbumHelper1.get(0);
            // Called before mAlbumList is assigned. setCurrentAlbum relies only on the bucket
            // passed to it and on mCurrentId.
            setCurrentAlbum(0,photoUpImageBucket);
            mAlbumList = mPhotoUpAlbumHelper1;
            mThumbnailList = mPhotoUpAlbumHelper.thumbnailList;
            mPhotoAlbumsAdapter.setList(mAlbumList);
        }

    }

    private void onItemClick() {

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The preview gets its parameters through SpipeData's temporary object, not
                // through the intent. Only the referer page name goes in the bundle. photoList and
                // selececPhotoList point at this activity's own lists, not copies.
                mPotoPreviewPram = new PhotoPreviewPram();
                mPotoPreviewPram.from =mType;
                mPotoPreviewPram.tagid =mTagId;
                mPotoPreviewPram.tagname =mTagName;
                mPotoPreviewPram.position=position;
                mPotoPreviewPram.photoList=mPhotoList;
                mPotoPreviewPram.selececPhotoList=mSelectedImages;
                Intent intent=new Intent(PhotoAlbumActivity.this,PhotoPreviewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("referer", getPageName());
                SpipeData spipeData = SpipeData.instance();
                spipeData.setTemporaryObj(mPotoPreviewPram);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        });

        // Created here, before loadData hands it to the album popup. Choosing an album in the
        // popup switches the grid through setCurrentAlbum.
        mAlbumsOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                PhotoUpImageBucket iBucket = (PhotoUpImageBucket) mPhotoAlbumsAdapter.getItem(position);
                setCurrentAlbum(position,iBucket);
            }
        };
    }

    /**
     * Picking the album already shown, or a null bucket, only closes the popup. A new position
     * changes the title, grid contents and highlighted popup row. The selection is reapplied
     * before setList, so the new album's items show their checked state.
     */
    private void setCurrentAlbum(int position ,PhotoUpImageBucket pPhotoUpImageBucket) {

        if (pPhotoUpImageBucket != null) {
            if (position != mCurrentId) {
                mTitleTextView.setText(pPhotoUpImageBucket.getBucketName());
                mPhotoList = pPhotoUpImageBucket.getImageList();
                setSelectedImageCount(mSelectedImages);
                mPotoListAdapter.setList(mPhotoList);
                mCurrentId = position;
                mPhotoAlbumsAdapter.setCurrentItem(mCurrentId);
                mPopContainerView.dismissWindowContainer();
            }
            else {
                mPopContainerView.dismissWindowContainer();
            }
        }
        else {
            mPopContainerView.dismissWindowContainer();
        }
    }

    AdapterView.OnItemClickListener mAlbumsOnItemClickListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                // Tapping the title drops the album list down below it.
                mPopContainerView.showContainerAsDropDown(v);
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // A fresh parameter object is built. The event and tag fields are copied only when
                // a PhotoSelectedPram came in, and the selection is added by reference.
                PhotoSelectedPram photoSelectedPram =new PhotoSelectedPram();
                if(mPhotoSelectedPram!=null){
                    photoSelectedPram.eventId=mPhotoSelectedPram.eventId;
                    photoSelectedPram.eventName=mPhotoSelectedPram.eventName;
                    photoSelectedPram.feedsSwitch=mPhotoSelectedPram.feedsSwitch;
                    photoSelectedPram.tagList=mPhotoSelectedPram.tagList;
                }
                photoSelectedPram.selectPhotoList=mSelectedImages;
                // An empty selection only shows a toast and no screen opens. The button is
                // normally disabled at a count of 0, so this is a second guard.
                if(mSelectedImages.size()<=0){
                    ToastUtils.show("请选择图片！");
                    return;
                }
                // Both blog types leave through onBackPressed after starting their screen. Any
                // other type opens the create screen, then calls finish and a slide animation.
                if(TYPE_FROME_BlOG_EDIT.equals(mType)){
                    photoSelectedPram.from=TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startEditBlogActivity(this, photoSelectedPram);
                    onBackPressed();
                }else if(TYPE_FROME_BLOG_CREATE.equals(mType)){
                    photoSelectedPram.from=TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startCreateBlogActivity(this, photoSelectedPram, getPageName());
                    onBackPressed();
                }else{
                    photoSelectedPram.from=TYPE_FROME_PHOTO_ADD;
                    IntentUtils.startCreateBlogActivity(this, photoSelectedPram, getPageName());
                    finish();
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                }
                break;
            case R.id.photo_checkbox:
                // The adapter stores the item's position in the grid as the checkbox tag. It
                // indexes mPhotoList, the album shown now.
                Integer position = (Integer) v.getTag();
                PhotoUpImageItem item = (PhotoUpImageItem) mPhotoList.get(position);
                boolean isOk = checkImageSize(item.getImagePath());
                int index = mSelectedImages.indexOf(item);
                CheckBox cb = (CheckBox) v;
                // By the time onClick runs the CheckBox has already toggled itself, so a rejected
                // image is reverted by flipping it back.
                if (!isOk) {
                    cb.setChecked(!cb.isChecked());
                    return;
                }
                if (cb.isChecked()) {
                    // At 30 selected, the 31st tick is undone and a limit toast is shown.
                    if(mSelectedImages.size()>=PHOTO_MAX_COUNT){
                        cb.setChecked(false);
                        ToastUtils.show(R.string.choose_photo_number_limit);
                        return;
                    }
                    // An item already in the list, found through indexOf and therefore equals, is
                    // not added twice. The count message is also skipped.
                    if (index >= 0) {
                        return;
                    }
                    item.setSelected(true);
                    mSelectedImages.add(item);
                } else {
                    item.setSelected(false);
                    mSelectedImages.remove(item);
                }
                setSelectedImageCount(mSelectedImages);
                break;
        }
    }

    /**
     * The list goes to the adapter for drawing checked states. The button label is not set here;
     * it is updated when mHandler delivers the count message. The count always comes from
     * mSelectedImages, even when another list is passed.
     */
    private void setSelectedImageCount(List<PhotoUpImageItem> pSelectedImages) {
        if(mPotoListAdapter!=null) {
            mPotoListAdapter.setSelectedPhotoMap(pSelectedImages);
            Message msg = new Message();
            msg.what = WHAT_MSG_PHOTO_COUNT;
            msg.arg1 = mSelectedImages.size();
            mHandler.sendMessage(msg);
        }
    }

    private boolean checkImageSize(String filePath) {

        boolean result = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image's width and height, with no pixel buffer allocated. An undecodable
        // file leaves them non-positive and fails the size test.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int min = Math.min(options.outHeight, options.outWidth);
        int max = Math.max(options.outHeight, options.outWidth);
        // The short side must be at least 480 and the long side at least 600. For example,
        // 1080x1920 passes, while 500x580 fails because its long side is under 600.
        if (min < 480 || max < 600) {
            ToastUtils.show("图片长边不能小于600像素，短边不能小于480像素！");
            result = false;
        }else{
            NumberFormat df=NumberFormat.getInstance(Locale.ENGLISH);
            // Width over height is formatted with English digits and a default of at most three
            // fraction digits, then read back as a Double. For example, 1920x1080 gives 1.778,
            // which passes.
            Double WHProportion = Double.valueOf(df.format((double)options.outWidth / options.outHeight));
            // Accepted ratios run from 0.2 to 5.0. For example, 3000x500 passes the side test but
            // its ratio of 6.0 is rejected.
            if (WHProportion > 5.0 || WHProportion < 0.2) {
                ToastUtils.show("图片宽高比不能大于5:1或者小于1:5，换一张试试");
                result = false;
            }
        }
        return result;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Destruction after state was saved may be a system teardown, so onDestroy then keeps the
        // shared temporary object.
        mIsDestroyedBySystem = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The preview parameters held in SpipeData are cleared only when this activity is ending
        // for good.
        if(!mIsDestroyedBySystem) {
            SpipeData instance = SpipeData.instance();
            instance.setTemporaryObj(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open album popup first; only a second back closes the picker.
        if (mPopContainerView != null && mPopContainerView.isShowing()) {
            mPopContainerView.dismissWindowContainer();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
        }
    }
}
