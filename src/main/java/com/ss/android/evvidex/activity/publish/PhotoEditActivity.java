/*
 * Lets the user page through the photos picked for a blog post and write a caption for each.
 * onCreate reads a PhotoSelectedPram stored under "data", takes its source tag and start position,
 * and builds a ViewPagerFixed over its photo list with PhotoEditAdapter. When the page changes,
 * the caption on the page being left is written into the matching item of that shared list, and a
 * handler message refreshes the "n/total" title. The right button saves the caption on the focused
 * page. It then sends the updated parameter back to the blog create or blog edit screen, marked as
 * coming from photo edit, and closes.
 */
package com.ss.android.evvidex.activity.publish;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.view.ViewPagerFixed;

public class PhotoEditActivity extends BaseActivity implements
        WeakHandler.IHandler, View.OnClickListener, PhotoEditAdapter.Callback {

    /**
     * These strings are compared with PhotoSelectedPram.from to choose where the right button
     * returns, and TYPE_FROME_PHOTO_EDIT is written into from before the parameter is handed on.
     */
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    private final String TYPE_FROME_BLOG_EDIT = "blog_edit";
    private final String TYPE_FROME_PHOTO_EDIT = "photo_edit";

    private final int WHAT_MSG_PHOTO_COUNT = 1001;
    protected WeakHandler mHandler = new WeakHandler(this);

    /**
     * The title is 1-based; at index 0 with 5 photos it reads "1/5".
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case WHAT_MSG_PHOTO_COUNT:
                mTitle.setText((mInitialIndex + 1) + "/" + mPagerAdapter.getCount());
                break;
        }
    }

    private ViewPagerFixed mViewPager;
    private PhotoSelectedPram mPhotoSelectedPram;
    private PhotoEditAdapter mPagerAdapter;

    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    /**
     * Starts at the position carried in the parameter and is moved to the new page in
     * onPageSelected, so after the first swipe it holds the current page.
     */
    private int mInitialIndex = 0;

    private String mType = TYPE_FROME_BLOG_CREATE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAGE_TAG = "PhotoEditActivity";
        Bundle bundle = getIntent().getExtras();
        // Without extras the activity closes before init runs, so no views are bound and no
        // adapter exists.
        if (bundle == null) {
            finish();
        } else {
            mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("data");
            mType = mPhotoSelectedPram.from;
            mInitialIndex = mPhotoSelectedPram.position;
            init();
        }
    }

    private void init() {
        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mTitle = (TextView) findViewById(R.id.title);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mViewPager = (ViewPagerFixed) findViewById(R.id.content_viewpager);
        // Keeps up to three pages on each side of the current one attached, so their caption
        // fields still exist when they are looked up by id.
        mViewPager.setOffscreenPageLimit(3);
        mPagerAdapter = new PhotoEditAdapter(this, this);
        mPagerAdapter.setList(mPhotoSelectedPram.selececPhotoList);
        mViewPager.setAdapter(mPagerAdapter);
        // The start page is set before the listener is added, so this first jump does not call
        // onPageSelected or save anything.
        mViewPager.setCurrentItem(mInitialIndex);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        updatePhotoCount();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_photo_edit;
    }

    @Override
    protected void fristLoad() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // Leaving through this button skips onPageSelected, so the caption on the current
                // page has to be stored here first or it would be lost.
                saveFocusedDescrption(mInitialIndex);
                // Only the blog_create and blog_edit sources open another screen; any other value
                // just closes this one.
                if (mType.equals(TYPE_FROME_BLOG_CREATE)) {
                    mPhotoSelectedPram.from = TYPE_FROME_PHOTO_EDIT;
                    IntentUtils.startCreateBlogActivity(this, mPhotoSelectedPram, mReferer);
                    onBackPressed();
                } else if (mType.equals(TYPE_FROME_BLOG_EDIT)) {
                    mPhotoSelectedPram.from = TYPE_FROME_PHOTO_EDIT;
                    IntentUtils.startEditBlogActivity(this, mPhotoSelectedPram);
                    onBackPressed();
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The title is updated through the handler instead of directly, so it is set when the queued
     * message runs.
     */
    private void updatePhotoCount() {
        Message message = new Message();
        mHandler.sendEmptyMessage(WHAT_MSG_PHOTO_COUNT);
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        // The caption is saved under the old index before the index moves; doing it the other way
        // round would store the text on the newly selected photo.
        @Override
        public void onPageSelected(int position) {
            saveDescrption(mInitialIndex);
            mInitialIndex = position;
            setSelection();
            updatePhotoCount();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Puts the cursor at the end of the focused page's caption, and returns quietly if the page,
     * its EditText or its text is missing.
     */
    private void setSelection() {
        View itemView = mViewPager.getFocusedChild();
        if (itemView == null) {
            return;
        }
        EditText editText = (EditText) itemView.findViewById(R.id.edit_photo_desc);
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        editText.setSelection(text.length());
    }

    /**
     * Finds the page by id, which works because PhotoEditAdapter.getView sets each page's id to
     * its position. A blank or whitespace-only caption is ignored and does not clear the stored
     * one; "  nice  " is stored as "nice".
     */
    private void saveDescrption(int position) {
        View itemView = mViewPager.findViewById(position);
        if (itemView == null) {
            return;
        }
        EditText editText = (EditText) itemView.findViewById(R.id.edit_photo_desc);
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        String descritpion = text.toString();
        if (TextUtils.isEmpty(descritpion.trim())) {
            return;
        }
        mPhotoSelectedPram.selececPhotoList.get(position).setDescription(descritpion.trim());
    }

    /**
     * Same steps as saveDescrption, except the page comes from the pager's focused child; position
     * only picks which list item receives the text.
     */
    private void saveFocusedDescrption(int position) {
        View itemView = mViewPager.getFocusedChild();
        if (itemView == null) {
            return;
        }
        EditText editText = (EditText) itemView.findViewById(R.id.edit_photo_desc);
        if (editText == null) {
            return;
        }
        Editable text = editText.getText();
        if (text == null) {
            return;
        }
        String descritpion = text.toString();
        if (TextUtils.isEmpty(descritpion.trim())) {
            return;
        }
        mPhotoSelectedPram.selececPhotoList.get(position).setDescription(descritpion.trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes with a custom exit animation; overridePendingTransition called right after finish
     * applies that transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        this.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
    }
}
