/*
 * A full-screen tag picker popup where the user builds the tag list for a post in three ways:
 * typing into an edit field that sits after the tag chips in a wrapping view, tapping checkbox
 * chips in the "mine" and recommended rows, or picking a server search suggestion. Each change to
 * the selected list goes through messages to the internal handler, which keeps mLableList, the
 * chip views and the checkbox states in step. Typing starts a search whose results fill the list
 * adapter. On dismiss, checked chips and any uncommitted text are merged into the list and sent to
 * the parent handler. setTagsList must run before the user types, since only it attaches the edit
 * field.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.entity.TagSearchEntity;
import com.ss.android.evvidex.common.entity.TagsSearchEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.view.WordWrapView;
import com.ss.android.evvidex.find.model.SearchHttpAgent;
import com.ss.android.evvidex.find.model.TagSearchAdapter;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * 添加标签PopuWindow
 */
@PageName("page_edit_tag")
public class BlogLablesPopWindow extends PopupWindow
        implements TagSearchAdapter.Callback, View.OnClickListener {
    /**
     * Message codes handled by the handler built in initHandler; the add, delete and text-change
     * paths post these rather than changing views directly.
     */
    private final int MSG_WHAT_ADD_LABLE_FOR_EDIT = 301;
    private final int MSG_WHAT_DEL_LABLE = 302;
    private final int MSG_WHAT_ADD_DEFAULT_TAGE = 303;
    private final int MSG_WHAT_CHANGE_LABLE_TEXT = 304;
    private final int MSG_WHAT_ADD_LABLE_FOR_TEXT = 305;
    /**
     * Bundle key that carries a tag name in add messages.
     */
    private final String MSG_KEY_TAG_NAME = "eventName";
    private Context mContext;
    private Handler mParentHandler;
    private View popupWindowView;
    private LinearLayout mMineTagsContainer;
    private LinearLayout mRecommendTagsContainer;
    private View mCommonLablesLayout;
    private View mRecommendLablesLayout;
    private WordWrapView mWordWrapView;
    private EditText mLableEditText;
    private Handler mHandler;
    private InputMethodManager inputManager;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private TagSearchAdapter mTagSearchAdapter;
    private List<TagSearchEntity> mTagList = new ArrayList<TagSearchEntity>();
    /**
     * Every checkbox created by addDefaultTagView from both rows, so one tag name can have two
     * entries here; used to sync checked states by name.
     */
    private ArrayList<CheckBox> mAllTagViewList = new ArrayList<CheckBox>();
    /**
     * Selected tags in display order: entry i matches child i of mWordWrapView, with the edit
     * field as the last child. setTagsList keeps the caller's list object, so all adds and deletes
     * change that caller-owned list.
     */
    private ArrayList<String> mLableList = new ArrayList<String>();
    /**
     * 活动名称, 编辑时不能删除, 其他情况可以删除
     */
    private ArrayList<String> mEventNameList = new ArrayList<String>();
    private ArrayList<String> mMineTagsList = new ArrayList<String>();
    private ArrayList<String> mRecommendTagsList = new ArrayList<String>();
    private long enterTime = 0;

    /**
     * The input manager is fetched before initPopupWindow because the listeners wired there use
     * it. The handler is built afterwards, which works because messages are only sent after user
     * input.
     */
    public BlogLablesPopWindow(Context context, Handler parentHandler) {
        super(context);
        mContext = context;
        mParentHandler = parentHandler;
        inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        initPopupWindow();
        initHandler();
    }

    public void initPopupWindow() {
        // Keeps the soft keyboard open whenever the popup has focus.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popupWindowView = LayoutInflater.from(mContext).inflate(
                R.layout.blog_lables_pop_layout, null);
        this.setContentView(popupWindowView);
        this.setAnimationStyle(R.style.PopupAnimation);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        popupWindowView.findViewById(R.id.add_labe_layout).setOnClickListener(this);
        popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);

        // The edit field is inflated detached; setTagsList appends it to mWordWrapView after the
        // chips.
        mLableEditText = (EditText) LayoutInflater.from(mContext).inflate(R.layout.photo_publish_lab_edittext, null, false);

        mCommonLablesLayout = popupWindowView.findViewById(R.id.common_lables_layout);
        mMineTagsContainer = (LinearLayout) popupWindowView.findViewById(R.id.common_lables_container);
        mRecommendLablesLayout = popupWindowView.findViewById(R.id.recommend_lables_layout);
        mRecommendTagsContainer = (LinearLayout) popupWindowView.findViewById(R.id.recommend_lables_container);
        mWordWrapView = (WordWrapView) popupWindowView.findViewById(R.id.tags_view);

        // tag search results list
        mPullToRefreshListView = (PullToRefreshListView) popupWindowView.findViewById(R.id.listview);
        // Pulling is disabled, so the widget only acts as a plain list of search suggestions.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();
        mTagSearchAdapter = new TagSearchAdapter(mContext, this);
        // The adapter gets the current mTagList, but success() can replace that field with a new
        // list, so every change is followed by another setList call.
        mTagSearchAdapter.setList(mTagList);
        mListView.setAdapter(mTagSearchAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        mLableEditText.addTextChangedListener(mTextWatcher);
        mLableEditText.setOnKeyListener(mOnKeyListener);
        // Tapping empty space in the chip area moves focus to the edit field and opens the
        // keyboard.
        mWordWrapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLableEditText.setFocusableInTouchMode(true);
                mLableEditText.setFocusable(true);
                mLableEditText.requestFocus();
                inputManager.showSoftInput(mLableEditText, 0);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                android.os.Message msg = new android.os.Message();
                // tells the parent that the tag popup was dismissed
                msg.what = 20004;
                Bundle bundle = new Bundle();
                // The return value is not needed: the call adds checked chips and leftover text to
                // mLableList in place, and that same list is what gets bundled.
                getListForDismissPopWindow();
                bundle.putStringArrayList("taglist", mLableList);
                msg.setData(bundle);
                mParentHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Copies both inputs so later changes by the caller do not affect the rows, then rebuilds both
     * checkbox rows. A null or empty list hides its section. Clearing mAllTagViewList first drops
     * the old checkboxes from state syncing.
     */
    public void initTags(ArrayList<String> mineLableList, ArrayList<String> recommendTagsList) {
        mMineTagsList.clear();
        mRecommendTagsList.clear();
        if (mineLableList != null) {
            mMineTagsList.addAll(mineLableList);
        }
        if (recommendTagsList != null) {
            mRecommendTagsList.addAll(recommendTagsList);
        }
        mMineTagsContainer.removeAllViews();
        mRecommendTagsContainer.removeAllViews();
        mAllTagViewList.clear();
        if (mMineTagsList.size() <= 0) {
            mCommonLablesLayout.setVisibility(View.GONE);
        } else {
            addDefaultTagView(mMineTagsList, mMineTagsContainer);
        }
        if (mRecommendTagsList.size() <= 0) {
            mRecommendLablesLayout.setVisibility(View.GONE);
        } else {
            addDefaultTagView(mRecommendTagsList, mRecommendTagsContainer);
        }
        initDefaultTagsState();
    }

    /**
     * Rebuilds the chip row from the given lists. Example: labels [Run, A, B] with events [Run]
     * gives a disabled Run chip and clickable A and B chips, followed by the edit field, which
     * then gets focus and the keyboard.
     */
    public void setTagsList(ArrayList<String> lableList, ArrayList<String> eventNameList) {
        mLableList = lableList;
        mEventNameList = eventNameList;
        // Checkbox states are synced only when the rows already exist; otherwise initTags does
        // this when it runs.
        if (mAllTagViewList.size() > 0) {
            initDefaultTagsState();
        }
        mWordWrapView.removeAllViews();
        int size = mLableList.size();
        for (int i = 0; i < size; i++) {
            String tagName = mLableList.get(i);
            addLableViewForText(tagName, i);
        }
        mWordWrapView.addView(mLableEditText);
        mLableEditText.setFocusableInTouchMode(true);
        mLableEditText.setFocusable(true);
        mLableEditText.requestFocus();
        inputManager.showSoftInput(mLableEditText, 0);
    }

    /**
     * Builds one checkbox per non-empty name. Blank names are skipped, so the container can have
     * fewer children than the list has entries.
     */
    public void addDefaultTagView(ArrayList<String> tags, LinearLayout tagsContainer) {
        if (tags == null || tagsContainer == null) {
            return;
        }
        tagsContainer.removeAllViews();

        CheckBox lableCheckBox;
        for (String text : tags) {
            lableCheckBox = (CheckBox) ViewInflater.inflate(mContext, R.layout.photo_blog_default_lable_layout);
            if (!TextUtils.isEmpty(text)) {
                lableCheckBox.setText(text);
                lableCheckBox.setOnClickListener(mCheckBoxOnClickListener);
                lableCheckBox.setCompoundDrawables(null, null, null, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives each checkbox a right margin so chips in a row do not touch.
                lp.setMargins(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
                tagsContainer.addView(lableCheckBox, lp);
                mAllTagViewList.add(lableCheckBox);
            }
        }
    }

    /**
     * Checks each checkbox whose text, with spaces removed, is in mLableList. For example, the
     * checkbox "my tag" is checked when the list holds "mytag". With an empty list nothing is
     * changed, so checkboxes keep their earlier state.
     */
    private void initDefaultTagsState() {
        if (mLableList.size() > 0) {
            for (CheckBox checkBox : mAllTagViewList) {
                int index = mLableList.indexOf(checkBox.getText().toString().replace(" ", ""));
                if (index >= 0) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
    }

    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // A typed tag has all its spaces removed ("my tag" becomes "mytag") and is
                    // ignored if already present. Passing index = size inserts the chip just
                    // before the edit field. The tag is recorded only when the view was added.
                    case MSG_WHAT_ADD_LABLE_FOR_EDIT:
                        String tagname = msg.getData().getString(MSG_KEY_TAG_NAME);
                        if (!TextUtils.isEmpty(tagname)) {
                            tagname = tagname.replace(" ", "");
                            if (!mLableList.contains(tagname.trim())) {
                                if (addLableViewForEdit(tagname, mLableList.size())) {
                                    mLableList.add(tagname);
                                }
                                // Focus goes back to the field even when the add is rejected.
                                mLableEditText.requestFocus();
                            }
                        }
                        break;

                    // Used for checkbox and suggestion picks. Unlike the typed path, this leaves
                    // the edit field's text alone.
                    case MSG_WHAT_ADD_LABLE_FOR_TEXT:
                        String text = msg.getData().getString(MSG_KEY_TAG_NAME);
                        if (!TextUtils.isEmpty(text)) {
                            text = text.replace(" ", "");
                            if (!mLableList.contains(text.trim())) {
                                if (addLableViewForText(text, mLableList.size())) {
                                    mLableList.add(text);
                                }
                            }
                        }
                        break;

                    // arg1 is used both as the child index in mWordWrapView and as the list index,
                    // which depends on the two staying aligned.
                    case MSG_WHAT_DEL_LABLE:
                        if (msg.arg1 >= 0) {
                            mWordWrapView.removeViewAt(msg.arg1);
                            mLableList.remove(msg.arg1);
                        }
                        // Restores the placeholder hint once the last tag is removed.
                        if(mLableList.size()<=0){
                            mLableEditText.setHint(mContext.getString(R.string.create_blog_new_lable_tip));
                        }
                        mLableEditText.requestFocus();
                        break;

                    // Rebuilds both rows like initTags, but the recommended section is not hidden
                    // here when its list is empty.
                    case MSG_WHAT_ADD_DEFAULT_TAGE:
                        mMineTagsContainer.removeAllViews();
                        mRecommendTagsContainer.removeAllViews();
                        mAllTagViewList.clear();
                        if (mMineTagsList.size() <= 0) {
                            mCommonLablesLayout.setVisibility(View.GONE);
                        } else {
                            addDefaultTagView(mMineTagsList, mMineTagsContainer);
                        }
                        addDefaultTagView(mRecommendTagsList, mRecommendTagsContainer);
                        initDefaultTagsState();
                        break;

                    // Compares the trimmed text with the text before the edit. If the edit only
                    // added spaces, for example "ab" to "ab " or to "a b", the field is reset to
                    // "ab" with the cursor at the end. That reset runs the watcher again. Any
                    // other change queries the server with the raw text.
                    case MSG_WHAT_CHANGE_LABLE_TEXT:
                        String beforeStr = msg.getData().getString("beforestr");
                        String afterStr = mLableEditText.getText().toString().trim();
                        if (afterStr.equals(beforeStr) || afterStr.replace(" ", "").equals(beforeStr)) {
                            mLableEditText.setText(beforeStr);
                            mLableEditText.setSelection(beforeStr.length());
                        } else {
                            getDefaultTags(mLableEditText.getText().toString());
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Empty names are dropped here. The add itself happens later, when the handler processes the
     * message.
     */
    private void sendAddLableMessage(String tagName) {
        if (!TextUtils.isEmpty(tagName)) {
            android.os.Message msg = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putString(MSG_KEY_TAG_NAME, tagName);
            msg.setData(bundle);
            msg.what = MSG_WHAT_ADD_LABLE_FOR_EDIT;
            mHandler.sendMessage(msg);
        }
    }

    private void sendAddLableMessageForText(String tagName) {
        if (!TextUtils.isEmpty(tagName)) {
            android.os.Message msg = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putString(MSG_KEY_TAG_NAME, tagName);
            msg.setData(bundle);
            msg.what = MSG_WHAT_ADD_LABLE_FOR_TEXT;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The index is not checked here; the handler ignores negative values.
     */
    private void sendDeleLableMessage(int index) {
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_WHAT_DEL_LABLE;
        msg.arg1 = index;
        mHandler.sendMessage(msg);
    }

    /**
     * Decides by membership in mLableList rather than by the checkbox's own state. A tag not in
     * the list is checked and added; otherwise it is unchecked and removed at its list index.
     * setAllTagCheckState keeps a matching checkbox in the other row in the same state.
     */
    private View.OnClickListener mCheckBoxOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox checkBox = (CheckBox) view;
            int index = mLableList.indexOf(checkBox.getText().toString().replace(" ", ""));
            if (index < 0) {
                String tagName = checkBox.getText().toString();
                checkBox.setChecked(true);
                setAllTagCheckState(tagName, true);
                sendAddLableMessageForText(tagName);
            } else {
                checkBox.setChecked(false);
                setAllTagCheckState(checkBox.getText().toString(), false);
                sendDeleLableMessage(index);
            }
        }
    };

    /**
     * Add and cancel both clear the suggestions, hide the keyboard and send 20004 to the parent
     * with no data. The dismiss listener sends the same code with the tag list.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_labe_layout:
            case R.id.cancel_btn:
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
                inputManager.hideSoftInputFromWindow(mLableEditText.getWindowToken(), 0);
                mParentHandler.sendEmptyMessage(20004);
                break;

            // Chip click removes that tag. Event chips are disabled, so they never reach here. The
            // lookup uses the exact chip text, which is the trimmed name.
            case R.id.lable_text:
                TextView textView = (TextView) view;
                int index = mLableList.indexOf(textView.getText().toString());
                if (index >= 0) {
                    sendDeleLableMessage(index);
                    setAllTagCheckState(textView.getText().toString(), false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The text is captured on DEL key-down so key-up can tell whether the field was already empty
     * before this press. Returning false lets the field handle each key normally as well.
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        String beforeDElStr = null;

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            String str = mLableEditText.getText().toString();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        beforeDElStr = str;
                        break;
                    default:
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SPACE:
                    // Space or enter commits the current text as a tag. The handler strips spaces
                    // and clears the field.
                    case KeyEvent.KEYCODE_ENTER:
                        sendAddLableMessage(mLableEditText.getText().toString());
                        break;

                    case KeyEvent.KEYCODE_DEL:
                        // delete the last tag only when the text field was already empty
                        if (TextUtils.isEmpty(beforeDElStr) && TextUtils.isEmpty(str)
                                && mLableList.size() > 0) {
                            // Example: with list [Run, A] and events [Run], the first backspace
                            // deletes A (index 1 is not < 1), and the next one does nothing (index
                            // 0 < 1).
                            int index = mLableList.size() - 1;
                            if (index < mEventNameList.size() || index < 0) {
                            } else {
                                sendDeleLableMessage(index);
                                // The name is read before the queued delete runs, so the entry
                                // still exists here.
                                setAllTagCheckState(mLableList.get(index).toString(), false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        String beforeStr = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field clears the suggestion list.
            if (TextUtils.isEmpty(s)) {
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saves the pre-edit text, which afterTextChanged and the handler compare against.
            beforeStr = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String afterStr = s.toString();
            if (TextUtils.isEmpty(afterStr) || afterStr.length() == 0) {
                return;
            }

            // Input made only of whitespace is wiped. That setText calls the watcher again with an
            // empty string, which returns early.
            if (TextUtils.isEmpty(afterStr.trim())) {
                mLableEditText.setText("");
            } else if (!afterStr.equals(beforeStr)) {
                android.os.Message msg = new android.os.Message();
                msg.what = MSG_WHAT_CHANGE_LABLE_TEXT;
                Bundle bundle = new Bundle();
                bundle.putString("beforestr", beforeStr);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * A tapped suggestion is added as a tag, then the field and the suggestion list are cleared.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object obj = parent.getAdapter().getItem(position);
            // Ignores header or other non-entity rows that the pull-to-refresh list may report.
            if (obj != null && obj instanceof TagSearchEntity) {
                TagSearchEntity tagEntity = (TagSearchEntity) obj;
                sendAddLableMessageForText(tagEntity.tag_name);
                mLableEditText.setText("");
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
        }
    };


    /**
     * Blank input clears the field and returns false, so the handler does not record it. Otherwise
     * the field is cleared and the trimmed chip is inserted at index.
     */
    private boolean addLableViewForEdit(String text, int index) {
        boolean addOk = false;
        try {
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                addOk = false;
                mLableEditText.setText("");
                return addOk;
            }
            mLableEditText.setHint("正在输入的标签");
            mLableEditText.setText("");
            addLableViewForText(text.trim(), index);
            addOk = true;
        } catch (Exception e) {
            e.printStackTrace();
            addOk = false;
        }
        return addOk;
    }

    /**
     * Inserts a chip at index so it lines up with mLableList. Positions below
     * mEventNameList.size() get a disabled chip with its drawables removed. Any inflation or
     * insertion error is caught and reported as false.
     */
    private boolean addLableViewForText(String text, int index) {
        boolean added = false;
        try {
            String trimmed = text.trim();
            TextView textView = (TextView) ViewInflater.inflate(mContext, R.layout.photo_blog_lable_layout);
            textView.setTag(index);
            textView.setText(trimmed);
            textView.setOnClickListener(this);
            if (index < mEventNameList.size()) {
                textView.setEnabled(false);
                textView.setCompoundDrawables(null, null, null, null);
            }
            mWordWrapView.addView(textView, index);
            added = true;
        } catch (Exception e) {
            added = false;
            e.printStackTrace();
        }
        return added;
    }

    /**
     * Sets the checked state of every checkbox whose text equals str, ignoring spaces on both
     * sides. Empty str changes nothing.
     */
    private void setAllTagCheckState(String str, boolean isChecked) {
        if (!TextUtils.isEmpty(str)) {
            for (CheckBox checkBox : mAllTagViewList) {
                if (TextUtils.equals(str.replace(" ", ""), checkBox.getText().toString().replace(" ", ""))) {
                    checkBox.setChecked(isChecked);
                }
            }
        }
    }

    /**
     * Appends checked checkboxes missing from the list; their raw text is added, spaces included.
     * Then it appends the field's uncommitted text if it is new. Example: with list [A] and "bc"
     * still typed in the field, the result is [A, bc]. The same list object is returned.
     */
    private ArrayList<String> getListForDismissPopWindow() {
        for (CheckBox checkBox : mAllTagViewList) {
            if (checkBox.isChecked()) {
                String text = checkBox.getText().toString();
                int index = mLableList.indexOf(text.replace(" ", ""));
                if (index < 0) {
                    mLableList.add(text);
                }
            }
        }

        String str = mLableEditText.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            int index = mLableList.indexOf(str);
            if (index < 0) {
                mLableList.add(str);
            }
        }
        return mLableList;
    }


    private JsonResponseHandler<TagsSearchEntity> mJsonHandler = new JsonResponseHandler<TagsSearchEntity>() {
        @Nullable
        @Override
        public PageLifecycle lifecycle() {
            // Ties the request to the hosting page's lifecycle when the context provides one.
            if (mContext instanceof PageLifecycle) {
                return (PageLifecycle) mContext;
            }
            return super.lifecycle();
        }

        @Override
        public void success(@NotNull TagsSearchEntity response) {
            if (response.data != null) {
                // Replaces the mTagList reference with the response list. Later clear() calls
                // empty that list, not the one created at construction.
                mTagList = response.data;
                mTagSearchAdapter.setList(mTagList);
            } else {
                //clear
                mTagList.clear();
                mTagSearchAdapter.setList(mTagList);
            }
        }
    };

    /**
     * Issues the tag search; results arrive in mJsonHandler, which refreshes the suggestion
     * adapter.
     */
    private void getDefaultTags(String queryStr) {
        SearchHttpAgent.getSearchListRequest(1, queryStr, 4, mJsonHandler);
    }
}
