/*
 * Edits an existing photo blog post: it shows the post's photos in a draggable grid, its title and
 * description in text fields, and its tags as clickable labels. The post arrives as the "data"
 * extra, and photos picked in the album or changed in the photo editor come back through
 * onNewIntent. Saving runs a fixed chain of steps through mHandler and handleMsg. First a PUT
 * check-params request goes out. On SUCCESS the code either uploads newly picked local photos
 * through EditUploadService or goes straight to the edit request. A successful edit is broadcast
 * locally and the activity finishes. The shared state is the all-photos list, the new-local-photos
 * list and the tag lists, which handlers and click paths change in place.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.EditBlogResultEntity;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.BaseResquest;
import com.ss.android.evvidex.service.EditUploadService;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.DragGrid;
import com.ss.android.evvidex.view.share.BlogLablesPopWindow;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.ui.tools.ViewInflater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own Volley listener for the check request, its own click listener for the
 * buttons, labels and photo close icons, and the target of its WeakHandler.
 */
public class EditBlogActivity extends BaseActivity implements Response.Listener<BaseEntity>, Response.ErrorListener,
	PopWindowContainerView.Callback, WeakHandler.IHandler, View.OnClickListener,
	EditBlogAdapter.Callback{

	/**
	 * Message codes posted to mHandler and dispatched by the switch in handleMsg.
	 */
	private final int MSG_WHAT_DEL_PHOTO = 1001;
	private final int MSG_WHAT_TIMEOUT = 1002;
	private final int MSG_WHAT_ADD_LABLE = 1003;
	private final int MSG_WHAT_HIDE_LABLE_LAYOUT = 1004;
	private final int MSG_WHAT_CREATE_BLOG = 1005;
	private final int MSG_WHAT_DEL_LABLE = 1006;
	private final int MSG_WHAT_UPLOAD_SUCCESS = 1007;
	private final int MSG_WHAT_UPLOAD_FAILED = 1008;
	private final int MSG_WHAT_EDIT_SUCCESS = 1009;
	private final int MSG_WHAT_CHECK_PARAMS = 1010;

	/**
	 * Values of PhotoSelectedPram.from: loadData branches on photo_add and photo_edit, and this
	 * screen stamps blog_edit on what it sends out.
	 */
	private final String TYPE_FROME_BLOG_EDIT = "blog_edit";
	private final String TYPE_FROME_PHOTO_EDIT = "photo_edit";
	private final String TYPE_FROME_PHOTO_ADD = "photo_add";
	/**
	 * Built with this activity as the IHandler, so posted messages end up in handleMsg.
	 */
	protected WeakHandler mHandler = new WeakHandler(this);
	private DragGrid mGridView;
	private View mHeaderView;
	private View mUpdateLoadingView;
	private TextView mLeftBtn, mRightBtn;
	private EditText mTitleView, mDescView;
	/**
	 * True while one of this screen's confirmation dialogs is up; onBackPressed ignores back
	 * presses while it is set.
	 */
	protected boolean mIsShow = false;
	private LinearLayout lablesView = null;
	/**
	 * Tag texts in the same order as the child views of lablesView, so index i names both the tag
	 * and its label view; deletion and the popup rebuild rely on this.
	 */
	private ArrayList<String> mLableList = new ArrayList<>();
	/**
	 * Event tags of the post; they fill the first positions of mLableList, and labels at those
	 * positions are disabled so they cannot be removed.
	 */
	private ArrayList<String> mEventNameList = new ArrayList<>();

	private EditBlogAdapter mSelectedPhotoListAdapter;
	private PopupWindow mPopupWindow;
	/**
	 * Photos newly picked from the local album in this session; while it is non-empty, saving
	 * needs an upload and leaving asks for confirmation.
	 */
	private PhotoSelectedPram mLocalPhotoSelectedPram;
	/**
	 * Every photo shown in the grid, existing ones plus new ones; the adapter and
	 * postCreatePicBlog read this list.
	 */
	private PhotoSelectedPram mAllPhotoSelectedPram;
	private PopWindowContainerView mPopContainerView;
	private EditUploadService mEditUploadService = null;
	/**
	 * Set once the user confirms leaving, so upload results that arrive afterwards are ignored.
	 */
	private boolean mCancleEdit = false;
	private int screenHeight;
	private int keyHeight;
	private Intent mEditIntent;
	private PicBlogEntity mPicBlogEntity;
	/**
	 * Once the upload service binds, a result listener is registered on it; both outcomes are
	 * passed to mHandler, so the UI work runs in handleMsg and not inside the service callback.
	 */
	public ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			mEditUploadService = null;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			mEditUploadService = ((EditUploadService.MyBinder) service).getService();
			mEditUploadService.setOnSuccessListener(new EditUploadService.OnSuccessListener() {
				public void onSuccesssListener(boolean isSuccess, List<PhotoUpImageItem> pSelectedPhotoList, String text) {
					if(isSuccess){
						// The service's returned list replaces the photo list, and
						// postCreatePicBlog reads the image upload ids from it.
						mAllPhotoSelectedPram.selececPhotoList = pSelectedPhotoList;
						mHandler.sendEmptyMessage(MSG_WHAT_UPLOAD_SUCCESS);
					}else{
						Message msg = new Message();
						msg.what = MSG_WHAT_UPLOAD_FAILED;
						Bundle bundle = new Bundle();
						// handleMsg reads the failure text back under this same key.
						bundle.putString("error", text);
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}
			});

		}
	};
	@Override
	protected int getViewLayout() {
		return R.layout.activity_edit_blog;
	}
	@Override
	public void handleMsg(Message msg) {
		switch (msg.what){
			case MSG_WHAT_DEL_PHOTO:
				// Refresh the grid from the shrunken list, and turn Save off once no photo is
				// left.
				mSelectedPhotoListAdapter.setListDate(mAllPhotoSelectedPram.selececPhotoList);
				if(mAllPhotoSelectedPram.selececPhotoList.size() <= 0){
					mRightBtn.setEnabled(false);
				}
				break;
			case MSG_WHAT_CREATE_BLOG: {
				// Reached only after the server accepted the check request; the clone gets the
				// current photos and tags, and a null clone does nothing.
				PicBlogEntity picBlogEntity = mPicBlogEntity.clone();
				if(picBlogEntity != null){
					picBlogEntity.mSelectedPhotoList.clear();
					picBlogEntity.mSelectedPhotoList.addAll(mAllPhotoSelectedPram.selececPhotoList);
					picBlogEntity.tags = mLableList;
					mUpdateLoadingView.setVisibility(View.VISIBLE);

					// New local photos must be uploaded by the service before the post is edited
					if(mLocalPhotoSelectedPram.selececPhotoList.size() > 0){
						// The copy goes to the service as the "data" extra; startService keeps it
						// running on its own, and bindService delivers the result through conn.
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", picBlogEntity);
						mEditIntent.putExtras(bundle);
						startService(mEditIntent);
						bindService(mEditIntent, conn, BIND_AUTO_CREATE);
					}else{
						postCreatePicBlog();
					}
				}
				break;
			}
			case MSG_WHAT_DEL_LABLE:
				// arg1 is the tag's index from onClick; the view and the tag at the same index are
				// removed together so both lists stay aligned.
				if(msg.arg1 >= 0){
					lablesView.removeViewAt(msg.arg1);
					mLableList.remove(msg.arg1);
				}
				break;
			case MSG_WHAT_UPLOAD_SUCCESS:
				if(!mCancleEdit) {
					postCreatePicBlog();
				}
				break;
			case MSG_WHAT_UPLOAD_FAILED:
				if(!mCancleEdit) {
					mUpdateLoadingView.setVisibility(View.GONE);
					// Default failure text, replaced by the service's message when that message is
					// non-empty.
					String errorStr = "编辑失败";
					final Bundle bundle = msg.getData();
					if (bundle != null) {
						final String text = bundle.getString("error");
						if (!TextUtils.isEmpty(text)) {
							errorStr = text;
						}
					}
					ToastUtils.showToast(this, errorStr);
				}
				break;
			case MSG_WHAT_EDIT_SUCCESS:
				// Notify listeners with the returned post before finish() closes the screen.
				ToastUtils.showToast(this, "编辑完成");
				sendBroadcastUpdateSuccess(msg.getData());
				finish();
				break;
			case MSG_WHAT_CHECK_PARAMS:
				// Copy the form into mPicBlogEntity first, because both the check request and
				// later postCreatePicBlog build their parameters from it.
				mPicBlogEntity.type = "multi-photo";
				mPicBlogEntity.title = mTitleView.getText().toString();
				mPicBlogEntity.description = mDescView.getText().toString();
				mPicBlogEntity.tags = mLableList;
				putCheckParams(mPicBlogEntity);
				break;
			// Result of the tag popup: a "taglist" bundle replaces mLableList, and every label is
			// rebuilt at its index, with the first mEventNameList.size() labels disabled and
			// stripped of their icons, as in addLableView.
			case 20004:
				mPopContainerView.dismissWindowContainer();
				Bundle bundle = msg.getData();
				if (bundle != null) {
					ArrayList<String> tagList = bundle.getStringArrayList("taglist");
					if(tagList != null){
						mLableList = tagList;
						int size = mLableList.size();
						lablesView.removeAllViews();
						for (int i = 0; i < size; i++) {
							TextView lable_text = (TextView) ViewInflater.inflate(this, R.layout.photo_blog_lable_layout);
							lable_text.setText(mLableList.get(i));
							lable_text.setOnClickListener(this);
							if(i < mEventNameList.size()){
								lable_text.setEnabled(false);
								lable_text.setCompoundDrawables(null, null, null, null);
							}
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
							lablesView.addView(lable_text, i, lp);
						}
					}
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		screenHeight = UIUtils.getScreenHeight(this);
		keyHeight = screenHeight / 3;	//弹起高度为屏幕高度的1/3
		// Both photo holders need their lists before loadData fills them.
		mAllPhotoSelectedPram = new PhotoSelectedPram();
		mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
		mAllPhotoSelectedPram.selececPhotoList = new ArrayList<>();
		mLocalPhotoSelectedPram = new PhotoSelectedPram();
		mLocalPhotoSelectedPram.selececPhotoList = new ArrayList<>();
		// The same intent is used to start, bind and stop the upload service.
		mEditIntent = new Intent(this, EditUploadService.class);
		loadData(getIntent());
		mLeftBtn = (TextView) findViewById(R.id.left_btn);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		// Save starts enabled only when the post came with at least one photo.
		if(mAllPhotoSelectedPram.selececPhotoList.size() > 0){
			mRightBtn.setEnabled(true);
		}
		findViewById(R.id.add_labe_btn).setOnClickListener(this);
		lablesView = (LinearLayout) findViewById(R.id.lables_view);
		mGridView = (DragGrid) findViewById(R.id.publish_gridview);
		mHeaderView = findViewById(R.id.content);

		mTitleView = (EditText) mHeaderView.findViewById(R.id.publish_titile);
		mDescView = (EditText) mHeaderView.findViewById(R.id.publish_desc);
		init();
	}

	/**
	 * The extra is either a PicBlogEntity (first open) or a PhotoSelectedPram coming back from the
	 * album or the editor. photo_add rebuilds the list as the post's photos followed by the new
	 * local ones and adopts the new holder, so mPicBlogEntity must already have been loaded by an
	 * earlier intent. photo_edit adopts the edited list object itself.
	 */
	private void loadData(Intent intent){
		mAllPhotoSelectedPram.selececPhotoList.clear();
		Serializable obj = intent.getExtras().getSerializable("data");
		if(obj instanceof PicBlogEntity){
			mPicBlogEntity = (PicBlogEntity)obj;
			mAllPhotoSelectedPram.selececPhotoList.addAll(mPicBlogEntity.mSelectedPhotoList);
		}
		if(obj instanceof  PhotoSelectedPram){
			PhotoSelectedPram obj1 = (PhotoSelectedPram)obj;
			if(TYPE_FROME_PHOTO_ADD.equals(obj1.from)){
				mLocalPhotoSelectedPram = obj1;
				mAllPhotoSelectedPram.selececPhotoList.addAll(mPicBlogEntity.mSelectedPhotoList);
				mAllPhotoSelectedPram.selececPhotoList.addAll(mLocalPhotoSelectedPram.selececPhotoList);
			}else if(TYPE_FROME_PHOTO_EDIT.equals(obj1.from)){
				mAllPhotoSelectedPram.selececPhotoList =  obj1.selececPhotoList;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		loadData(intent);
		// The reloaded list may be a new object, so it is handed to the adapter again.
		mSelectedPhotoListAdapter.setListDate(mAllPhotoSelectedPram.selececPhotoList);
		if(mAllPhotoSelectedPram.selececPhotoList.size() >= 0){
			mRightBtn.setEnabled(true);
		}
	}

	/**
	 * Binds the adapter to the shared photo list, fills the text fields from the post, builds the
	 * tag labels, and lays the popup container over the content.
	 */
	private void init() {
		mLeftBtn.setOnClickListener(this);
		mRightBtn.setOnClickListener(this);
		mSelectedPhotoListAdapter = new EditBlogAdapter(this, mAllPhotoSelectedPram.selececPhotoList, this);
		mGridView.setAdapter(mSelectedPhotoListAdapter);

		mTitleView.setText(mPicBlogEntity.title);
		mDescView.setText(mPicBlogEntity.description);

		List<String> tagList = mPicBlogEntity.tags;
		List<String> eventList = mPicBlogEntity.event_tags;
		// Tags are rebuilt only when both lists exist; for example, tags [a, b, c] with events [b]
		// give allList [b, a, c], where b is disabled and a and c are removable.
		if(tagList != null && eventList != null){
			List<String> allList = new ArrayList<>();
			List<String> tagOnlyList = new ArrayList<>();
			// Event tags come first, followed by the tags that are not event tags
			if(eventList.size() > 0){
				mEventNameList.addAll(eventList);
				for(String tagName : tagList){
					boolean has = false;
					for(String eventName : eventList){
						if(TextUtils.equals(tagName, eventName)){
							has = true;
							break;
						}
					}
					if(!has){
						tagOnlyList.add(tagName);
					}
				}
				allList.addAll(mEventNameList);
				allList.addAll(tagOnlyList);
			}else{
				allList.addAll(tagList);
			}
			mPicBlogEntity.tags = allList;
			// Each label is appended at index mLableList.size(), and the tag is recorded only if a
			// view was really added, so skipped blanks or duplicates never put the list out of
			// step.
			for(String tagName : allList){
				if(addLableView(tagName, mLableList.size())){
					mLableList.add(tagName);
				}
			}
		}
		mHandler.sendEmptyMessage(MSG_WHAT_HIDE_LABLE_LAYOUT);
		mUpdateLoadingView = findViewById(R.id.update_layout);
		mPopContainerView = new PopWindowContainerView(this);
		mPopContainerView.setCallBack(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The container fills the whole window so the popup can cover the form.
		addContentView(mPopContainerView, lp);
		onItemClick();
	}

	/**
	 * Returns true only when a label view was inserted at index; blank text, text whose trimmed
	 * form is already a tag, and any exception all give false.
	 */
	private boolean addLableView(String text, int index){
		boolean addOk = false;
		try {
			if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
				return addOk;
			}
			if (mLableList.contains(text.trim())) {
				return addOk;
			}
			View blogLablesView = ViewInflater.inflate(this, R.layout.photo_blog_lable_layout);
			TextView lable_text = (TextView) blogLablesView.findViewById(R.id.lable_text);
			lable_text.setText(text);
			lable_text.setOnClickListener(this);
			// Event tags cannot be removed
			if(index < mEventNameList.size()){
				lable_text.setEnabled(false);
				lable_text.setCompoundDrawables(null, null, null, null);
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
			lablesView.addView(lable_text, index, lp);
			addOk = true;
		}catch (Exception e){
			e.printStackTrace();
		}
		return addOk;
	}

	@Override
	protected void fristLoad() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				showDialog();
				break;
			case R.id.right_btn:
				if(Utils.isConnected(this)) {
					if(!Utils.isWIFI(this) && mLocalPhotoSelectedPram.selececPhotoList.size() > 0){
						showDialogConfirmUpLoad();
					}else {
						mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
					}
				}else{
					ToastUtils.showToastDefault(this, "没有网络连接...");
				}
				break;
			case R.id.add_labe_btn:
				mHeaderView.setFocusable(true);
				mHeaderView.setFocusableInTouchMode(true);
				mHeaderView.requestFocus();
				// The tag popup (type 10003) is created once and reused; mHandler goes with it,
				// and case 20004 in handleMsg applies a returned "taglist".
				if(mPopupWindow == null || !(mPopupWindow instanceof BlogLablesPopWindow)) {
					mPopContainerView.setPopWindowType(10003, mHandler);
					mPopupWindow = mPopContainerView.getPopupWindow();
				}
				if(mPopupWindow instanceof BlogLablesPopWindow) {
					((BlogLablesPopWindow) mPopupWindow).setTagsList(mLableList, mEventNameList);
					mPopContainerView.showWindowContainer();
				}
				break;
			case R.id.cancel_btn:
				mPopContainerView.dismissWindowContainer();
				break;
			case R.id.lable_text: {
				TextView textView = (TextView) v;
				// Clicking a label deletes its tag; disabled event labels get no clicks, and the
				// index is found by the label's text.
				int index = mLableList.indexOf(textView.getText().toString());
				if (index >= 0) {
					Message msg = new Message();
					msg.what = MSG_WHAT_DEL_LABLE;
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
				break;
			}
			case R.id.photo_close:
				// The close icon's tag holds the grid position; the item is removed from the
				// adapter and from all three lists, so it is neither uploaded nor sent.
				int postion = (Integer) v.getTag();
				PhotoUpImageItem item = mSelectedPhotoListAdapter.getItem(postion);
				if(item != null) {
					mSelectedPhotoListAdapter.setRemove(postion);
					mAllPhotoSelectedPram.selececPhotoList.remove(item);
					mPicBlogEntity.mSelectedPhotoList.remove(item);
					mLocalPhotoSelectedPram.selececPhotoList.remove(item);
					Message msg = new Message();
					msg.what = MSG_WHAT_DEL_PHOTO;
					msg.arg1 = mAllPhotoSelectedPram.selececPhotoList.size();
					mHandler.sendMessage(msg);
				}
				break;
		}
	}
	private void onItemClick() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell right after the last photo opens the album; for example, with 3 photos,
				// positions 0 to 2 open the photo editor and position 3 adds photos.
				if(position == mAllPhotoSelectedPram.selececPhotoList.size()){//图片添加
					mLocalPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
					IntentUtils.startPhotoAlbumsActivity(EditBlogActivity.this, mLocalPhotoSelectedPram, mReferer);
					overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
				}else{
					mAllPhotoSelectedPram.position = position;
					mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_EDIT;
					IntentUtils.startPhotoEditActivity(EditBlogActivity.this, mAllPhotoSelectedPram, mReferer);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}
			}
		});
	}

	private void showDialogConfirmUpLoad(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setMessage("非WIFI网络，是否继续上传？");
		// The positive button carries the cancel label and only closes the dialog; the negative
		// button carries the confirm label and continues the save.
		alertDialogBuilder.setPositiveButton(R.string.ss_cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				mIsShow = false;
				dialog.dismiss();
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.ss_confirm, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) {
				mIsShow = false;
				mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
				dialog.dismiss();
			}
		});
		mIsShow = true;
		alertDialogBuilder.show();
	}

	private void showDialog(){
		// Exit needs confirmation when new local photos exist, or when a text field is non-empty
		// and its equals check against the post's stored text fails; otherwise the screen closes
		// right away.
		if(mLocalPhotoSelectedPram.selececPhotoList.size() > 0 || (!TextUtils.isEmpty(mTitleView.getText()) && !mTitleView.getText().equals(mPicBlogEntity.title))
				|| (!TextUtils.isEmpty(mDescView.getText()) && !mDescView.getText().equals(mPicBlogEntity.description))) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setMessage("退出此次编辑？");
			alertDialogBuilder.setPositiveButton(R.string.ss_cancel, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					mIsShow = false;
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setNegativeButton(R.string.ss_out, new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					mIsShow = false;
					// Marks the edit as abandoned so any upload callback still in flight changes
					// nothing.
					mCancleEdit = true;
					finish();
				}
			});
			// The dialog is not shown on an activity that is already finishing.
			if(!EditBlogActivity.this.isFinishing()) {
				mIsShow = true;
				alertDialogBuilder.show();
			}
		}else{
			// Calls the base implementation directly, skipping this class's override so the check
			// does not run again.
			super.onBackPressed();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mEditUploadService is non-null only after onServiceConnected, so the unbind and stop
		// happen only if binding went through.
		if(mEditUploadService != null) {
			unbindService(conn);
			if (mEditIntent != null) {
				mEditUploadService.stopService(mEditIntent);
			}
		}
		mIsShow = false;
	}
	@Override
	public void onBackPressed() {
		// A back press while a dialog is up is swallowed; otherwise it goes through the exit
		// check.
		if(!mIsShow) {
			showDialog();
		}
	}


	@Override
	public void onResponse(BaseEntity data) {
		if (data == null){
			return;
		}

		if ("SUCCESS".equalsIgnoreCase(data.result)){
			mHandler.sendEmptyMessage(MSG_WHAT_CREATE_BLOG);
		}else{
			ToastUtils.showToast(this, data.message, 1000);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		mUpdateLoadingView.setVisibility(View.GONE);
		ToastUtils.showToast(this, "编辑失败");

	}

	/**
	 * Tags are sent as indexed keys; for example, [b, a] gives tags[0]=b and tags[1]=a.
	 */
	private void putCheckParams(PicBlogEntity picBlogEntity){
		Map<String, String> params = new HashMap<>();
		params.put("source", "edit");
		params.put("post_id", picBlogEntity.post_id);
		params.put("site_id", AppUtil.getAccountIdentity());
		params.put("type", picBlogEntity.type);
		params.put("title", picBlogEntity.title);
		params.put("content", picBlogEntity.description);
		int length = picBlogEntity.tags.size();
		for(int j = 0; j < length; j++){
			params.put("tags[" + j + "]" , picBlogEntity.tags.get(j));
		}
		new BaseResquest(Request.Method.PUT, Urls.TC_USER_POST_CHECK_PARAMS, params, this, this).submit();
	}

	/**
	 * Builds the edit form from mPicBlogEntity's fields, as set in the check step, and from the
	 * photos' upload ids; it runs after the check succeeds, or after the service's upload
	 * succeeds.
	 */
	private void postCreatePicBlog() {
		Map<String, String> params = new HashMap<>();
		params.put("site_id", AppUtil.getAccountIdentity());
		params.put("type", mPicBlogEntity.type);
		params.put("title", mPicBlogEntity.title);
		params.put("content", mPicBlogEntity.description);
		int imageCount = 0;
		if ((mAllPhotoSelectedPram.selececPhotoList != null)) {
			int length = mAllPhotoSelectedPram.selececPhotoList.size();
			for (int i = 0; i < length; i++) {
				String image_id = mAllPhotoSelectedPram.selececPhotoList.get(i).getImgUploadId();
				// For multi-photo posts a photo without an upload id is skipped, but i still
				// advances, so keys can have gaps: ids [x, "", y] give images[0] and images[2] and
				// an imageCount of 2.
				if(TextUtils.isEmpty(image_id) && "multi-photo".equals(mPicBlogEntity.type)){
					continue;
				}
				params.put("images[" + i + "][" + "img_id" + "]", image_id);
				String image_desc = mAllPhotoSelectedPram.selececPhotoList.get(i).getDescription();
				if (!TextUtils.isEmpty(image_desc)) {
					params.put("images[" + i + "][" + "description" + "]", image_desc);
				}
				imageCount++;
			}
		}
		// A multi-photo post with no uploaded image is not sent.
		if(imageCount == 0 && "multi-photo".equals(mPicBlogEntity.type)){
			ToastUtils.showToast(this, "图片为空，请重新上传！", 1000);
			return;
		}
		int length = mPicBlogEntity.tags.size();
		for(int j = 0; j < length; j++){
			params.put("tags[" + j + "]" , mPicBlogEntity.tags.get(j));
		}

		// The post id is filled into the edit URL format.
		String userUrl = String.format(Urls.TC_USER_EDIT_POST, mPicBlogEntity.post_id);
		new EditBlogResquest(userUrl, params, mEditBlogListener, this).submit();
	}

	/**
	 * On SUCCESS, MSG_WHAT_EDIT_SUCCESS is posted 100 ms later with the returned post under
	 * "data"; any other result shows the server's message.
	 */
	private Response.Listener<EditBlogResultEntity> mEditBlogListener = new Response.Listener<EditBlogResultEntity>() {

		@Override
		public void onResponse(EditBlogResultEntity data) {
			mUpdateLoadingView.setVisibility(View.GONE);
			if (data != null){
				String status = data.result;
				if ("SUCCESS".equalsIgnoreCase(status)){
					Message msg = new Message();
					msg.what = MSG_WHAT_EDIT_SUCCESS;
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", data.post);
					msg.setData(bundle);
					mHandler.sendMessageDelayed(msg, 100L);
				}else{
					ToastUtils.showToast(EditBlogActivity.this, data.message);
				}
			}
		}
	};

	/**
	 * Local broadcast with action EDIT_BLOG, carrying the updated post, for receivers inside the
	 * app.
	 */
	private void sendBroadcastUpdateSuccess(Bundle bundle){
		Intent intent = new Intent("android.intent.action.EDIT_BLOG");
		intent.putExtras(bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
