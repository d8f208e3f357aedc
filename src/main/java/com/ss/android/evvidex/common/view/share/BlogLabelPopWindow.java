/*
 * Runs a full-screen popup where the user edits a set of selected labels, shown as chips in a
 * wrapping view with the input field as the last child. Labels are added by typing a separator,
 * pressing Enter or Done, or tapping a search result, a common tag or a recommended tag; they are
 * removed by tapping a chip or pressing backspace on an empty field. Most additions and every
 * deletion are queued as messages to mHandler, whose cases change both the chip views and the
 * working lists. updateTagManagerAndEventTags copies the lists from a BlogTagEditManager and must
 * run before any add, since the limit checks read mTagManager. The lists are written back only
 * when Done is tapped, and the parent handler is told of completion or dismissal.
 */
package com.ss.android.evvidex.common.view.share;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.entity.TagSearchEntity;
import com.ss.android.evvidex.common.entity.TagsSearchEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.view.WordWrapView;
import com.ss.android.evvidex.find.model.TagSearchAdapter;
import com.ss.android.evvidex.publish.CreateBlogFourLineTagView;
import com.ss.android.evvidex.publish.controller.PublishVideoLogHelper;
import com.ss.android.evvidex.publish.model.BlogTagEditManager;
import com.ss.android.evvidex.publish.view.BlogEditTagContainerView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.util.action.Action1;

/**
 * Implements TagSearchAdapter.Callback so the search adapter can call back into the popup, and
 * View.OnClickListener for the cancel, close-area, done and chip buttons.
 */
@PageName("page_edit_tag")
public class BlogLabelPopWindow extends PopupWindow implements
        View.OnClickListener, TagSearchAdapter.Callback {

    /**
     * Created by initHandler with the no-argument constructor, so it runs on the looper of the
     * thread that built the popup.
     */
    public Handler mHandler;
    private BackspaceInterceptEditText mLabelEditText;
    private View popupWindowView;
    /**
     * Message codes handled only by mHandler; they are separate from the PopWindowContainerView
     * codes sent to mParentHandler.
     */
    private final int MSG_WHAT_ADD_LABLE_FOR_EDIT = 0x12d;
    private final int MSG_WHAT_DEL_LABLE = 0x12e;
    private final int MSG_WHAT_CHANGE_LABLE_TEXT = 0x130;
    private final int MSG_WHAT_ADD_LABLE_FOR_TEXT = 0x131;
    /**
     * Bundle key under which add messages carry the tag text.
     */
    private final String MSG_KEY_TAG_NAME = "eventName";
    /**
     * Receives MESSAGE_POP_DISMISS (with arg1 1 on cancel, bare on any dismiss) and
     * MESSAGE_POP_DONE with arg1 1.
     */
    private Handler mParentHandler;
    private WordWrapView mWordWrapView;
    private ScrollView scrollView;
    /**
     * Stays null until updateTagManagerAndEventTags assigns it.
     */
    private BlogTagEditManager mTagManager;
    /**
     * Search results bound to mTagSearchAdapter; the success handler replaces this reference with
     * the response list.
     */
    private List<TagSearchEntity> mTagList = new ArrayList<TagSearchEntity>();
    private ListView mListView;
    private TagSearchAdapter mTagSearchAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private View mRecommendBlogLoadingView;
    private InputMethodManager inputManager;
    private BlogEditTagContainerView mCommonTagContainer;
    private CreateBlogFourLineTagView mRecommendTagContainer;
    /**
     * Working selection; its order matches the chip views at the front of mWordWrapView, so a list
     * index is also a child index.
     */
    private LinkedList<String> mDirtySelectedList = new LinkedList<>();
    /**
     * Candidate lists and their removed counterparts: selecting a tag moves it from a candidate
     * list to the matching removed list, and deselecting moves it back, so a selected tag is not
     * offered again as a candidate.
     */
    private LinkedList<String> mDirtyCommonTagList = new LinkedList<>();
    private LinkedList<String> mDirtyRecommendTagList = new LinkedList<>();
    private LinkedList<String> mRemovedCommonTagList = new LinkedList<>();
    private LinkedList<String> mRemovedRecommendTagList = new LinkedList<>();
    /**
     * Event label names; chips for these are disabled, and backspace deletion is limited by this
     * list's size.
     */
    private List<String> mEventNameList = new ArrayList<>();
    private List<String> mContestNameList = new ArrayList<>();
    private TextView mTitleTv;
    private Context mContext;


    /**
     * Page name passed to the click logging calls.
     */
    private String mPageName = PageNameUtils.getName(BlogLabelPopWindow.class);

    /**
     * Records a tag whose chip was already inserted by the caller, and hides it from the candidate
     * rows. At the limit it shows a toast and changes nothing: with a maximum of 5 and 5 selected,
     * a sixth tag is rejected. A duplicate also gets a toast.
     */
    private void addTagByUser(String tag) {
        if (mDirtySelectedList.size() >= mTagManager.getMaxSelectTagNum()) {
            ToastUtils.showCenter("最多添加" + mTagManager.getMaxSelectTagNum() + "个标签~");
            return;
        }
        if (mDirtySelectedList.contains(tag)) {
            ToastUtils.showCenter(EvviDexApplication.instance().getResources().getString(R.string.tc_tag_already_add));
            return;
        }
        mDirtySelectedList.add(tag);


        // Keeping the tag in the removed list lets removeTagByUser put it back later.
        if (mDirtyCommonTagList.indexOf(tag) >= 0) {
            mDirtyCommonTagList.remove(tag);
            mRemovedCommonTagList.add(tag);
            mCommonTagContainer.updateTags(mDirtyCommonTagList);
        }

        if (mDirtyRecommendTagList.indexOf(tag) >= 0) {
            mDirtyRecommendTagList.remove(tag);
            mRemovedRecommendTagList.add(tag);
            mRecommendTagContainer.updateTags(mDirtyRecommendTagList, new ArrayList<>());
        }

    }

    /**
     * Reverses addTagByUser for the list state only; the chip view is removed by the
     * MSG_WHAT_DEL_LABLE case. A restored candidate goes to the front of its list, not to its old
     * position.
     */
    private void removeTagByUser(String tag) {
        mDirtySelectedList.remove(tag);
        if (mRemovedCommonTagList.indexOf(tag) >= 0) {
            mRemovedCommonTagList.remove(tag);
            mDirtyCommonTagList.addFirst(tag);
            mCommonTagContainer.updateTags(mDirtyCommonTagList);
        }
        if (mRemovedRecommendTagList.indexOf(tag) >= 0) {
            // Logs the recommend-tag click with false for a removal; the cell-click path logs true
            // for an addition.
            if (mContext instanceof BaseActivity) {
                PublishVideoLogHelper.INSTANCE.publishClick("add_tag",
                        mPageName,
                        ((BaseActivity) mContext).getPageName(),
                        AccountManager.instance().getUserId(),
                        false);
            }
            mRemovedRecommendTagList.remove(tag);
            mDirtyRecommendTagList.addFirst(tag);
            mRecommendTagContainer.updateTags(mDirtyRecommendTagList, new ArrayList<>());
        }
    }

    /**
     * Commits typed text as a label when a separator is typed; beforeStr holds the text from
     * before each edit.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        String beforeStr = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeStr = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // An emptied field clears the search suggestions.
            if (TextUtils.isEmpty(s)) {
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }

            final String str = s.toString();
            // A trailing space, newline or tab commits the trimmed text: typing "cat " adds a
            // "cat" chip. addLableViewForEdit empties the field, which runs this watcher again
            // with empty text and clears the suggestions.
            if (str.endsWith(" ") || str.endsWith("\n")
                    || str.endsWith("\t")) {
                if (addLableViewForEdit(str.trim(),
                        mDirtySelectedList.size())) {
                    addTagByUser(str.trim());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable mEdiable) {
            final String str = mEdiable.toString();

            if (TextUtils.isEmpty(str) || str.length() == 0) {
                return;
            }
            // Text of only blanks is wiped, so the field never starts with whitespace.
            if (TextUtils.isEmpty(str.trim())) {
                mLabelEditText.setText("");
                return;
            }
            if (str.equals(beforeStr)) {

            }
        }
    };
    /**
     * Defaults replaced in the constructor when a non-empty title or hint is given.
     */
    public String mTitle = "标签";
    public String mInputHint = EvviDexApplication.instance().getString(R.string.create_blog_new_lable_tip);
    /**
     * A tapped search result takes the handler's FOR_TEXT path, then the field and the result list
     * are cleared.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object adapter = parent.getAdapter().getItem(position);
            if (adapter != null && adapter instanceof TagSearchEntity) {
                TagSearchEntity entity = (TagSearchEntity) adapter;
                sendAddLabelMessageForText(entity.tag_name);
                mLabelEditText.setText("");
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
        }
    };

    /**
     * Empty title and hint keep the default title and hint text.
     */
    public BlogLabelPopWindow(Context context, Handler handler) {
        this(context, handler, "", "");
    }

    /**
     * mTitle and mInputHint are set before initPopupWindow because it applies them to the views;
     * mHandler is created after, and no message is posted before that.
     */
    public BlogLabelPopWindow(Context context, Handler handler, String title, String input_hint) {
        super(context);
        mContext = context;
        mParentHandler = handler;
        inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!title.isEmpty()) {
            mTitle = title;
        }
        if (!input_hint.isEmpty()) {
            mInputHint = input_hint;
        }
        initPopupWindow();
        initHandler();
    }

    /**
     * popupWindow初始化
     */
    public void initPopupWindow() {
        // Keeps the soft keyboard shown while the popup has focus.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindowView = LayoutInflater.from(mContext).inflate(
                R.layout.blog_lables_pop_layout, null);
        setContentView(popupWindowView);
        setAnimationStyle(R.style.PopupAnimation);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // 设置触发光标
        setFocusable(true);
        // Focusable so the edit text can take input; outside touches do not dismiss the popup.
        setOutsideTouchable(false);

        popupWindowView.findViewById(R.id.add_labe_layout)
                .setOnClickListener(this);
        popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        popupWindowView.findViewById(R.id.blog_popup_label_tv_done).setOnClickListener(this);
        // Inflated separately because it becomes the last child of mWordWrapView, added when
        // updateTagManagerAndEventTags rebuilds the chips.
        mLabelEditText = (BackspaceInterceptEditText) LayoutInflater.from(mContext).inflate(R.layout.photo_publish_lab_edittext, null, false);
        mLabelEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME Done commits the trimmed text; returning true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!TextUtils.isEmpty(v.getText()) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                        String targetStr = v.getText().toString().trim();
                        if (addLableViewForEdit(targetStr,
                                mDirtySelectedList.size())) {
                            addTagByUser(targetStr);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        mLabelEditText.setHint(mInputHint);
        // Acts on key-up, but backspace on key-down, before the field deletes a character, so each
        // press is handled once. Backspace on an empty field deletes the last label. Enter commits
        // the text unless it is already selected.
        mLabelEditText.setInterceptAction(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL ? event.getAction() == KeyEvent.ACTION_DOWN : event.getAction() == KeyEvent.ACTION_UP) {
                String text = mLabelEditText.getText().toString().trim();
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (TextUtils.isEmpty(text)) {
                        if (mDirtySelectedList.size() > 0) {
                            // The last selected label is deleted only when its index is at least
                            // the number of event names: with 2 event names and 2 selected, index
                            // 1 is below 2 and nothing happens; with 3 selected, index 2 is
                            // deleted.
                            int index = mDirtySelectedList.size() - 1;
                            if (index < mEventNameList.size()) {// 防止删除不可删除的话题
                                return;
                            }
                            if (index >= 0) {
                                sendDeleteLabelMessage(index);
                            }
                        }
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Text that is already selected is ignored here with no toast.
                    if (!TextUtils.isEmpty(text) && !mDirtySelectedList.contains(text)) {
                        if (addLableViewForEdit(text,
                                mDirtySelectedList.size())) {
                            addTagByUser(text);
                        }
                    }
                }
            }
        });
        // Shown while there are neither recommended nor removed recommended tags.
        mRecommendBlogLoadingView = popupWindowView.findViewById(R.id.ll_recommend_loading_view);
        mCommonTagContainer = (BlogEditTagContainerView) popupWindowView.findViewById(R.id.tag_edit_popup_ll_common_tag_container);
        // A common tag tap is queued through the handler's FOR_TEXT path, which adds the chip and
        // moves the tag out of the common list.
        mCommonTagContainer.setTagClickAction(new Action1<String>() {
            @Override
            public void action(@NotNull String o) {
                sendAddLabelMessageForText(o);
            }
        });

        mRecommendTagContainer = (CreateBlogFourLineTagView) popupWindowView.findViewById(R.id.tag_edit_popup_ll_recommend_tag_container);
        mRecommendTagContainer.setCellClickAction(new Action1<String>() {
            @Override
            public void action(@NotNull String s) {
                sendAddLabelMessageForText(s);
                if (mContext instanceof BaseActivity) {
                    PublishVideoLogHelper.INSTANCE.publishClick("add_tag",
                            mPageName,
                            ((BaseActivity) mContext).getPageName(),
                            AccountManager.instance().getUserId(),
                            true);
                }
            }
        });

        scrollView = (ScrollView) popupWindowView.findViewById(R.id.scrollview);
        mWordWrapView = (WordWrapView) popupWindowView.findViewById(R.id.tags_view);
        mPullToRefreshListView = (PullToRefreshListView) popupWindowView.findViewById(R.id.listview);
        // Refresh gestures are off; only the inner ListView is used for search results.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        mTitleTv = (TextView) popupWindowView.findViewById(R.id.blog_labels_title);
        mTitleTv.setText(mTitle);

        // The adapter is given mTagList, and setList is called again after every change to it.
        mTagSearchAdapter = new TagSearchAdapter(mContext, this);
        mTagSearchAdapter.setList(mTagList);
        mListView.setAdapter(mTagSearchAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        mLabelEditText.addTextChangedListener(mTextWatcher);
        // Tapping anywhere in the chip area returns focus and the keyboard to the input field.
        mWordWrapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putFocusOnEditText();
            }
        });
        //添加pop窗口关闭事件
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Sent on every dismiss, whatever caused it.
                mParentHandler.sendEmptyMessage(PopWindowContainerView.MESSAGE_POP_DISMISS);
            }
        });
    }

    /**
     * Queues the FOR_EDIT path; empty tags are dropped before anything is queued.
     */
    private void sendAddLableMessage(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY_TAG_NAME, tag);
        message.setData(bundle);
        message.what = MSG_WHAT_ADD_LABLE_FOR_EDIT;
        mHandler.sendMessage(message);
    }

    /**
     * Queues the FOR_TEXT path, used by taps on search results, common tags and recommended tags.
     */
    private void sendAddLabelMessageForText(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Message message = new Message();
        Bundle bundle = new Bundle();
        bundle.putString(MSG_KEY_TAG_NAME, tag);
        message.setData(bundle);
        message.what = MSG_WHAT_ADD_LABLE_FOR_TEXT;
        mHandler.sendMessage(message);
    }

    /**
     * The position is an index into mDirtySelectedList, which is also the chip's child index in
     * mWordWrapView.
     */
    private void sendDeleteLabelMessage(int position) {
        Message message = new Message();
        message.what = MSG_WHAT_DEL_LABLE;
        message.arg1 = position;
        mHandler.sendMessage(message);
    }

    /**
     * Copies the manager's state into the working lists and rebuilds the chips. Event and contest
     * names are dropped from the selection, and tags already in the working selection move to the
     * front in the manager's order. Example: manager [a, b, c, E] with E an event name and working
     * list [c] gives [c, a, b].
     */
    public void updateTagManagerAndEventTags(final BlogTagEditManager manager, final List<String> eventNameList, final List<String> contestNameList) {
        mTagManager = manager;
        List<String> tempSelectedTagList = new LinkedList<>();
        for (String tag : mTagManager.getCurrentSelectTags()) {
            if (!eventNameList.contains(tag) && !contestNameList.contains(tag)) {
                tempSelectedTagList.add(tag);
            }
        }
        List<String> intersectionTagList = new LinkedList<>();
        for (String tag : tempSelectedTagList) {
            if (mDirtySelectedList.contains(tag)) {
                intersectionTagList.add(tag);
            }
        }
        tempSelectedTagList.removeAll(intersectionTagList);
        tempSelectedTagList.addAll(0, intersectionTagList);
        mDirtySelectedList = new LinkedList<>(tempSelectedTagList);
        // New LinkedList copies, so edits do not touch the manager's lists until
        // sendSelectTagMessage writes them back.
        mDirtyCommonTagList = new LinkedList<>(mTagManager.getUsedTags());
        mDirtyRecommendTagList = new LinkedList<>(mTagManager.getTotalRecommendTags());
        mRemovedCommonTagList = new LinkedList<>(mTagManager.getRemovedUsedTags());
        mRemovedRecommendTagList = new LinkedList<>(mTagManager.getRemovedRecommendTags());
        mEventNameList = eventNameList;
        mContestNameList = contestNameList;
        mCommonTagContainer.updateTags(mDirtyCommonTagList);
        mRecommendTagContainer.updateTags(mDirtyRecommendTagList, new ArrayList<>());
        if (mDirtyRecommendTagList.isEmpty() && mRemovedRecommendTagList.isEmpty()) {
            mRecommendBlogLoadingView.setVisibility(View.VISIBLE);
        } else {
            mRecommendBlogLoadingView.setVisibility(View.GONE);
        }

        // Chips are rebuilt at indexes 0 to n-1 matching the list, then the edit text is appended
        // after them.
        mWordWrapView.removeAllViews();
        for (int i = 0, len = mDirtySelectedList.size(); i < len; i++) {
            addLableViewForText(mDirtySelectedList.get(i), i);
        }
        mWordWrapView.addView(mLabelEditText);
        putFocusOnEditText();
    }

    /**
     * Enables focus in touch mode first so requestFocus can succeed, then asks for the keyboard.
     */
    private void putFocusOnEditText() {
        mLabelEditText.setFocusableInTouchMode(true);
        mLabelEditText.setFocusable(true);
        mLabelEditText.requestFocus();
        inputManager.showSoftInput(mLabelEditText, 0);
    }

    /**
     * Inserts a chip view at position without changing any list. A position at or past the maximum
     * shows a toast and returns false: with a maximum of 5, position 5 is refused.
     */
    private boolean addLableViewForText(final String str,
                                        final int position) {
        boolean isSuccess = false;
        if (position >= mTagManager.getMaxSelectTagNum()) {
            ToastUtils.showCenter("最多添加" + mTagManager.getMaxSelectTagNum() + "个标签～");
            return isSuccess;
        }
        try {
            final String targetStr = str.trim();
            final TextView lableView = (TextView) ViewInflater.inflate(mContext,
                    R.layout.photo_publish_label_selected_layout);
            lableView.setTag(position);
            lableView.setText(targetStr);
            // Deletion looks up the current index by the chip's text, so the position stored with
            // setTag is not used here.
            lableView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final TextView tvText = (TextView) v;
                    int delPosition = mDirtySelectedList.indexOf(tvText.getText().toString());
                    if (delPosition >= 0) {
                        sendDeleteLabelMessage(delPosition);
                    }
                }
            });
            // A disabled view does not deliver clicks, so event label chips cannot be removed by
            // tapping; their compound drawable is also cleared.
            if (mEventNameList.contains(targetStr)) {
                lableView.setEnabled(false);
                lableView.setCompoundDrawables(null, null, null, null);
                lableView.setCompoundDrawablePadding(0);
            } else {
                lableView.setEnabled(true);
            }
            mWordWrapView.addView(lableView, position);
            // Scrolls to the bottom so the newest chip is visible.
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 添加标签view
                    case MSG_WHAT_ADD_LABLE_FOR_EDIT:
                        // Spaces anywhere in the tag are removed, so "my tag" becomes "mytag".
                        // This path adds the chip and list entry directly and leaves the candidate
                        // lists unchanged.
                        final String tag1 = msg.getData().getString(
                                MSG_KEY_TAG_NAME);
                        if (!TextUtils.isEmpty(tag1)) {
                            String tag = tag1.replace(" ", "");
                            if (!mDirtySelectedList.contains(tag.trim())) {
                                if (addLableViewForEdit(tag,
                                        mDirtySelectedList.size())) {
                                    mDirtySelectedList.add(tag);
                                }
                                mLabelEditText.requestFocus();
                            }
                        }
                        break;
                    case MSG_WHAT_ADD_LABLE_FOR_TEXT:
                        final String tag2 = msg.getData().getString(
                                MSG_KEY_TAG_NAME);
                        if (!TextUtils.isEmpty(tag2)) {
                            // Spaces are stripped the same way; after the chip is inserted,
                            // addTagByUser records it and moves it out of the candidate lists.
                            String tag = tag2.replace(" ", "");
                            if (!mDirtySelectedList.contains(tag.trim())) {
                                if (addLableViewForText(tag,
                                        mDirtySelectedList.size())) {
                                    addTagByUser(tag);
                                }
                            }
                        }
                        break;
                    // 删除标签
                    case MSG_WHAT_DEL_LABLE:
                        // The view and the list entry share the index arg1, so removing both keeps
                        // chips and list aligned.
                        if (msg.arg1 >= 0) {
                            mWordWrapView.removeViewAt(msg.arg1);
                            if (msg.arg1 < mDirtySelectedList.size()) {
                                removeTagByUser(mDirtySelectedList.get(msg.arg1));
                            }
                        }
                        // With nothing selected, the hint is shown again.
                        if (mDirtySelectedList.size() <= 0) {
                            mLabelEditText.setHint(mInputHint);
                        }
                        mLabelEditText.requestFocus();
                        break;
                    case MSG_WHAT_CHANGE_LABLE_TEXT:
                        break;
                    // Rebuilds all chips and candidate rows from the current manager and name
                    // lists.
                    case 1206:
                        updateTagManagerAndEventTags(mTagManager, mEventNameList, mContestNameList);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Commits typed text: refuses at the limit or on a duplicate (with a toast) and on blank text
     * (clearing the field). Otherwise it clears the field, which also clears suggestions through
     * the watcher, and inserts the chip at position. The caller must then add the tag to the list.
     */
    private boolean addLableViewForEdit(final String str,
                                        final int position) {
        boolean isSuccess = false;
        if (position >= mTagManager.getMaxSelectTagNum()) {
            ToastUtils.showCenter("最多添加" + mTagManager.getMaxSelectTagNum() + "个标签～");
            return isSuccess;
        }

        if (mDirtySelectedList.contains(str)) {
            ToastUtils.showCenter(EvviDexApplication.instance().getResources().getString(R.string.tc_tag_already_add));
            return isSuccess;
        }

        try {
            if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str.trim())) {
                mLabelEditText.setText("");
                return isSuccess;
            }
            mLabelEditText.setHint(mInputHint);
            mLabelEditText.setText("");
            addLableViewForText(str.trim(), position);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    @Override
    public void onClick(View v) {
        // The close area and Cancel hide the keyboard and ask the parent to dismiss; nothing is
        // written back, so the edits are dropped.
        switch (v.getId()) {
            case R.id.add_labe_layout:
            case R.id.cancel_btn: {
                inputManager.hideSoftInputFromInputMethod(mLabelEditText.getWindowToken(), 0);
                mParentHandler.sendMessage(Message.obtain(mParentHandler, PopWindowContainerView.MESSAGE_POP_DISMISS, 1, 0));
            }
            break;
            case R.id.blog_popup_label_tv_done: {
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
                inputManager.hideSoftInputFromInputMethod(mLabelEditText.getWindowToken(), 0);
                // Commits the working lists to the manager and notifies the parent.
                sendSelectTagMessage();
            }
            break;
            case R.id.tv_selected_label: {// 点击删除标签
                // The chip's text is looked up in the selection to find its index.
                final TextView tvText = (TextView) v;
                int delPosition = mDirtySelectedList.indexOf(tvText.getText().toString());
                if (delPosition >= 0) {
                    sendDeleteLabelMessage(delPosition);
                }
            }
            break;
            default:
                break;
        }
    }

    public void hideRecommendTag() {
        // Hides the whole recommended-tag section.
        popupWindowView.findViewById(R.id.ll_recommend_tag_container).setVisibility(View.GONE);
    }

    private JsonResponseHandler<TagsSearchEntity> mJsonHandler = new JsonResponseHandler<TagsSearchEntity>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            // Ties the request to the context's page lifecycle when the context provides one.
            if (mContext instanceof PageLifecycle) {
                return (PageLifecycle) mContext;
            }
            return super.lifecycle();
        }

        @Override
        public void success(@NotNull TagsSearchEntity tagsSearchEntity) {
            if (tagsSearchEntity.data != null) {
                // Replaces mTagList with the response list, so later clear calls act on that list.
                mTagList = tagsSearchEntity.data;
                mTagSearchAdapter.setList(mTagList);
            } else {
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
        }
    };

    /**
     * Writes the working selection and the candidate and removed lists to the manager before
     * queuing MESSAGE_POP_DONE with arg1 1, so the parent reads the new state when it handles the
     * message.
     */
    private void sendSelectTagMessage() {
        Message message = new Message();
        message.what = PopWindowContainerView.MESSAGE_POP_DONE;
        message.arg1 = 1;
        mTagManager.setCurrentSelectTags(mDirtySelectedList);
        mTagManager.updateAutoSelected(mDirtySelectedList);
        mTagManager.setTotalRecommendTags(mDirtyRecommendTagList);
        mTagManager.setRemovedRecommendTags(mRemovedRecommendTagList);
        mTagManager.setUsedTags(mDirtyCommonTagList);
        mTagManager.setRemovedUsedTags(mRemovedCommonTagList);
        mParentHandler.sendMessage(message);
    }

}
