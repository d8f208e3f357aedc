/*
 * Lets the user page through the photos chosen for a post and write a description for each, then
 * passes the updated selection on to the next screen. onCreate unpacks a PhotoSelectedPram from
 * the intent, and init binds its photo list to a pager adapter at the starting page. As the user
 * swipes, the page listener saves the outgoing page's text into the photo list before moving the
 * index. The confirm button saves the focused page's text and forwards the same PhotoSelectedPram
 * object with from set to photo_edit.
 */
package com.ss.android.evvidex.publish.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.view.ViewPagerFixed;
import com.ss.android.evvidex.publish.model.PhotoEditAdapter;

/**
 * 在发布选择图片后，对图片进行编辑
 */
public class PhotoEditActivity extends BaseActivity implements View.OnClickListener, PhotoEditAdapter.Callback {

    private TextView mLeftBtn;
    private TextView mRightBtn;
    private TextView mTitle;
    private ViewPagerFixed mViewPager;
    /**
     * Index of the page currently shown. It starts at the position passed in and the page listener
     * advances it, so the other methods read it as the current page, not the first one.
     */
    private int mInitialIndex = 0;
    private PhotoEditAdapter mPagerAdapter;
    private PhotoSelectedPram mPhotoSelectedPram;
    /**
     * Records which screen opened this one. onCreate overwrites it from the intent, and onClick
     * compares it with photo_blog_create and photo_blog_edit to choose where to go next.
     */
    private String mType = "photo_blog_create";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras there is no photo selection to edit, so the screen closes before any view
        // is set up.
        if (extras == null) {
            finish();
            return;
        }
        mPhotoSelectedPram = (PhotoSelectedPram) extras.getSerializable("photo_selected_pram");
        mType = mPhotoSelectedPram.from;
        mInitialIndex = mPhotoSelectedPram.position;
        init();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_photo_edit;
    }

    @Override
    public void firstLoad() {

    }

    private void init() {

        mLeftBtn = (TextView) findViewById(R.id.left_btn);
        mRightBtn = (TextView) findViewById(R.id.right_btn);
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mViewPager = (ViewPagerFixed) findViewById(R.id.content_viewpager);
        mPagerAdapter = new PhotoEditAdapter(this, this, this);
        // Pages are indexed the same way as selectPhotoList, which is why the save methods use the
        // page position to pick the list element.
        mPagerAdapter.setList(mPhotoSelectedPram.selectPhotoList);
        mViewPager.setAdapter(mPagerAdapter);
        // The starting page is set before the listener below is added, so this first jump does not
        // run onPageSelected and save a description under the default index.
        mViewPager.setCurrentItem(mInitialIndex);
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        updatePhotoCount();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // Stores the focused page's text under the current index before the selection is
            // passed on, so the last edit is kept even if the user never swiped.
            saveFocusedDescription(mInitialIndex);
            // Both branches mark the selection as coming from this screen and forward it. For any
            // other mType the button only closes the screen.
            if (TextUtils.equals(mType, "photo_blog_create")) {
                mPhotoSelectedPram.from = "photo_edit";
                startActivity(NewPhotoCreatePublishActivity.Companion.makeIntent(this, mPhotoSelectedPram));
                onBackPressed();
            } else if (TextUtils.equals(mType, "photo_blog_edit")) {
                mPhotoSelectedPram.from = "photo_edit";
                IntentUtils.startPhotoEditActivity(this, this, mPhotoSelectedPram);
                onBackPressed();
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Order matters: the outgoing page's text is stored under the old index before the
            // index moves. Swiping from page 2 to page 3 writes page 2's text into element 2.
            saveDescription(mInitialIndex);
            mInitialIndex = position;
            setSelection();
            updatePhotoCount();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The title shows a 1-based position over the total. For example, index 0 of 5 photos gives
     * 1/5.
     */
    private void updatePhotoCount() {
        mTitle.setText((mInitialIndex + 1) + "/" + mPagerAdapter.getCount());
    }

    /**
     * 光标定位到输入框末端
     */
    private void setSelection() {
        // Works on the pager's focused child, so nothing changes if no page holds focus.
        View focusChild = mViewPager.getFocusedChild();
        if (focusChild == null) {
            return;
        }
        EditText editView = focusChild.findViewById(R.id.edit_photo_desc);
        if (editView == null) {
            return;
        }
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        editView.setSelection(editable.length());
    }

    private void saveDescription(int position) {
        // Finds the page by a view id equal to its position, so a page is found only if its view
        // carries that id. If none is found, the stored description stays as it was.
        View focusChild = mViewPager.findViewById(position);
        if (focusChild == null) {
            return;
        }
        EditText editView = focusChild.findViewById(R.id.edit_photo_desc);
        if (editView == null) {
            return;
        }
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        // Blank or whitespace-only text is skipped, so clearing a field keeps the earlier
        // description. Otherwise the trimmed text is stored, so "  sunset " becomes "sunset".
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        mPhotoSelectedPram.selectPhotoList.get(position).setDescription(content.trim());
    }

    private void saveFocusedDescription(int position) {
        // Does the same save as saveDescription, but reads the focused page instead of looking it
        // up by id, and writes to the given index.
        View focusChild = mViewPager.getFocusedChild();
        if (focusChild == null) {
            return;
        }
        EditText editView = focusChild.findViewById(R.id.edit_photo_desc);
        if (editView == null) {
            return;
        }
        Editable editable = editView.getText();
        if (editable == null) {
            return;
        }
        String content = editable.toString();
        if (TextUtils.isEmpty(content.trim())) {
            return;
        }
        mPhotoSelectedPram.selectPhotoList.get(position).setDescription(content.trim());
    }

    @Override
    public void onBackPressed() {
        // Closes with its own transition pair instead of the default back animation. onClick also
        // goes through here after starting the next screen.
        finish();
        overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
    }
}
