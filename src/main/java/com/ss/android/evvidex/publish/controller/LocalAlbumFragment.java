/*
 * Lets the user pick up to 30 local photos from device albums and forwards the selection to a blog
 * create or edit screen. Arguments parsed in onViewCreated seed the preselected photos and the
 * caller type, then init builds the grid and popup and loadData starts an album scan whose result
 * arrives through getAlbumList. Album choice in the popup swaps the grid contents via
 * setCurrentAlbum, while checkbox taps mutate the shared mSelectedImages list. Every selection
 * change goes through setSelectedImageCount, which posts a message that handleMsg turns into the
 * enabled state and label of the next button.
 */
package com.ss.android.evvidex.publish.controller;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.entity.PhotoPreviewPram;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageBucket;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;
import com.ss.android.evvidex.main.controller.IMainActivityFragment;
import com.ss.android.evvidex.publish.model.PhotoAlbumAdapter;
import com.ss.android.evvidex.publish.model.PhotoAlbumHelper;
import com.ss.android.evvidex.publish.model.PhotoListAdapter;
import com.ss.android.evvidex.publish.view.PhotoAlbumListPopWindow;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import platform.android.util.ToastUtils;

@PageName("tab_photo_select")
public class LocalAlbumFragment extends BaseFragment implements
        IMainActivityFragment,
        PopWindowContainerView.Callback,
        WeakHandler.IHandler,
        View.OnClickListener,
        PhotoListAdapter.Callback,
        PhotoAlbumHelper.GetAlbumList {

    private static final String TAG = "LocalAlbumFragment";
    private FragmentActivity mActivity;
    private PhotoSelectedPram mPhotoSelectedPram;
    PopWindowContainerView mPopContainerView;
    private PhotoAlbumAdapter mPhotoAlbumsAdapter;
    private TextView mTitleTextView, mLeftBtn, mRightBtn;
    private PhotoPreviewPram mPotoPreviewPram;
    private PhotoListAdapter mPotoListAdapter;
    /**
     * Set once state is saved, so onDestroy can tell a system-driven teardown from the user
     * leaving and keep the shared preview object in the first case.
     */
    private boolean mIsDestroyedBySystem;
    /**
     * Stays zero until the main activity reports a resume; onMainActivityPause skips logging while
     * it is zero.
     */
    private long resumeTimestamp;

    public static LocalAlbumFragment instantiation(Bundle bundle) {
        LocalAlbumFragment fragment = new LocalAlbumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Caller type values compared against mType; the right button picks its target screen from
     * them, and every outgoing selection is tagged with the photo_add value.
     */
    private final String TYPE_FROME_PHOTO_ADD = "photo_add";
    private final String TYPE_FROME_BlOG_EDIT = "blog_edit";
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    /**
     * Upper bound on mSelectedImages, checked before an item is added.
     */
    private final int PHOTO_MAX_COUNT = 30;
    private final int WHAT_MSG_PHOTO_COUNT = 1001;
    private final int WHAT_MSG_TITLE = 1002;
    protected WeakHandler mHandler = new WeakHandler(this);
    private ArrayList<PhotoUpImageItem> mPhotoList = new ArrayList<>();
    private List<PhotoUpImageItem> mSelectedImages = new ArrayList<>();
    private ArrayList<String> mTagList;
    private List<PhotoUpImageBucket> mAlbumList;
    private PhotoAlbumHelper mPhotoUpAlbumHelper;
    private HashMap<String, String> mThumbnailList = new HashMap<>();
    private GridView mGridView;
    private RelativeLayout mContentView;
    private String mTagId, mTagName;
    /**
     * Index of the album shown in the grid; -1 means none yet, so the first album at index 0 is
     * never mistaken for the current one.
     */
    private int mCurrentId = -1;
    /**
     * Replaced only by a non-empty from value in the arguments; otherwise the right button takes
     * the default branch that finishes the activity.
     */
    private String mType = TYPE_FROME_PHOTO_ADD;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_photo_album;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mActivity = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("tabs");
            if (mPhotoSelectedPram != null) {
                mTagId = mPhotoSelectedPram.eventId;
                mTagName = mPhotoSelectedPram.eventName;
                if (!TextUtils.isEmpty(mPhotoSelectedPram.from)) {
                    mType = mPhotoSelectedPram.from;
                }
                if (mPhotoSelectedPram.selectPhotoList != null) {
                    mSelectedImages.clear();
                    // The fragment keeps the caller's list object itself, so additions and
                    // removals here act on that list.
                    mSelectedImages = mPhotoSelectedPram.selectPhotoList;
                }
                mTagList = mPhotoSelectedPram.tagList;
            }
        }

        init(view);
        loadData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void init(View view) {
        mTitleTextView = view.findViewById(R.id.title);
        mLeftBtn = view.findViewById(R.id.left_btn);
        mRightBtn = view.findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        // Starts disabled; handleMsg enables it once the posted count is above zero.
        mRightBtn.setEnabled(false);
        mRightBtn.setText(getString(R.string.chooser_photo_next));
        mTitleTextView.setOnClickListener(this);

        mContentView = view.findViewById(R.id.content);

        mGridView = view.findViewById(R.id.albums_gridview);
        mPotoListAdapter = new PhotoListAdapter(mActivity, this);
        // Runs after the adapter exists, because setSelectedImageCount does nothing while
        // mPotoListAdapter is null.
        setSelectedImageCount(mSelectedImages);
        mGridView.setAdapter(mPotoListAdapter);

        mPopContainerView = new PopWindowContainerView(mActivity);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentView.addView(mPopContainerView, lp);

        // The root view must be focusable in touch mode and focused to receive key events, so the
        // back key reaches this listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isKeyBack = false;
                // Only the release of the back key is handled and consumed; the press and other
                // keys return false and keep their default handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    isKeyBack = true;
                }
                return isKeyBack;
            }
        });

        onItemClick();
    }

    private void loadData() {
        // 20005: album list pop window
        mPopContainerView.setPopWindowType(20005, mHandler);
        PopupWindow childPopWindow = mPopContainerView.getPopupWindow();
        // The album adapter and click listener are wired only when the popup created for this type
        // is a PhotoAlbumListPopWindow.
        if (childPopWindow instanceof PhotoAlbumListPopWindow) {
            ((PhotoAlbumListPopWindow) childPopWindow).setOnItemClickListener(mAlbumsOnItemClickListener);
            mPhotoAlbumsAdapter = ((PhotoAlbumListPopWindow) childPopWindow).getPhotoAlbumsAdapter();
        }
        mPhotoUpAlbumHelper = PhotoAlbumHelper.getHelper();
        mPhotoUpAlbumHelper.init(mActivity);
        mPhotoUpAlbumHelper.setGetAlbumList(this);
        mActivity.getCacheDir();
        // Starts the album scan; its result comes back through getAlbumList, where this fragment
        // is registered as the listener.
        mPhotoUpAlbumHelper.execute(false);
    }

    @Override
    public void getAlbumList(List<PhotoUpImageBucket> list) {
        // A null or empty result leaves the grid, title and album list as they were.
        if (list != null && list.size() > 0) {
            PhotoUpImageBucket bucket = list.get(0);
            // Shows the first album by default; with mCurrentId still -1, position 0 passes the
            // check in setCurrentAlbum.
            setCurrentAlbum(0, bucket);
            mAlbumList = list;
            mThumbnailList = mPhotoUpAlbumHelper.thumbnailList;
            mPhotoAlbumsAdapter.setList(mAlbumList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title:
                mPopContainerView.showContainerAsDropDown(view);
                break;
            case R.id.left_btn:
                mActivity.onBackPressed();
                break;
            case R.id.right_btn:
                PhotoSelectedPram photoSelectedPram = new PhotoSelectedPram();
                if (mPhotoSelectedPram != null) {
                    photoSelectedPram.eventId = mPhotoSelectedPram.eventId;
                    photoSelectedPram.eventName = mPhotoSelectedPram.eventName;
                    photoSelectedPram.tagList = mPhotoSelectedPram.tagList;
                }
                photoSelectedPram.selectPhotoList = mSelectedImages;
                // The button is normally disabled at zero, but this check still stops an empty
                // selection from being forwarded.
                if (mSelectedImages.size() <= 0) {
                    ToastUtils.show("请选择图片！");
                } else {
                    // Edit and create callers get their screen and then this fragment's own
                    // onBackPressed, which closes an open popup or finishes with the slide-down
                    // animation; any other caller gets the create screen and a plain finish with
                    // the right-slide animation.
                    if (TYPE_FROME_BlOG_EDIT.equals(mType)) {
                        photoSelectedPram.from = TYPE_FROME_PHOTO_ADD;
                        IntentUtils.startEditBlogActivity(mActivity, photoSelectedPram);
                        onBackPressed();
                    } else if (TYPE_FROME_BLOG_CREATE.equals(mType)) {
                        photoSelectedPram.from = TYPE_FROME_PHOTO_ADD;
                        IntentUtils.startCreateBlogActivity(mActivity, photoSelectedPram, getPageName());
                        onBackPressed();
                    } else {
                        photoSelectedPram.from = TYPE_FROME_PHOTO_ADD;
                        IntentUtils.startCreateBlogActivity(mActivity, photoSelectedPram, getPageName());
                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    }
                }
                break;
            case R.id.photo_checkbox:
                CheckBox checkBox = (CheckBox) view;
                // The checkbox tag holds the grid position, used as an index into the album
                // currently shown.
                PhotoUpImageItem item = mPhotoList.get((Integer) view.getTag());
                int oldId = mSelectedImages.indexOf(item);
                boolean isOk = checkImageSize(item.getImagePath());

                if (!isOk) {
                    // A rejected image has its checkbox flipped back, so the click leaves no
                    // visible change and the selection list is untouched.
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (checkBox.isChecked()) {
                        // With 30 already selected, checking a 31st unchecks it and returns before
                        // the count is posted, since the count has not changed.
                        if (mSelectedImages.size() >= PHOTO_MAX_COUNT) {
                            checkBox.setChecked(false);
                            ToastUtils.show(R.string.choose_photo_number_limit);
                            return;
                        }
                        // An item already in the list is not added twice.
                        if (oldId >= 0) {
                            return;
                        }
                        item.setSelected(true);
                        mSelectedImages.add(item);
                    } else {
                        item.setSelected(false);
                        mSelectedImages.remove(item);
                    }
                    setSelectedImageCount(mSelectedImages);
                }
                break;
            default:
                break;
        }
    }

    private void onItemClick() {
        // Tapping a grid cell opens the preview at that position, handing it the current album's
        // photos and the shared selection list.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPotoPreviewPram = new PhotoPreviewPram();
                mPotoPreviewPram.from = mType;
                mPotoPreviewPram.tagid = mTagId;
                mPotoPreviewPram.tagname = mTagName;
                mPotoPreviewPram.position = position;
                mPotoPreviewPram.tagList = mTagList;
                mPotoPreviewPram.photoList = mPhotoList;
                mPotoPreviewPram.selececPhotoList = mSelectedImages;

                Intent intent = new Intent(mActivity, PhotoPreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("referer", getPageName());
                // Only the referer travels in the bundle; the preview parameter object goes
                // through SpipeData's temporary slot, which onDestroy clears.
                SpipeData.instance().setTemporaryObj(mPotoPreviewPram);
                intent.putExtras(bundle);
                // Request code 101 is matched in onActivityResult to refresh the selection view.
                startActivityForResult(intent, 101);
                mActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
            }
        });
    }

    AdapterView.OnItemClickListener mAlbumsOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoUpImageBucket bucket = (PhotoUpImageBucket) mPhotoAlbumsAdapter.getItem(position);
            setCurrentAlbum(position, bucket);
        }
    };

    /**
     * A null bucket or a tap on the album already shown only closes the popup; otherwise the
     * title, grid contents and highlighted album change first and the popup closes last.
     */
    private void setCurrentAlbum(int position, PhotoUpImageBucket bucket) {
        if (bucket == null || position == mCurrentId) {
            mPopContainerView.dismissWindowContainer();
            return;
        }
        mTitleTextView.setText(bucket.getBucketName());

        mPhotoList = bucket.getImageList();
        // Re-sends the selection to the adapter so check marks in the new album reflect photos
        // picked in other albums.
        setSelectedImageCount(mSelectedImages);
        mPotoListAdapter.setList(mPhotoList);

        mCurrentId = position;
        mPhotoAlbumsAdapter.setCurrentItem(mCurrentId);
        mPopContainerView.dismissWindowContainer();
    }

    @Override
    public void handleMsg(Message m) {
        switch (m.what) {
            case WHAT_MSG_PHOTO_COUNT:
                // arg1 carries the selection size; above zero the label shows the count, at zero
                // the button returns to its plain disabled state.
                if (m.arg1 > 0) {
                    mRightBtn.setEnabled(true);
                    mRightBtn.setText(EvviDexApplication.instance().getString(R.string.chooser_photo_next_num, String.valueOf(m.arg1)));
                } else {
                    mRightBtn.setEnabled(false);
                    mRightBtn.setText(EvviDexApplication.instance().getString(R.string.chooser_photo_next));
                }
                break;
            case WHAT_MSG_TITLE:
                break;
        }
    }

    @Override
    protected void firstLoad() {}

    /**
     * The posted count reads mSelectedImages directly rather than the argument; every call in this
     * fragment passes that same list.
     */
    private void setSelectedImageCount(List<PhotoUpImageItem> selectedImages) {
        if (mPotoListAdapter != null) {
            mPotoListAdapter.setSelectedPhotoMap(selectedImages);
            Message msg = new Message();
            msg.what = WHAT_MSG_PHOTO_COUNT;
            msg.arg1 = mSelectedImages.size();
            mHandler.sendMessage(msg);
        }
    }

    private boolean checkImageSize(String str) {
        boolean isOk = true;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels, so the size
        // check stays cheap.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(str, opts);
        // Short and long sides are taken regardless of orientation; 3000x4000 gives short 3000 and
        // long 4000, passes the size rule, and has a ratio of 0.75, so it is accepted.
        int width = Math.min(opts.outHeight, opts.outWidth);
        int height = Math.max(opts.outHeight, opts.outWidth);

        // 长边大于600，短边大于480
        if (width < 480 || height < 600) {
            isOk = false;
            ToastUtils.show("图片长边不能小于600像素，短边不能小于480像素！");
        } else {
            NumberFormat df = NumberFormat.getInstance(Locale.ENGLISH);
            // 图片宽高比
            Double wh = Double.valueOf(df.format((double) opts.outWidth / (double) opts.outHeight));
            // 极端长宽比不能上传
            if (wh > 5 || wh < 0.2) {
                isOk = false;
                ToastUtils.show("图片宽高比不能大于5:1或者小于1:5，换一张试试");
            }
        }
        return isOk;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the preview returns, the button label and grid check marks are rebuilt from
        // mSelectedImages so they match its current contents.
        if (requestCode == 101 && mPotoListAdapter != null) {
            setSelectedImageCount(mSelectedImages);
            mPotoListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mIsDestroyedBySystem = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared object only on a user-driven teardown keeps the preview parameter
        // available when the system recreates the fragment.
        if (!mIsDestroyedBySystem) {
            SpipeData.instance().setTemporaryObj(null);
        }
    }

    private void onBackPressed() {
        // Back first closes an open album popup and moves focus to the content; only when no popup
        // is open does it finish the activity with the slide-down animation.
        if (mPopContainerView != null && mPopContainerView.isShowing()) {
            mPopContainerView.dismissPopupWindow();
            mContentView.requestFocus();
        } else {
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
        }
    }

    @Override
    public void onMainActivityResume() {
        resumeTimestamp = System.currentTimeMillis();
    }

    @Override
    public void onMainActivityPause(@NotNull String pageName) {
        // Stay time is logged only when a resume timestamp has been recorded.
        if (resumeTimestamp != 0) {
            LogFacade.stayPageFragment(this, resumeTimestamp, pageName);
        }
    }
}
