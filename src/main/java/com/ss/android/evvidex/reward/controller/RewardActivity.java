/*
 * Screen for rewarding a post's author with a payment. onCreate reads either a serialized Post or
 * a bare post id from the intent, binds the views and starts three requests: post details (only
 * when no Post was passed), the preset amount list and the list of users who already rewarded.
 * Preset amounts are whole hundredths of the typed amount, and the text watcher, the grid
 * checkboxes and the pay button keep the input, the grid selection and the pay button's enabled
 * state in sync. Paying requests an order for that many hundredths and hands the returned fields
 * to WXUtils.pay. A RewardSuccessEvent received over EventBus, registered in onCreate and
 * unregistered in onDestroy, logs the result, notifies the referring feed and closes the page.
 */
package com.ss.android.evvidex.reward.controller;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AppSettingConsts;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.base.OnClickCallBack;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.model.SiteModel;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.common.model.entity.RewardSumListResult;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.detail.controller.BasePicDetailActivity;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.feed.model.FollowListRewardSuccessEvent;
import com.ss.android.evvidex.feed.model.RecommendRewardSuccessEvent;
import com.ss.android.evvidex.feed.model.RewardSuccessEvent;
import com.ss.android.evvidex.reward.model.RewardHttpAgent;
import com.ss.android.evvidex.reward.model.RewardNumberListAdapter;
import com.ss.android.evvidex.reward.model.RewardOderResultModel;
import com.ss.android.evvidex.reward.model.RewardUsersResultModel;
import com.ss.android.evvidex.reward.view.CashierInputFilter;
import com.ss.android.evvidex.wxapi.WXPayRequestModel;
import com.ss.android.evvidex.wxapi.WXUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.extension.StringToNumberKt;
import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.IResult;

/**
 * 打赏界面
 */
@PageName("page_reward_page")
public class RewardActivity extends BaseSwipeActivity implements View.OnClickListener, OnClickCallBack {

    private AppCompatEditText mEditText;
    private GridView mGridView;
    private Button mBtnPay;
    private InputMethodManager mInputManager;//软键盘管理类
    /**
     * Values are in hundredths of the typed amount; the text watcher looks up the input times 100
     * in this list.
     */
    private List<Integer> mSumList = new ArrayList<>();//打赏金额数组
    private RewardNumberListAdapter mListAdapter;

    private ImageView mImageAvatar;
    private TextView mUserName;//用户名
    /**
     * Non-null only when the intent carries a serialized post. When the page opens with just an
     * id, it stays null, and the header comes from getPostDetail instead.
     */
    private Post mPost;
    private String mPostId;
    private TextView mRewardUserText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityKt.fillStatusBarColor(this,R.color.white,true,1.0F);
        // Needed so onEventMainThread receives RewardSuccessEvent; it must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        mInputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        Bundle bundle = getIntent().getExtras();
        // A serialized post takes priority over a plain post_id.
        if(bundle.containsKey("post")){
            Serializable  serializable = bundle.getSerializable("post");
            // A null serialized post returns from onCreate before any view is bound or any data is
            // loaded.
            if(null == serializable)  return;
            mPost = (Post) serializable;
            mPostId = mPost.getPost_id();
        } else if(bundle.containsKey("post_id")) mPostId = bundle.getString("post_id");
        else finish();

        View masterView = findViewById(R.id.reward_layout);
        findViewById(R.id.btn_back).setOnClickListener(this);

        mImageAvatar = (ImageView) findViewById(R.id.reward_avatar);
        mUserName = (TextView) findViewById(R.id.reward_user_name);
        mGridView = (GridView) findViewById(R.id.reward_gridview);
        mEditText = (AppCompatEditText) findViewById(R.id.reward_input_number);
        mRewardUserText = (TextView) findViewById(R.id.reward_users_info);
        initView(masterView);
        firstLoad();
    }

    /**
     * Fee, in hundredths, of the order most recently started; it is set in getRewardOrder's begin
     * and read when the success event is logged.
     */
    private int cAmount = 0;
    private void initView(View masterView){
        // Tapping the page background drops focus and hides the keyboard. Returning false lets the
        // touch carry on to normal handling.
        masterView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(v.getId() != R.id.reward_input_number) {
                    mEditText.clearFocus(); //清除EditText焦点
                    mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏软键盘
                }
                return false;
            }
        });

        InputFilter[] filters =  new InputFilter[1];
        // The max reward setting is in hundredths, and integer division turns it into whole units
        // for the input cap and the hint. For example, 20000 becomes 200.
        filters[0] = new CashierInputFilter(AppSettingConsts.INSTANCE.getMaxRewardPrice() / 100, false);
        // Only a passed-in post can fill the header here; otherwise getPostDetail fills it later.
        if(null != mPost){
            mUserName.setText(mPost.getSite().name);
            ImageLoaderUtils.displayImage(this,mPost.getSite().getIcon(),mImageAvatar,R.drawable.all_head64);
        }
        mEditText.setFilters(filters);
        mEditText.setHint(getString(R.string.reward_price_range_hint,"1",String.valueOf(AppSettingConsts.INSTANCE.getMaxRewardPrice() /100 )));
        // mBtnPay and mListAdapter are assigned further down in initView. This listener only fires
        // on later text changes, after both exist.
        mEditText.addTextChangedListener(new TextWatcher() {
            boolean beforeTextIsNull = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s == null) {
                    beforeTextIsNull = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null){
                    String text = s.toString();
                    if(!TextUtils.isEmpty(text)) mBtnPay.setEnabled(true);
                    else mBtnPay.setEnabled(false);

                    try {
                        int position = -1;
                        if (!TextUtils.isEmpty(s.toString())) {
                            // The cast truncates toward zero. For example, "12.5" gives 1250.0 and
                            // looks up 1250 in mSumList.
                            double sum = StringToNumberKt.toDoubleSafely(s.toString()) * 100;
                            position = mSumList.indexOf((int) sum);
                        }
                        if (position < 0) position = -1;
                        // Highlights the matching preset, or clears the highlight with -1 when the
                        // input matches none.
                        mListAdapter.changeState(position);
                    } catch (NumberFormatException e) {
                        LogcatUtils.logException(e);
                    } catch (NullPointerException e) {
                        LogcatUtils.logException(e);
                    } catch (ClassCastException e) {
                        LogcatUtils.logException(e);
                    } catch (Throwable e) {
                        LogcatUtils.logException(e);
                        LogFacade.customThrowableLog("用户打赏输入", null, e);
                    }
                }else {
                    mBtnPay.setEnabled(false);
                }
            }
        });
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On each focus change, an empty input clears the grid selection and disables
                // paying.
                Editable editText = mEditText.getText();
                if(null != editText){
                    if(TextUtils.isEmpty(editText.toString())){
                        mListAdapter.changeState(-1);
                        mBtnPay.setEnabled(false);
                    }
                    else mBtnPay.setEnabled(true);
                }else{
                    mListAdapter.changeState(-1);
                    mEditText.setText("");
                    mBtnPay.setEnabled(false);
                }
            }
        });


        mBtnPay = (Button) findViewById(R.id.btn_reward_pay);
        mBtnPay.setOnClickListener(this);

        // DefaultSumPosition is declared below but is an instance field set at construction, so it
        // already holds 1 here. The activity serves as both context and click callback.
        mListAdapter = new RewardNumberListAdapter(this, this, DefaultSumPosition);
        // The list is still empty at this point; getRewardSumListData swaps in the server list.
        mListAdapter.setList(mSumList);
        mGridView.setAdapter(mListAdapter);
    }


    @Override
    public void firstLoad() {
        // Only an id-only launch needs the post fetched for the header.
        if(mPost == null)
            getPostDetail(mPostId);
        getRewardSumListData();
        getRewardUserListData(mPostId);
    }

    /**
     * 处理支付回调事件
     *
     * @param event 支付结果
     */
    public void onEventMainThread(RewardSuccessEvent event) {
        // A failed payment only shows a retry toast and keeps the page open.
        if (event.isSuccess) {
            // Success is logged only when a Post was passed in. The source tag depends on
            // mReferer: "wallpaper" from BasePicDetailActivity, "wallpaperarea" from
            // page_wallpaper_preview, and empty otherwise.
            if(null != mPost){
                String postId = mPost.getPost_id();
                String mediaType = TextUtils.equals(mPost.getTitle(), "text") ? "text" : "photo";
                String userId = mPost.getAuthor_id();
                if(TextUtils.equals(mReferer , PageNameUtils.getName(BasePicDetailActivity.class)))
                    LogFacade.rewardSuccess(postId,mediaType,userId,cAmount,"wallpaper");
                else if(TextUtils.equals(mReferer,"page_wallpaper_preview"))
                    LogFacade.rewardSuccess(postId, "wallpaper",userId,cAmount,"wallpaperarea");
                else LogFacade.rewardSuccess(postId,mediaType,userId,cAmount,"");
            }
            // The referring feed gets its own event type, and any other referer goes through
            // EventObserverUtils.
            if(TextUtils.equals(mReferer,PageNameUtils.getName(RecommendFragment.class)))
                EventBus.getDefault().post(new RecommendRewardSuccessEvent(event.id));
            else if(TextUtils.equals(mReferer,PageNameUtils.getName(FollowFragment.class)))
                EventBus.getDefault().post(new FollowListRewardSuccessEvent(event.id));
            else EventObserverUtils.notifyRewardSuccess(event.id);

            onBackPressed();
        }
        else ToastUtils.show("打赏失败,请重试!");
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the pay button, and the grid's checkboxes whose id is
        // sum_checkbox.
        switch (v.getId()) {
            case R.id.btn_back:
                mEditText.clearFocus();
                mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏软键盘
                onBackPressed();
                break;

            case R.id.btn_reward_pay:
                // The order amount is the input times 100, rounded to the nearest int. For example, "12.5"
                // orders 1250.
                double sum = StringToNumberKt.toDoubleSafely(String.valueOf(mEditText.getText())) * 100;
                int fee = (int) Math.round(sum);
                getRewardOrder(mPostId,fee);
                break;

            case R.id.sum_checkbox:
                if(v instanceof CheckBox){
                    boolean checked = ((CheckBox) v).isChecked();
                    if(checked) {
                        // The item index is read from a view tag. The bounds check skips the text
                        // update when the index does not fit the current list.
                        int index = (int)v.getTag(R.id.tag_item_index);
                        if(index >= 0 && index < mSumList.size())
                            mEditText.setText(RewardNumberListAdapter.getFormatMoney(mSumList.get(index)));
                        mEditText.clearFocus(); //清除EditText焦点
                        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏软键盘
                        mBtnPay.setEnabled(true);
                    }
                    else mBtnPay.setEnabled(false);
                }
                break;
        }
    }

    private int DefaultSumPosition = 1;
    /**
     * 读取打赏数额列表。
     *
     */
    private void getRewardSumListData() {
        // The lifecycle() override ties the request to this page's PageLifecycle.
        RewardHttpAgent.getRewardFeeList(new JsonResponseHandler<RewardSumListResult>() {

                    @Override
                    @Nullable
                    public PageLifecycle lifecycle() {
                        return RewardActivity.this;
                    }

                    @Override
                    public void success(@NotNull RewardSumListResult result) {
                        // This replaces the list reference read by the text watcher and onClick.
                        // Input typed before the response is only matched again on its next
                        // change.
                        mSumList = result.data.fee_list;
                        mListAdapter.setList(mSumList);
                    }
                });
    }
    //获取打赏者列表数据
    private void getRewardUserListData(final String postId) {
        RewardHttpAgent.getPostRewardUsers(postId,new JsonResponseHandler<RewardUsersResultModel>() {
            @Override
            @Nullable
            public PageLifecycle lifecycle() {
                return RewardActivity.this;
            }

            @Override
            public void success(@NonNull RewardUsersResultModel model) {
                // Passes the total count and the returned users; setUsersText shows at most three
                // of them.
                setUsersText(mRewardUserText,model.resultData.post.rewardUserCount,model.resultData.post.rewardUserList);
            }
        });
    }

    private void getPostDetail(String postId){
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            @Nullable
            public PageLifecycle lifecycle() {
                return RewardActivity.this;
            }

            @Override
            public void success(@NotNull BlogDetailResult result) {
                // Only the header views are updated. The post is not stored, so mPost stays null
                // and success logging is skipped for this launch.
                if(null != result && null != result.post){
                    result.post.getAuthor_id();
                    mUserName.setText(result.post.getSite().name);
                    ImageLoaderUtils.displayImage(RewardActivity.this,result.post.getSite().getIcon(),mImageAvatar,R.drawable.all_head64);
                }

            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult result) {
                super.errNoFailed(result);
            }
        });
    }

    private void getRewardOrder(final String postId , final int amount) {
        RewardHttpAgent.getRewardOrder(postId, amount, new JsonResponseHandler<RewardOderResultModel>() {

                    @Override
                    @Nullable
                    public PageLifecycle lifecycle() {
                        return RewardActivity.this;
                    }

                    @Override
                    public void begin() {
                        // The amount is recorded when the request begins, so the success event
                        // later logs the fee that was ordered.
                        cAmount = amount;
                        mDialogFactory.showProgressDialog("处理中", true);
                    }

                    @Override
                    public void success(@NonNull RewardOderResultModel model) {
                        // The order response fields are copied into the WeChat pay request one to
                        // one.
                        WXPayRequestModel mWXPayRequestModel = new WXPayRequestModel();
                        mWXPayRequestModel.appId = model.appId;
                        mWXPayRequestModel.partnerId = model.partnerId;
                        mWXPayRequestModel.prepayId = model.prepayId;
                        mWXPayRequestModel.packageValue = model.packageValue;
                        mWXPayRequestModel.nonceStr = model.nonceStr;
                        mWXPayRequestModel.timeStamp = model.timeStamp;
                        mWXPayRequestModel.sign = model.sign;
                        JsonObject obj = new JsonObject();
                        // extData carries a JSON tag of the form
                        // {"type":"reward","postid":<mPostId>} along with the payment request.
                        obj.addProperty("type", "reward");
                        obj.addProperty("postid", mPostId);
                        mWXPayRequestModel.extData = obj.toString();
                        WXUtils.pay(mWXPayRequestModel);
                    }

                    @Override
                    public void end(@NonNull IResult result) {
                        // Dismisses the progress dialog shown in begin, whatever the outcome.
                        mDialogFactory.dissProgressDialog();
                    }
                });
    }

    /**
     * Builds text such as "Ann、Bo、Cy等共12人打赏" from list [Ann, Bo, Cy, Di] and count 12. Names sit
     * at 0..3, 4..6 and 7..9 and become blue links, and "12" at 11..13 is coloured theme_1.
     */
    private void setUsersText(TextView textView , int rewardUserCount,ArrayList<SiteModel> list){
        if(null == textView) return;
        // A zero or negative count shows a fixed placeholder and ignores the list.
        if(rewardUserCount <= 0) {
            textView.setText("给作者加个鸡腿吧");
            return;
        }
        int maxShowCount = 3;
        int count = list.size();
        StringBuilder userListText = new StringBuilder();
        // Maps each name's start offset to its end offset. Insertion order keeps the loop counter
        // mapIndex equal to the name's index in list.
        LinkedHashMap<Integer,Integer> posMap = new LinkedHashMap <> ();
        int mapIndex = 0;
        for (int i = 0 ; i < maxShowCount ; i++) {
            if(i >= count) break;
            String user = list.get(i).name;
            userListText.append(user);
            int start = userListText.length() - user.length();
            int end = userListText.length();
            posMap.put(start,end);
            // The separator goes only between shown names, never after the last one.
            if(i < maxShowCount - 1 && i + 1< count) userListText.append("、");
        }
        // "等" appears only when more users rewarded than the three shown.
        if(rewardUserCount > maxShowCount) userListText.append("等");
        userListText.append("共").append(rewardUserCount);
        // Records the span of the count digits, before "人打赏" is appended.
        int start = userListText.length() - String.valueOf(rewardUserCount).length();
        int end = userListText.length();
        userListText.append("人打赏");
        SpannableStringBuilder spanText = new SpannableStringBuilder(userListText.toString());

        for (Integer key : posMap.keySet()) {
            final int finalSiteIndex = mapIndex;
            int _start = key;
            int _end = posMap.get(_start);
            // Each name opens that user's page, and the underline is turned off.
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    SiteModel user = list.get(finalSiteIndex);
                    IntentUtils.startUserPageActivity(RewardActivity.this,user.siteId,getPageName());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            },_start,_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.lanse_1)), _start, _end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mapIndex++;
        }
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spanText);
        // LinkMovementMethod is what lets the ClickableSpans receive taps. The transparent
        // highlight hides the tap background.
        textView.setHighlightColor(ContextCompat.getColor(this,R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register in onCreate, so this activity is no longer sent payment events.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_reward;
    }

}
