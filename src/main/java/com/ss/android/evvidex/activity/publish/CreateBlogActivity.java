/*
 * Screen for composing a multi-photo post: it receives selected photos and an optional event tag
 * through an Intent, shows the photos in a grid for editing or adding more, and manages a row of
 * tag labels plus a title and description. Publishing is a chain of handler messages: the publish
 * button checks photos and network, then tags are checked, then a PUT validates the fields, and
 * only a successful validation response starts the upload service and leaves the screen.
 * mSelectedPhotoList and mPicBlogEntity.mSelectedPhotoList refer to the same list, and the
 * children of lablesView track mLableList index for index.
 */
package com.ss.android.evvidex.activity.publish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.PhotoSelectedPram;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.http.Urls;
import com.ss.android.evvidex.http.request.BaseResquest;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.view.DragGrid;
import com.ss.android.evvidex.view.share.BlogLablesPopWindow;
import com.ss.android.evvidex.view.share.PopWindowContainerView;
import com.ss.android.ui.tools.ViewInflater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateBlogActivity extends BaseActivity implements Response.Listener<BaseEntity>,
    Response.ErrorListener, PopWindowContainerView.Callback, WeakHandler.IHandler, android.view.View.OnClickListener, CreateBlogAdapter.Callback
{

    /**
     * Message codes handled in handleMsg; publishing runs CHECK_TAGS, then CHECK_PARAMS, then
     * CREATE_BLOG once the server accepts the parameters.
     */
    private final int MSG_WHAT_DEL_PHOTO = 1001;
    private final int MSG_WHAT_CREATE_BLOG = 1002;
    private final int MSG_WHAT_DEL_LABLE = 1003;
    private final int MSG_WHAT_CHECK_PARAMS = 1004;
    private final int MSG_WHAT_CHECK_TAGS = 1005;
    /**
     * Marks the params sent to the album and edit screens as coming from this screen.
     */
    private final String TYPE_FROME_BLOG_CREATE = "blog_create";
    
    /**
     * Built in the constructor as a WeakHandler on this activity, so every message posted to it
     * lands in handleMsg.
     */
    protected WeakHandler mHandler;
    
    private PopWindowContainerView mPopContainerView;
    
    private TextView mLeftBtn;
    private TextView mRightBtn;
    
    private EditText mTitleView;
    private EditText mDescView;
    private View mHeaderView;
    private DragGrid mGridView;
    private LinearLayout lablesView;//展示标签布局
    
    private CreateBlogAdapter mSelectedPhotoListAdapter;
    private List<PhotoUpImageItem> mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();
    private PhotoSelectedPram mPhotoSelectedPram;
    private PicBlogEntity mPicBlogEntity;
    /**
     * Tag names in display order; entry i matches child i of lablesView, which the label-delete
     * message relies on.
     */
    private ArrayList<String> mLableList = new ArrayList<String>();
    
    /**
     * Event tag ids sent as event_tags; loadData fills this only when both a tag name and a tag id
     * are present.
     */
    private ArrayList<String> mEventsList = new ArrayList<String>();
    private ArrayList<String> mEventNameList = new ArrayList<String>();//记录从事件跳转来的标签名字 mEventNameList.get(0)
    
    /**
     * Tag popup, fetched from mPopContainerView on the first add-label tap and reused afterwards.
     */
    private PopupWindow mPopupWindow;
    
    public CreateBlogActivity()
    {
        mHandler = new WeakHandler(this);
        mIsShow = false;
    }

    @Override
    protected int getViewLayout()
    {
        return R.layout.activity_create_blog;
    }

    @Override
    public void handleMsg(Message msg)
    {
        switch (msg.what)
        {
            // Carries a replacement tag list under "taglist"; the list is adopted as is and the
            // whole label row is rebuilt, keeping the first label locked when the screen was
            // opened from an event.
            case 20004:
                mPopContainerView.dismissWindowContainer();
                Bundle bundle = msg.getData();
                if(bundle != null)
                {
                    ArrayList<String> tagList = bundle.getStringArrayList("taglist");
                    if(tagList != null)
                    {
                        mLableList = tagList;
                        int size = mLableList.size();
                        //界面更新
                        lablesView.removeAllViews();
                        for(int i=0; i<size; i++)
                        {
                            TextView lable_text = (TextView) ViewInflater.inflate(CreateBlogActivity.this, R.layout.photo_blog_lable_layout);
                            lable_text.setText(mLableList.get(i));
                            lable_text.setOnClickListener(CreateBlogActivity.this);
                            // The event's label sits at index 0 and is disabled with its drawables
                            // cleared, so it cannot be tapped for deletion.
                            if(mEventNameList.size()>0 && i == 0)
                            {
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
            // Refreshes the grid after a photo removal and disables the publish button once no
            // photo remains.
            case MSG_WHAT_DEL_PHOTO:
                mSelectedPhotoListAdapter.setListDate(mSelectedPhotoList);
                if (mSelectedPhotoList.size() <= 0)
                {
                    mRightBtn.setEnabled(false);
                }
                break;
            // Reached only from a successful validation response: hands the entity to the upload
            // service, closes this screen and opens the main activity.
            case MSG_WHAT_CREATE_BLOG:
                ToastUtils.showToast(this, "正在上传图片...");
                IntentUtils.startUploadService(this, mPicBlogEntity, mReferer);
                finish();
                IntentUtils.startMainActivity(this, 1);
                this.overridePendingTransition(R.anim.out_from_stop, R.anim.out_from_bottom);
                break;
            case MSG_WHAT_DEL_LABLE: 
                // arg1 is the index found by indexOf; removing the view and the list entry at the
                // same index keeps the two aligned.
                if(msg.arg1>=0)
                {
                    lablesView.removeViewAt(msg.arg1);
                    mLableList.remove(msg.arg1);
                }
                break;
            // Copies the form into mPicBlogEntity, assigning the current photo, tag and event
            // lists themselves.
            case MSG_WHAT_CHECK_PARAMS:
                mPicBlogEntity.type = "multi-photo";//默认为列表多图格式
                mPicBlogEntity.title = mTitleView.getText().toString();
                mPicBlogEntity.description = mDescView.getText().toString();
                mPicBlogEntity.mSelectedPhotoList = mSelectedPhotoList;
                mPicBlogEntity.tags = mLableList;
                mPicBlogEntity.event_tags = mEventsList;
                putCheckParams(mPicBlogEntity);
                break;
            // With no tags the user is asked to confirm first; confirming that dialog goes
            // straight to the parameter check.
            case MSG_WHAT_CHECK_TAGS ://校验是否有tag,做提示
                if(mLableList.size()<=0)
                {
                    showDialogConfirmUpLoad("添加标签可以让更多人发现你的作品，不添加就发布吗？",false);
                }
                else
                {
                    mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // loadData must run before init, which reads mPhotoSelectedPram.tagname and
        // mEventNameList.
        PAGE_TAG = "CreateBlogActivity";
        mPicBlogEntity = new PicBlogEntity();
        loadData(getIntent());
        mLeftBtn = (TextView)findViewById(R.id.left_btn);
        mRightBtn = (TextView)findViewById(R.id.right_btn);
        // The publish button is enabled here only when photos arrived with the intent.
        if(mSelectedPhotoList.size()>0)
        {
            mRightBtn.setEnabled(true);
        }
        findViewById(R.id.add_labe_btn).setOnClickListener(this);
        lablesView = (LinearLayout)findViewById(R.id.lables_view);
        mHeaderView =  findViewById(R.id.content);
        mTitleView = (EditText)mHeaderView.findViewById(R.id.publish_titile);
        mDescView = (EditText)mHeaderView.findViewById(R.id.publish_desc);
        mGridView = (DragGrid)findViewById(R.id.publish_gridview);
        init();
    }
    
    private void init()
    {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        
        // The adapter is given the shared photo list and this activity as its callback.
        mSelectedPhotoListAdapter = new CreateBlogAdapter(this, mSelectedPhotoList, this);
        mGridView.setAdapter(mSelectedPhotoListAdapter);
        // addLableView is tried first so a blank or duplicate name never reaches mLableList; with
        // the list still empty, the view at index 0 and the appended entry line up.
        if(mEventNameList.size()>0  && addLableView(mPhotoSelectedPram.tagname,0))//这里把从专题跳转过来的标签加上
        {
            mLableList.add(mPhotoSelectedPram.tagname);
        }
        
        // The popup container is laid over the whole content area at match-parent size.
        mPopContainerView = new PopWindowContainerView(this);
        mPopContainerView.setCallBack(this);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addContentView(mPopContainerView, lp1);
        onItemClick();
    }
    /**
     * 拼装添加标签界面
     * @param text 添加的标签的字符串
     * @param index 标签插入的位置 (如果是从话题过来的，位置0的话题标签是没有删除的X号) 
     * @return 是否添加成功
     */
    private boolean addLableView(String text,int index)
    {
        boolean addOk = false;
        try
        {
            // Blank or whitespace-only text is rejected, and duplicates are checked on the trimmed
            // text, e.g. " art " is refused when "art" is listed, though the view shows the text
            // untrimmed.
            if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim()))
            {
                return addOk;
            }    
            if(mLableList.contains(text.trim()))
            {
                return addOk;
            }
            TextView lable_text = (TextView) ViewInflater.inflate(CreateBlogActivity.this, R.layout.photo_blog_lable_layout);
            lable_text.setText(text);
            lable_text.setOnClickListener(CreateBlogActivity.this);
            if(mEventNameList.size() > 0 && index == 0)
            {
                lable_text.setEnabled(false);
                lable_text.setCompoundDrawables(null, null, null, null);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.text_margin_8), 0);
            // Any failure while inflating or inserting is caught and reported as false, so callers
            // add to mLableList only on true.
            lablesView.addView(lable_text,index,lp);
            addOk = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return addOk;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        loadData(intent);
        // Points the adapter at the list loadData just installed, then re-enables publishing if it
        // is non-empty.
        mSelectedPhotoListAdapter.setListDate(mPicBlogEntity.mSelectedPhotoList);
        if (mPicBlogEntity.mSelectedPhotoList.size() > 0)
        {
            mRightBtn.setEnabled(true);
        }
    }
    
    private void loadData(Intent intent)
    {
        // The extras are expected to hold a PhotoSelectedPram under "data".
        Bundle bundle = intent.getExtras();
        // Clears the previous list before the field is switched to the list carried in the intent.
        mSelectedPhotoList.clear();
        mPhotoSelectedPram = (PhotoSelectedPram) bundle.getSerializable("data");
        // Both tag name and id must be non-empty for the post to be treated as coming from an
        // event; each such call appends to both event lists.
        if(!TextUtils.isEmpty(mPhotoSelectedPram.tagname) && !TextUtils.isEmpty(mPhotoSelectedPram.tagid))
        {
            mEventsList.add(mPhotoSelectedPram.tagid);
            mEventNameList.add(mPhotoSelectedPram.tagname);
        }
        mPicBlogEntity.mSelectedPhotoList = mPhotoSelectedPram.selececPhotoList;
        // From here on the field, the entity and the param all refer to the same list.
        mSelectedPhotoList = mPicBlogEntity.mSelectedPhotoList;
    }
    
    @Override
    protected void fristLoad()
    {
        
    }
    
    /**
     * item+edit
     */
    private void onItemClick()
    {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // A position equal to the photo count is past the last photo and opens the album
                // picker; e.g. with 3 photos, position 3 opens the picker and 0 to 2 open the
                // editor.
                if (position == mSelectedPhotoList.size())
                {
                    mPhotoSelectedPram.from = TYPE_FROME_BLOG_CREATE;
                    IntentUtils.startPhotoAlbumsActivity(CreateBlogActivity.this, mPhotoSelectedPram, mReferer);
                    CreateBlogActivity.this.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
                else
                {
                    // A fresh param carries the clicked position while sharing the entity's photo
                    // list.
                    PhotoSelectedPram mAllPhotoSelectedPram = new PhotoSelectedPram();
                    mAllPhotoSelectedPram.position = position;
                    mAllPhotoSelectedPram.from = TYPE_FROME_BLOG_CREATE;
                    mAllPhotoSelectedPram.selececPhotoList = mPicBlogEntity.mSelectedPhotoList;
                    IntentUtils.startPhotoEditActivity(CreateBlogActivity.this, mAllPhotoSelectedPram, mReferer);
                    CreateBlogActivity.this.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                }
            }
        });
    }


    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.left_btn:
                showDialog();
                break;
            case R.id.right_btn:
                // Publishing needs at least one photo, a connection, and either Wi-Fi or the
                // user's consent in a dialog.
                if (mSelectedPhotoList.size() <= 0)
                {
                    ToastUtils.showToast(this, "至少一张图片！");
                    return;
                }
                if(Utils.isConnected(this))
                {
                    if(Utils.isWIFI(this))
                    {
                        mHandler.sendEmptyMessage(MSG_WHAT_CHECK_TAGS);
                    }
                    else
                    {
                        showDialogConfirmUpLoad("非WIFI网络，是否继续上传？",true);
                    }
                }
                else
                {
                    ToastUtils.showToastDefault(this, "没有网络连接...");
                }
                break;
            case R.id.add_labe_btn:
                // Moves focus to the header container, away from the title and description fields,
                // before the popup opens.
                mHeaderView.setFocusable(true);
                mHeaderView.setFocusableInTouchMode(true);
                mHeaderView.requestFocus();
                //选择标签
                if(mPopupWindow==null || !(mPopupWindow instanceof BlogLablesPopWindow))
                {
                    mPopContainerView.setPopWindowType(10003, mHandler);
                    mPopupWindow = mPopContainerView.getPopupWindow();
                }
                if(mPopupWindow instanceof BlogLablesPopWindow)
                {
                    ((BlogLablesPopWindow)mPopupWindow).setTagsList(mLableList, mEventNameList);
                    mPopContainerView.showWindowContainer();
                }
                break;
            case R.id.cancel_btn:
                mPopContainerView.dismissWindowContainer();
                break;
            case R.id.lable_text:
            {
                TextView textView = (TextView) view;
                // indexOf returns the first entry with this label's text; a text not found in the
                // list is ignored.
                int index = mLableList.indexOf(textView.getText().toString());
                if(index >= 0)
                {
                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_LABLE;
                    msg.arg1 = index;
                    mHandler.sendMessage(msg);
                }
                break;
            }
            case R.id.photo_close:
            {
                // The close button's tag holds its grid position as an Integer; the adapter drops
                // that row and the item is then removed from the shared list.
                int postion = (Integer) view.getTag();
                PhotoUpImageItem item = mSelectedPhotoListAdapter
                        .getItem(postion);
                if (item != null)
                {
                    mSelectedPhotoListAdapter.setRemove(postion);
                    mSelectedPhotoList.remove(item);
                    Message msg = new Message();
                    msg.what = MSG_WHAT_DEL_PHOTO;
                    msg.arg1 = mSelectedPhotoList.size();
                    mHandler.sendMessage(msg);
                }
                break;
            }
        }
    }

    @Override
    public void onResponse(BaseEntity response)
    {
        // A null response does nothing; otherwise result is compared with "SUCCESS" ignoring case,
        // and any other value shows the server's message.
        if (response != null)
        {
            if ("SUCCESS".equalsIgnoreCase(response.result))
            {
                mHandler.sendEmptyMessage(MSG_WHAT_CREATE_BLOG);
            }
            else
            {
                ToastUtils.showToast(this, response.message, 1000);
            }
        }
    
    }

    /**
     * Network errors are ignored, leaving the form and the publish button as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
    }
    
    /**
     * 校验参数
     * @param picBlogEntity
     */
    private void putCheckParams(PicBlogEntity picBlogEntity)
    {
        // Builds the form fields for the validation PUT; tags become indexed keys, e.g. tags [art,
        // city] give tags[0]=art and tags[1]=city, while event tags and photos are not sent here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("source", "publish");
        params.put("site_id", AppUtil.getAccountIdentity());
        params.put("type",picBlogEntity.type);
        params.put("title",picBlogEntity.title);
        params.put("content",picBlogEntity.description);
        int length = picBlogEntity.tags.size();
        for (int j = 0; j < length; j++)
        {
            params.put("tags["+j+"]",picBlogEntity.tags.get(j));
        }
        // This activity is both success and error listener, so the outcome arrives in onResponse
        // or onErrorResponse.
        BaseResquest resquest = new BaseResquest(Request.Method.PUT,
                Urls.TC_USER_POST_CHECK_PARAMS, params, this, this);
        resquest.submit();
    }
    
    /**
     * 上传前弹出确认框
     * 1,提示是否为wifi网络
     * 2,提示是否未添加标签
     */
    private void showDialogConfirmUpLoad(String text,final boolean isWifi)
    {
        // isWifi is true for the non-Wi-Fi prompt, where confirming moves on to the tag check, and
        // false for the missing-tag prompt, where confirming goes straight to the parameter check.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(text);
        // The positive slot carries the cancel label and only dismisses; the continuing action
        // sits in the negative slot.
        alertDialogBuilder.setPositiveButton(R.string.ss_cancel, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mIsShow = false;
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton(R.string.ss_confirm, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mIsShow = false;
                if(isWifi)
                {
                    mHandler.sendEmptyMessage(MSG_WHAT_CHECK_TAGS);//check tags
                }
                else
                {
                    mHandler.sendEmptyMessage(MSG_WHAT_CHECK_PARAMS);//check params
                }
                dialog.dismiss();
            }
        });
        // mIsShow is set before showing so onBackPressed ignores back while the dialog is up; the
        // dialog is not cancelable, so only its buttons clear the flag.
        mIsShow = true;
        alertDialogBuilder.show();
    }

    /**
     * 有未保存的内容时确认是否退出编辑，否则直接返回
     */
    private void showDialog()
    {
        // Confirmation is asked only if there is a photo, a title or a description; an empty form
        // leaves at once.
        if(mSelectedPhotoList.size()>0 || !TextUtils.isEmpty(mTitleView.getText()) || !TextUtils.isEmpty(mDescView.getText()))
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setMessage("退出此次编辑？");
            alertDialogBuilder.setPositiveButton(R.string.ss_cancel, new DialogInterface.OnClickListener()
            {
    
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mIsShow = false;
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.ss_out, new DialogInterface.OnClickListener()
            {
    
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    mIsShow = false;
                    finish();
                    CreateBlogActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                }
            });
            // A finishing activity gets no dialog, and mIsShow stays false.
            if (!isFinishing())
            {
                mIsShow = true;
                alertDialogBuilder.show();
            }
        }
        else
        {
            // Calls the base handler directly, because this class's onBackPressed would route back
            // into showDialog.
            super.onBackPressed();
        }
    }

    /**
     * Cleared by every dialog button and again in onDestroy.
     */
    protected boolean mIsShow;//用于记录Dialog 的状态

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mIsShow = false;
    }

    @Override
    public void onBackPressed()
    {
        // Back presses are swallowed while a dialog is showing; otherwise they go through the
        // unsaved-content check.
        if (!mIsShow)
        {
            showDialog();
        }
    }
}
