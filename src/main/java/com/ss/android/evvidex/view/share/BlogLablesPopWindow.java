/*
 * Popup for editing a post's tag list. Chosen tags appear as chips in a WordWrapView followed by
 * an input field, and checkboxes for the user's own and recommended tags are built from a
 * DefalutTagsResquest response. Callers pass the current tags and the locked event tags to
 * setTagsList. Typing followed by space or enter, checkbox clicks, chip clicks and delete on an
 * empty field all post messages to mHandler, which is where mLableList and the chip views are
 * edited, keeping both in the same order. setAllTagCheckState keeps the checkboxes in step with
 * mLableList, and on dismissal the final list, including checked boxes and leftover input, goes to
 * the parent handler.
 */
package com.ss.android.evvidex.view.share;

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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.publish.DefalutTagsResquest;
import com.ss.android.evvidex.entity.DefaultTagsEntity;
import com.ss.android.evvidex.view.WordWrapView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BlogLablesPopWindow extends PopupWindow implements Response.Listener<DefaultTagsEntity>, Response.ErrorListener, View.OnClickListener {

	/**
	 * Message codes for mHandler, each handled in a case in initHandler.
	 */
	private final int MSG_WHAT_ADD_LABLE = 301;
	private final int MSG_WHAT_DEL_LABLE = 302;
	private final int MSG_WHAT_ADD_DEFAULT_TAGE = 303;
	private final int MSG_WHAT_CHANGE_LABLE_TEXT = 304;
	private Context mContext;
	private View popupWindowView;
	private LinearLayout mRecommendTagsContainer;
	private LinearLayout mMineTagsContainer;
	private View mCommonLablesLayout;
	private WordWrapView mWordWrapView;
	private EditText mLableEditText;
	private Handler mHandler;
	private Handler mParentHandler;

	/**
	 * Every checkbox built from the fetched tags across both containers; it is cleared and
	 * refilled on each MSG_WHAT_ADD_DEFAULT_TAGE and used to toggle boxes by their text.
	 */
	private ArrayList<CheckBox> mAllTagViewList = new ArrayList<CheckBox>();

	private ArrayList<String> mLableList = new ArrayList<String>();	// 标签的待显示列表 [包括非官方自定义]
	private ArrayList<String> mEventNameList = new ArrayList<String>();	// 标签的活动列表
	private ArrayList<String> mMineTagsList = new ArrayList<String>();	//用户自己常用的标签列表
	private ArrayList<String> mRecommendTagsList = new ArrayList<String>();	//常用标签列表
	private InputMethodManager inputManager;

	/**
	 * The handler passed in receives the tag list when the popup closes; mHandler is created on
	 * the constructing thread, so queued edits run on that thread's looper.
	 */
	public BlogLablesPopWindow(Context context,Handler pParentHandler) {
		super(context);
		this.mContext = context;
		this.mParentHandler = pParentHandler;
		this.inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		initPopupWindow();
		initHandler();
	}

	public void initPopupWindow(){


		// Asks for the soft keyboard to be shown whenever the popup's window has focus.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		popupWindowView = LayoutInflater.from(mContext).inflate(R.layout.blog_lables_pop_layout, null);
		setContentView(popupWindowView);
		setAnimationStyle(R.style.PopupAnimation);

		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(false);

		popupWindowView.findViewById(R.id.cancel_btn).setOnClickListener(this);

		// The input field is inflated on its own rather than found in the popup layout, because
		// setTagsList places it inside the chip view after the chips.
		mLableEditText = (EditText)(LayoutInflater.from(mContext).inflate(R.layout.photo_publish_lab_edittext, null, false));
		mMineTagsContainer = (LinearLayout) popupWindowView.findViewById(R.id.common_lables_container);
		mCommonLablesLayout = popupWindowView.findViewById(R.id.common_lables_layout);
		mRecommendTagsContainer = (LinearLayout) popupWindowView.findViewById(R.id.recommend_lables_container);
		mWordWrapView = (WordWrapView)popupWindowView.findViewById(R.id.tags_view);
		mLableEditText.addTextChangedListener(mTextWatcher);
		mLableEditText.setOnKeyListener(mOnKeyListener);

		// Tapping empty space among the chips focuses the input field and raises the keyboard.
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
				// Dismissal, whatever causes it, sends what 20004 with the merged tag list stored
				// under the key taglist.
				Message msg=new Message();
				msg.what=20004;
				Bundle bundle = new Bundle();
				ArrayList<String> pTagNameList = getListForDismissPopWindow();
				bundle.putStringArrayList("taglist", pTagNameList);
				msg.setData(bundle);
				mParentHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * 设置LabelView标签的显示列表和活动列表
	 *
	 * @param pLableList 标签的显示列表 [包括非官方自定义]
	 * @param pEventNameList 标签的活动列表
	 */
	public void setTagsList(ArrayList<String> pLableList,
                            ArrayList<String> pEventNameList) {
		mEventNameList = pEventNameList;
		mLableList = pLableList;
		// If checkboxes exist from an earlier fetch, only their checks are synced; otherwise the
		// tags are fetched, and the handler syncs the checks once the boxes are built.
		if (mAllTagViewList.size() > 0) {
			initDefaultTagsState();
		} else {
			getDefaultTags();
		}
		// Chips are rebuilt in list order and the input is appended last, so view index i matches
		// mLableList index i, which MSG_WHAT_DEL_LABLE relies on when it removes both by one
		// index.
		mWordWrapView.removeAllViews();
		int size = mLableList.size();
		for (int i = 0; i < size; i++) {
			String tagName = mLableList.get(i);
			this.addLableView(tagName, i);
		}
		mWordWrapView.addView(mLableEditText);
		mLableEditText.addTextChangedListener(mTextWatcher);
		mLableEditText.setOnKeyListener(mOnKeyListener);
		mLableEditText.setFocusableInTouchMode(true);
		mLableEditText.setFocusable(true);
		mLableEditText.requestFocus();
		inputManager.showSoftInput(mLableEditText, 0);
	}

	/**
	 * 设置默认标签选中状态
	 */
	private void initDefaultTagsState(){

		// With no chosen tags, nothing changes. Otherwise matching boxes are checked, and
		// non-matching boxes are unchecked.
		if(mLableList.size() > 0){
			Iterator<CheckBox> iterator = mAllTagViewList.iterator();
			boolean checkState = true;
			while(iterator.hasNext()){
				CheckBox checkBox = iterator.next();
				int indexof = mLableList.indexOf(checkBox.getText());
				if(indexof >= 0){
					checkState = true;
					checkBox.setChecked(checkState);
				}else{
					checkState = false;
					checkBox.setChecked(checkState);
				}
			}
		}
	}

	public void initHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case MSG_WHAT_ADD_LABLE:
						// Every space is removed, so typing "a b" yields the tag "ab", and the
						// duplicate check runs on that stripped text.
						String text = mLableEditText.getText().toString().replace(" ", "");//去掉中间的空格。trim()只能去掉两端的空格
						if(!mLableList.contains(text.trim())){
							// Inserting at mLableList.size() puts the chip just before the input:
							// for list [a, b] with views [a, b, input], adding cd gives [a, b, cd,
							// input]. Text that addLableView rejects is not added to the list.
							boolean addOk = addLableView(text,mLableList.size());
							if(addOk){
								mLableList.add(text);
							}
							mLableEditText.requestFocus();
						}
						break;
					case MSG_WHAT_CHANGE_LABLE_TEXT:
						Bundle data = msg.getData();
						String beforeStr = data.getString("beforestr");
						String afterStr = mLableEditText.getText().toString().trim();
						// Undoes an edit that only added spaces: if the trimmed text, or the
						// trimmed text without its inner spaces, equals the earlier text, the
						// earlier text is restored and the cursor moves to its end.
						if(afterStr.equals(beforeStr) || afterStr.replace(" ", "").equals(beforeStr)){
							mLableEditText.setText(beforeStr);
							mLableEditText.setSelection(beforeStr.length());
						}
						break;
					case MSG_WHAT_DEL_LABLE:
						// arg1 is the shared index into mLableList and the chip views; a negative
						// value skips removal and only refreshes the hint and focus.
						if (msg.arg1 >= 0){
							//可以去掉标签，就删除页面标签
							mWordWrapView.removeViewAt(msg.arg1);//只删除索引为msg.arg1位置的view,不是整个viewgroup
							mLableList.remove(msg.arg1);
						}
						if(mLableList.size() <= 0){
							mLableEditText.setHint(mContext.getString(R.string.create_blog_new_lable_tip));
						}
						mLableEditText.requestFocus();
						break;
					case MSG_WHAT_ADD_DEFAULT_TAGE:
						// Runs after a successful fetch: both containers and mAllTagViewList are
						// rebuilt from scratch, the own-tags section is hidden when there are
						// none, and the checks are then synced with mLableList.
						mMineTagsContainer.removeAllViews();
						mRecommendTagsContainer.removeAllViews();
						mAllTagViewList.clear();
						if (mMineTagsList.size()<=0) {
							mCommonLablesLayout.setVisibility(View.GONE);
						} else {
							addDefaultTagView(mMineTagsList,mMineTagsContainer);
						}
						addDefaultTagView(mRecommendTagsList,mRecommendTagsContainer);
						initDefaultTagsState();
						break;
				}
			}
		};
	}

	/**
	 * 本地常用default推荐 self 标签
	 */
	public void addDefaultTagView(ArrayList<String> tags, LinearLayout pTagsContainer){
		if(tags == null || pTagsContainer == null) {
			return;
		}
		// An empty string gets no box, and its inflated view is dropped. Each added box has its
		// drawables cleared and a right margin of text_margin_8.
		pTagsContainer.removeAllViews();
		Iterator<String> iterator = tags.iterator();
		while(iterator.hasNext()){
			CheckBox lableCheckBox = (CheckBox) ViewInflater.inflate(mContext,R.layout.photo_blog_default_lable_layout);
			String text= iterator.next();
			if(!TextUtils.isEmpty(text)){
				lableCheckBox.setText(text);
				lableCheckBox.setOnClickListener(mCheckBoxOnClickListener);
				lableCheckBox.setCompoundDrawables(null, null, null, null);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
				pTagsContainer.addView(lableCheckBox, lp);
				mAllTagViewList.add(lableCheckBox);
			}
		}
	}

	private boolean addLableView(String text,int index){
		/**在列表的指定位置插入标签*/
		boolean addOk = false;
		try{
			// Empty or all-space text is cleared from the input and reported as not added.
			if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
				mLableEditText.setText("");
				return addOk;
			}
			mLableEditText.setHint("正在输入的标签");
			mLableEditText.setText("");
			text = text.trim();
			TextView textView = (TextView)ViewInflater.inflate(mContext,R.layout.photo_blog_lable_layout);
			// The view tag holds the insert index, but removal finds the chip by its text instead.
			textView.setTag(index);
			textView.setText(text);
			textView.setOnClickListener(this);
			// Positions below the event list size hold event tags: the chip is disabled so clicks
			// can't remove it, and its drawables are cleared.
			if(index < mEventNameList.size()){
				textView.setEnabled(false);
				textView.setCompoundDrawables(null, null, null, null);
			}
			// Any exception thrown in this block is printed, and the method then returns false.
			mWordWrapView.addView(textView, index);
			addOk = true;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return addOk;
	}

	private View.OnClickListener mCheckBoxOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox checkBox = (CheckBox)v;
			// If the box's text is not in mLableList, the box is being selected and the text is
			// put into the input first, because MSG_WHAT_ADD_LABLE reads the input when it runs.
			// Otherwise the chip is removed at its list index, and boxes with the same text in
			// both containers are toggled together.
			int indexof = mLableList.indexOf(checkBox.getText().toString());
			if(indexof < 0){
				checkBox.setChecked(true);
				setAllTagCheckState(checkBox.getText().toString(),true);
				mLableEditText.setText(checkBox.getText());				
				mHandler.sendEmptyMessage(MSG_WHAT_ADD_LABLE);

			}else{
				checkBox.setChecked(false);
				setAllTagCheckState(checkBox.getText().toString(),false);
				Message msg = new Message();
				msg.what = MSG_WHAT_DEL_LABLE;
				msg.arg1 = indexof;
				mHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * Acts on key release, except delete, which acts on key press before the edit text handles
	 * it. Returning false lets the edit text still handle the key.
	 */
	private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

		@Override 
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			String text = mLableEditText.getText().toString();
			if(keyCode == KeyEvent.KEYCODE_DEL ? event.getAction() == KeyEvent.ACTION_DOWN : event.getAction() == KeyEvent.ACTION_UP){
				switch(keyCode){
					case KeyEvent.KEYCODE_DEL:
						// Delete on an empty field removes the last chip unless its index is below
						// mEventNameList.size(). With 2 event tags, the list [e1, e2, x] allows
						// index 2 to be removed, while [e1, e2] blocks index 1.
						if(TextUtils.isEmpty(text) && mLableList.size() > 0){
							int index = mLableList.size() - 1;
							if(index >= mEventNameList.size() && index >= 0){
								//可以去掉标签，就删除页面标签
								Message msg = new Message();
								msg.what = MSG_WHAT_DEL_LABLE;
								msg.arg1 = index;
								mHandler.sendMessage(msg);
								// The removal is only queued, so mLableList.get(index) still
								// returns the tag here, which is needed to uncheck its boxes.
								setAllTagCheckState(mLableList.get(index).toString(), false);
							}
						}
						break;
					case KeyEvent.KEYCODE_SPACE:
					case KeyEvent.KEYCODE_ENTER:
						// Space or enter turns the current input into a chip.
						mHandler.sendEmptyMessage(MSG_WHAT_ADD_LABLE);
						break;
				}
			}
			return false;
		}
	};

	private	TextWatcher mTextWatcher = new TextWatcher() {
		// Text before the current edit, kept so that afterTextChanged can post it for comparison.
		String beforeStr;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeStr = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String afterStr = s.toString();
			if(TextUtils.isEmpty(afterStr) || afterStr.length() == 0){
				return;
			}
			// Input made only of spaces is wiped; any other change posts the earlier text so the
			// handler can undo an edit that only added spaces.
			if(TextUtils.isEmpty(afterStr.trim())){
				mLableEditText.setText("");
			}else if(!afterStr.equals(beforeStr)){
				Message msg = new Message();
				msg.what = MSG_WHAT_CHANGE_LABLE_TEXT;
				Bundle data = new Bundle();
				data.putString("beforestr", beforeStr);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_btn:	//选择标签 完成按钮
				// The done button sends the same code as dismissal, but without the tag list
				// bundle.
				mParentHandler.sendEmptyMessage(20004);
				break;
			case R.id.lable_text:	//点击标签 删除标签，取消之前选中的标签
				TextView textView = (TextView) v;
				// The chip is found by its text; event chips are disabled, so taps on them are not
				// delivered as clicks.
				int indexof = mLableList.indexOf(textView.getText().toString());
				if(indexof >= 0){
					//可以去掉标签，就删除页面标签
					Message msg = new Message();
					msg.what = MSG_WHAT_DEL_LABLE;
					msg.arg1 = indexof;
					mHandler.sendMessage(msg);
					setAllTagCheckState(textView.getText().toString(),false);
				}
				break;
			default:
				break;
		}
	}

	/**全部设置默认LabelView的状态[包括：用户常用tag]*/
	private void setAllTagCheckState(String pStr,boolean isChecked){
		if (TextUtils.isEmpty(pStr)) {
			return;
		}
		// Every box whose text equals pStr is set, so the same tag in both containers changes
		// together.
		for(CheckBox tempCheckBox : mAllTagViewList){
			if(TextUtils.equals(pStr, tempCheckBox.getText())){
				tempCheckBox.setChecked(isChecked);
			}
		}
	}

	@Override
	public void onResponse(DefaultTagsEntity response) {
		// Only a result of SUCCESS replaces the cached lists; the views are then built when
		// mHandler handles the message.
		if(response != null && "SUCCESS".equals(response.result)){
			mMineTagsList.clear();
			mRecommendTagsList.clear();
			Collections.addAll(mMineTagsList, response.mine);
			Collections.addAll(mRecommendTagsList, response.recommend);
			mHandler.sendEmptyMessage(MSG_WHAT_ADD_DEFAULT_TAGE);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

	private void getDefaultTags(){
		// Sent with no parameters; this popup receives both the response callback and the error
		// callback.
		Map<String,String> userParams = new HashMap<String,String>();
		DefalutTagsResquest tagsResquest = new DefalutTagsResquest(userParams,this,this);
		tagsResquest.submit();
	}

	/**
	 * Changes and returns mLableList itself: checked boxes and leftover input not already in the
	 * list are appended to it.
	 */
	private ArrayList<String> getListForDismissPopWindow(){
		/**将选中的默认标签和输入框的里的文字加入tag里面*/
		Iterator<CheckBox> allIterator = mAllTagViewList.iterator();
		while(allIterator.hasNext()){
			CheckBox checkBox = allIterator.next();
			if(checkBox.isChecked()){
				String checkText = checkBox.getText().toString();
				int indexof = mLableList.indexOf(checkText);
				if(indexof < 0){
					mLableList.add(checkText);
				}
			}

		}
		// Leftover input is added exactly as typed, without the space removal applied to chips.
		String editStr = mLableEditText.getText().toString();
		if(!TextUtils.isEmpty(editStr)){
			int indexof = mLableList.indexOf(editStr);
			if(indexof < 0){
				mLableList.add(editStr);
			}
		}
		return mLableList;
	}
}
