/*
 * Runs the profile-editing screen. It shows cached account data at once, then fetches the user
 * settings from the server, decrypts the phone and ID fields, and refreshes the views through a
 * message posted on mHandler. Taps open editor screens or the image picker run by AccountHelper. A
 * picked image returns through onUploadImage and is routed by message to an avatar or cover
 * upload. Four SwitchViews bind or unbind Weixin, Weibo, QQ and Douyin accounts through
 * SocialHelper authorization and ThirdPartLoginHttpAgent, and EventBus events from other screens
 * update location, birthday, gender and phone.
 */
package com.ss.android.evvidex.setting.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.BindPhoneNumberActivity;
import com.ss.android.evvidex.account.view.LoginUIView;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.comment.eventbus.UserInfoUpdateEvent;
import com.ss.android.evvidex.comment.eventbus.UserLocationUpdateEvent;
import com.ss.android.evvidex.common.app.AccountDeleteHelper;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountHelper;
import com.ss.android.evvidex.common.app.AccountIdentityInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.applog.BindAccountLogHelper;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.eventbus.UserDetailUpdateEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.http.patch.UploadImageAgent;
import com.ss.android.evvidex.common.security.AESUtil;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.DataUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.view.SwitchView;
import com.ss.android.evvidex.mine.controller.UserPagerFragment;
import com.ss.android.evvidex.mine.model.AvatarResultModel;
import com.ss.android.evvidex.mine.model.CoverResultModel;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.reward.model.LoginSuccessEvent;
import com.ss.android.evvidex.setting.model.BindPhoneEvent;
import com.ss.android.evvidex.setting.model.BindQQResultModelModel;
import com.ss.android.evvidex.setting.model.SettingHttpAgent;
import com.ss.android.evvidex.setting.model.ThirdPartBindResult;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;
import com.ss.android.evvidex.setting.model.UnbindThirdPartResultModel;
import com.ss.android.evvidex.setting.model.UpdateAvatarSuccessEvent;
import com.ss.android.evvidex.setting.model.UserSettingsModel;
import com.ss.android.evvidex.setting.model.UserSettingsResultModel;
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.JsonSecureResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.social.SocialHelper;
import platform.social.auth.AuthAction;
import platform.social.auth.AuthListener;
import platform.social.auth.AuthPlatform;

/**
 * Acts as its own click listener, switch listener, AccountHelper callback and WeakHandler target,
 * so UI taps, picker results and queued messages all land in methods of this class, which share
 * the view fields and the bind flags below.
 */
@PageName("page_profile_edit")
public class UserInfoActivity extends BaseSwipeActivity implements View.OnClickListener, AccountHelper.AccountHelperListener, SwitchView.OnStateChangedListener, WeakHandler.IHandler {
    /**
     * Request code for the QQ bind screen started by IntentUtils.startBindQQForResult when the app
     * SDK is not used; onActivityResult reads that screen's result under this code.
     */
    private final static int RESULT_CODE_BIND_QQ = 1004;
    /**
     * Request codes for UpdateUserInfoActivity; on RESULT_OK, onActivityResult rereads the name or
     * the description from AccountManager.
     */
    private final int REQUEST_CODE_USER_NAME = 10003;
    private final int REQUEST_CODE_USER_DESC = 10004;
    /**
     * Message codes for mHandler: the show code starts an upload once the picker has returned a
     * path, and the hide code closes the progress dialog when an upload ends.
     */
    private final int MSG_WHAT_SHOW_UPLODING_DIALOG = 10005;
    private final int MSG_WHAT_HIDE_UPLODING_DIALOG = 10006;
    /**
     * Built with this activity as its IHandler; every message this class sends to it is dispatched
     * by its what code in handleMsg.
     */
    protected WeakHandler mHandler = new WeakHandler(this);
    /**
     * Message codes for the profile refresh after the settings request and for avatar updates;
     * handleMsg switches on them.
     */
    private final int MSG_WHAT_UPDATE_PROFILE = 1001;
    private final int MSG_WHAT_UPDATE_AVATAR_SUCCESS = 1002;
    private final int MSG_WHAT_UPDATE_AVATAR_ERROR = 1003;
    /**
     * Current picker helper. It is replaced each time the avatar or cover row is tapped, so its
     * file type matches that tap, and it is rebuilt in onActivityResult from mAccountHelperType.
     */
    private AccountHelper mAccountHelper;
    /**
     * Set to avatar or cover when a row is tapped, and saved across recreation so the rebuilt
     * helper sends the picked file to the matching upload.
     */
    private String mAccountHelperType;
    private ImageView mAvatarImg;
    private TextView mPhoneTxt;
    private TextView mPasswordTxt;
    /**
     * Result handed to the caller in onBackPressed. It starts at 0, the value of
     * Activity.RESULT_CANCELED, and becomes RESULT_OK after a profile load, an avatar change, an
     * address change or a cover change.
     */
    private int RESULT_OK_CODE = 0;
    /**
     * Gate for the name row. It stays false until the server profile arrives, so a tap before then
     * only shows the once-a-month toast.
     */
    private boolean mChangeName = false;

    private TextView mUserNameText;
    private TextView mUserDescText;
    private TextView mUserAddressText;
    /**
     * Read once in onCreate; it fills the user id into the PATCH requests and the upload URLs.
     */
    private String mUserId;
    private TextView mQqNickname;
    private TextView mSinaNickName;
    private TextView mDyNickName;
    private TextView mWechatNickname;
    private SwitchView mBindWechatSwitch;
    private SwitchView mBindSinaSwitch;
    private SwitchView mBindQQSwitch;
    private SwitchView mBindDySwitch;
    /**
     * Local view of which social accounts are bound. The flags are seeded from non-empty nicknames
     * in the server profile, flipped by every bind and unbind callback, and read by the profile
     * refresh and isLoginByPhoneNumOnly.
     */
    private boolean isWechatBind;
    private boolean isSinaBind;
    private boolean isDyBind;
    private boolean isQQBind;


    /**
     * Shared Weixin unbind callback. Success clears the switch, nickname and flag and logs the
     * change. Failure keeps the switch on, the state toggleToOff held while the request ran, and
     * passes the failure on to the base handler.
     */
    private JsonResponseHandler<UnbindThirdPartResultModel> mWechatUnbindHandler = new JsonResponseHandler<UnbindThirdPartResultModel>() {
        @Override
        public void success(@NotNull UnbindThirdPartResultModel result) {
            mBindWechatSwitch.setOpened(false);
            mWechatNickname.setText("");
            isWechatBind = false;
            BindAccountLogHelper.BindAccount("weixin", isWechatBind);
            ToastUtils.show("您已成功解绑微信");
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            mBindWechatSwitch.setOpened(true);
            isWechatBind = true;
            super.failed(result);
        }

    };

    /**
     * Same shape as the Weixin handler, except that its failure path only restores the switch and
     * the flag and does not call the base failed.
     */
    private JsonResponseHandler<UnbindThirdPartResultModel> mSinaUnbindHandler = new JsonResponseHandler<UnbindThirdPartResultModel>() {
        @Override
        public void success(@NotNull UnbindThirdPartResultModel result) {
            mBindSinaSwitch.setOpened(false);
            mSinaNickName.setText("");
            isSinaBind = false;
            BindAccountLogHelper.BindAccount("weibo", isSinaBind);
            ToastUtils.show("您已成功解绑微博");
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            mBindSinaSwitch.setOpened(true);
            isSinaBind = true;
        }
    };

    /**
     * Besides the view and the flag, a successful Douyin unbind clears three AccountManager flags:
     * bound, permission valid and video permission. The settings load and a bind success are the
     * places that set them.
     */
    private JsonResponseHandler<UnbindThirdPartResultModel> mDouYinUnbindHandler = new JsonResponseHandler<UnbindThirdPartResultModel>() {
        @Override
        public void success(@NotNull UnbindThirdPartResultModel result) {
            mBindDySwitch.setOpened(false);
            mDyNickName.setText("");
            isDyBind = false;
            BindAccountLogHelper.BindAccount("douyin", isDyBind);
            ToastUtils.show("您已成功解绑抖音");
            AccountManager.instance().setHasBindDouyin(false);
            AccountManager.instance().setDouyinPermissionValid(false);
            AccountManager.instance().setHasDouyinVideoPermission(false);
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            mBindDySwitch.setOpened(true);
            isDyBind = true;
            super.failed(result);
        }
    };

    /**
     * QQ counterpart of the Weixin unbind handler; after restoring the switch it passes any
     * failure to the base class.
     */
    private JsonResponseHandler<UnbindThirdPartResultModel> mQQUnbindHandler = new JsonResponseHandler<UnbindThirdPartResultModel>() {
        @Override
        public void success(@NotNull UnbindThirdPartResultModel result) {
            mBindQQSwitch.setOpened(false);
            mQqNickname.setText("");
            isQQBind = false;
            BindAccountLogHelper.BindAccount("qq", isQQBind);
            ToastUtils.show("您已成功解绑QQ");
        }

        @Override
        public void failed(@NotNull FailedResult result) {
            mBindQQSwitch.setOpened(true);
            isQQBind = true;
            super.failed(result);
        }
    };

    /**
     * Builds the launch intent from the application context, so a caller needs no Activity to
     * create it. The caller's page name rides in the referer extra of the bundle.
     */
    public static Intent markIntent(String referer) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("referer", referer);
        intent.setClass(EvviDexApplication.instance().getApplicationContext(), UserInfoActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Runs the work that callbacks queue on mHandler. Each case ends with break, and the upload
     * case can return early when the path or the file type is missing.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_UPDATE_AVATAR_SUCCESS: {
                // The icon is reread from AccountManager instead of being carried in the message,
                // so whatever was stored there last is the one shown.
                if (mAvatarImg != null) {
                    ImageLoaderUtils.displayImage(this, AccountManager.instance().getIcon(),
                            mAvatarImg, R.drawable.all_head64);
                    RESULT_OK_CODE = RESULT_OK;
                }
            }
            break;
            case MSG_WHAT_UPDATE_PROFILE: {
                // onDecryptSuccess sets mUserInfo and the four bind flags from the same model
                // before it sends this message, so the switches and nicknames below match the
                // server data.
                if (mUserInfo != null) {
                    AccountManager.instance().modifyAccountExcludeIcon(mUserInfo);
                    mChangeName = mUserInfo.nameUpdate; // 是否可以修改昵称，距离上次修改达到1个月，则为true
                    mUserDescText.setText(mUserInfo.description);
                    mUserAddressText.setText(mUserInfo.userLocation);
                    mBindWechatSwitch.setOpened(isWechatBind);
                    if (isWechatBind) {
                        mWechatNickname.setText(mUserInfo.weiXinName);
                    }else {
                        mWechatNickname.setText("");
                    }
                    mBindQQSwitch.setOpened(isQQBind);
                    if (isQQBind) {
                        mQqNickname.setText(mUserInfo.qqName);
                    }else {
                        mQqNickname.setText("");
                    }
                    mBindSinaSwitch.setOpened(isSinaBind);
                    if (isSinaBind) {
                        mSinaNickName.setText(mUserInfo.sinaName);
                    }else {
                        mSinaNickName.setText("");
                    }
                    mBindDySwitch.setOpened(isDyBind);
                    if (isDyBind) {
                        mDyNickName.setText(mUserInfo.douyinName);
                    }else {
                        mDyNickName.setText("");
                    }
                    // Masks the phone and sets the password label from the mobileNumber that has
                    // just loaded.
                    setPhoneAndPassword();
                    RESULT_OK_CODE = RESULT_OK;
                }
            }
            break;
            case MSG_WHAT_SHOW_UPLODING_DIALOG: {
                // The path travels in the message's Bundle under the path key, as onUploadImage
                // put it there.
                mDialogFactory.showProgressDialog("正在上传图片", true);
                Bundle data = msg.getData();
                String imagePath = data.getString("path");
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                // The helper's file type, fixed when the helper was built for the tapped row,
                // picks the upload. Any value other than avatar or cover uploads nothing.
                String fileType = mAccountHelper.getFileType();
                if (TextUtils.isEmpty(fileType)) {
                    return;
                }

                switch (fileType) {
                    case "avatar":
                        uploadAvartar(imagePath);
                        break;
                    case "cover":
                        uploadHeadCoverImage(imagePath);
                        break;
                }

            }
            break;
            case MSG_WHAT_HIDE_UPLODING_DIALOG:
                // Sent from the end callback of both upload handlers.
                mDialogFactory.dissProgressDialog();
                break;
            default:
                break;

        }
    }

    /**
     * Registers with EventBus first, so events posted while this screen lives reach the
     * onEventMainThread methods; onDestroy unregisters. Cached account values are shown right
     * away, then firstLoad fetches the server copy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setLoadView(findViewById(R.id.loading_view));

        TextView title = (TextView) findViewById(R.id.page_title);
        title.setText("个人信息");

        findViewById(R.id.left_btn).setOnClickListener(this);

        mAvatarImg = (ImageView) findViewById(R.id.userinfo_avartar);
        mUserNameText = (TextView) findViewById(R.id.userinfo_name);
        mUserDescText = (TextView) findViewById(R.id.userinfo_desc);
        mUserAddressText = (TextView) findViewById(R.id.userinfo_address);
        mPhoneTxt = (TextView) findViewById(R.id.userinfo_phone);
        mPasswordTxt = (TextView) findViewById(R.id.user_password);
        mBindWechatSwitch = (SwitchView) findViewById(R.id.bind_wechat_switch);
        mBindSinaSwitch = (SwitchView) findViewById(R.id.bind_sina_switch);
        mBindQQSwitch = (SwitchView) findViewById(R.id.bind_qq_switch);
        mBindDySwitch = (SwitchView) findViewById(R.id.bind_douyin_switch);
        mQqNickname = (TextView) findViewById(R.id.qq_nickname);
        mWechatNickname = (TextView) findViewById(R.id.wechat_nickname);
        mSinaNickName = (TextView) findViewById(R.id.sina_nickname);
        mDyNickName = (TextView) findViewById(R.id.douyin_nickname);

        findViewById(R.id.userinfo_avartar_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_name_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_desc_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_detail_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_address_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_identity_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_coverimage).setOnClickListener(this);
        findViewById(R.id.userinfo_phone_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_password_layout).setOnClickListener(this);
        findViewById(R.id.userinfo_del_account_layout).setOnClickListener(this);
        mBindWechatSwitch.setOnStateChangedListener(this);
        mBindSinaSwitch.setOnStateChangedListener(this);
        mBindQQSwitch.setOnStateChangedListener(this);
        mBindDySwitch.setOnStateChangedListener(this);
        mPhoneTxt.setOnClickListener(this);
        mPasswordTxt.setOnClickListener(this);

        // Only the helper type survives recreation. onCreate still builds an avatar helper, and
        // onActivityResult swaps in one of the saved type.
        if (savedInstanceState != null) {
            mAccountHelperType = savedInstanceState.getString("account_helper_type");
        }
        // Default helper, so onActivityResult always has a helper to ask even if no row has been
        // tapped.
        mAccountHelper = new AccountHelper(this, null, "avatar", mHandler, this);

        mUserId = AccountManager.instance().getUserId();
        String userIcon = AccountManager.instance().getIcon();
        String userName = AccountManager.instance().getUserName();
        AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
        String userAddress = extraInfo.address;
        String userDesc = extraInfo.desc;

        // Empty cached values leave the layout's default text or image in place.
        if (!TextUtils.isEmpty(userIcon)) {
            ImageLoaderUtils.displayImage(this, userIcon, mAvatarImg, R.drawable.all_head64);
        }
        if (!TextUtils.isEmpty(userName)) {
            mUserNameText.setText(userName);
        }
        if (!TextUtils.isEmpty(userDesc)) {
            mUserDescText.setText(userDesc);
        }
        if (!TextUtils.isEmpty(userAddress)) {
            mUserAddressText.setText(userAddress);
        }
        firstLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep a reference to
        // the destroyed activity and keep delivering to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to SocialHelper first, so the SDK authorization flows can finish and
        // fire their AuthListener callbacks.
        SocialHelper.onActivityResult(requestCode, resultCode, data);

        // After recreation the helper from onCreate has the avatar type. Rebuilding it from the
        // saved type lets a cover pick finish as a cover.
        if (mAccountHelperType != null) {
            mAccountHelper = new AccountHelper(this, null, mAccountHelperType, mHandler, this);
        }
        // A true return means the picker consumed this result, so none of the request codes below
        // are checked.
        if (mAccountHelper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 20 is the request code used when the phone row opens PhoneNumberActivity. A
                // RESULT_OK from it closes this screen as well.
                case 20:
                    finish();
                    break;
                case RESULT_CODE_BIND_QQ: {
                    if (data != null) {
                        // When the app SDK handles QQ, the bind result arrives through the
                        // AuthListener in startBindQQ, so this web-flow result is ignored.
                        if (AppSettingManager.instance().getQqLoginUseAppSdk()) {
                            break;
                        }
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            BindQQResultModelModel result = (BindQQResultModelModel) extras.getSerializable("qq_auth_res");
                            if (result != null) {
                                // Any value other than ERROR counts as a successful bind. ERROR
                                // brings up two confirm dialogs; confirming both forces the bind
                                // by the returned qqUid with force 1.
                                if (!result.result.equals("ERROR")) {
                                    mBindQQSwitch.setOpened(true);
                                    isQQBind = true;
                                    mQqNickname.setText(result.nickname);
                                } else {
                                    mDialogFactory.showConfirmDialog("", result.message, "放弃原账号", "取消", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    mDialogFactory.showConfirmDialog("", "你确定要放弃该帐号吗，放弃后将无法找回", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            switch (which) {
                                                                case DialogInterface.BUTTON_POSITIVE:
                                                                    forceBindQQ(result.qqUid, "", 1);
                                                                    break;
                                                            }
                                                        }
                                                    });
                                                    break;
                                            }
                                        }
                                    });
                                }

                            } else {
                                // No model in the extras leaves QQ shown as unbound.
                                mBindQQSwitch.setOpened(false);
                                isQQBind = false;
                            }
                        }
                    }
                    break;
                }
                case REQUEST_CODE_USER_NAME: {
                    // The new name is reread from AccountManager rather than taken from the result
                    // intent.
                    String name = AccountManager.instance().getUserName();
                    mUserNameText.setText(name);
                }
                break;
                case REQUEST_CODE_USER_DESC: {
                    AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
                    String desc = extraInfo.desc;
                    mUserDescText.setText(desc);
                    // Posts the new description so other listeners can update without reloading
                    // the profile.
                    UserInfoUpdateEvent event = new UserInfoUpdateEvent(true, false);
                    event.setUserDesc(desc);
                    EventBus.getDefault().post(event);
                }
                break;
            }
        }
    }

    /**
     * Runs when another screen picks a location. An empty or unchanged address is ignored.
     * Otherwise the local cache, the server, the label and the caller's result are all updated,
     * and a UserInfoUpdateEvent carrying the address is posted.
     */
    public void onEventMainThread(UserLocationUpdateEvent event) {
        String userAddress = event.locationAddress;
        if (!TextUtils.isEmpty(userAddress)) {
            AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
            // The equality check avoids a needless PATCH and event when the same address is chosen
            // again.
            if (!TextUtils.equals(extraInfo.address, userAddress)) {
                extraInfo.address = userAddress;
                AccountManager.instance().modifyExtraInfo(extraInfo);
                updateUserInfo("user_location", userAddress);

                mUserAddressText.setText(userAddress);
                RESULT_OK_CODE = RESULT_OK;

                UserInfoUpdateEvent event1 = new UserInfoUpdateEvent(false, true);
                event1.setUserAddress(userAddress);
                EventBus.getDefault().post(event1);
            }
        }
    }

    /**
     * Acts only when a sex value is present. A change in either birthday or gender saves both
     * locally and sends both in a single PATCH. Unlike the address path, it changes no view and
     * leaves RESULT_OK_CODE alone.
     */
    public void onEventMainThread(UserDetailUpdateEvent event) {
        if (!TextUtils.isEmpty(event.sex)) {
            AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
            if (!TextUtils.equals(extraInfo.userBirthday, event.birthday) || !TextUtils.equals(extraInfo.userGender, event.sex)) {
                extraInfo.userBirthday = event.birthday;
                extraInfo.userGender = event.sex;
                AccountManager.instance().modifyExtraInfo(extraInfo);
                updateUserDetailInfo("user_birthday",
                        event.birthday, "user_gender", event.sex);
            }
        }
    }

    @Override
    public int getViewLayout() {
        return R.layout.userinfo_activity;
    }

    /**
     * Called from onCreate; loading the settings is its only step.
     */
    @Override
    public void firstLoad() {
        getUserInfoData();
    }

    /**
     * Dispatches on the clicked view id. Several branches read mUserInfo or isLoginByPhoneNum, so
     * their behavior depends on whether the server profile has loaded yet.
     */
    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.left_btn) {
            onBackPressed();

        } else if (i == R.id.userinfo_avartar_layout) {
            // A new helper for each tap fixes its file type, which handleMsg reads later to choose
            // the upload.
            mAccountHelperType = "avatar";
            mAccountHelper = new AccountHelper(this, null, mAccountHelperType, mHandler, this);
            mAccountHelper.onClickAvatarImage("请选择头像:");
        } else if (i == R.id.userinfo_name_layout) {
            // mChangeName comes from the server's nameUpdate flag; while it is false, only the
            // toast is shown.
            if (mChangeName) {
                Intent intent = new Intent(this, UpdateUserInfoActivity.class);
                intent.putExtra("user_text", mUserNameText.getText().toString());
                // Type 0 edits the name and type 1 the description; the current label text goes in
                // as user_text.
                intent.putExtra("type", 0);
                startActivityForResult(intent, REQUEST_CODE_USER_NAME);
            } else {
                ToastUtils.show("一个月内只可以修改一次名字");
            }
        } else if (i == R.id.userinfo_desc_layout) {
            Intent intent = new Intent(this, UpdateUserInfoActivity.class);
            intent.putExtra("user_text", mUserDescText.getText().toString());
            intent.putExtra("type", 1);
            startActivityForResult(intent, REQUEST_CODE_USER_DESC);
        } else if (i == R.id.userinfo_detail_layout) {
            // The detail screen opens only once the profile has loaded with both gender and
            // birthday; otherwise the tap does nothing.
            if (mUserInfo != null && mUserInfo.userGender != null && mUserInfo.userBirthday != null) {
                Intent detailIntent = DetailMessageActivity.makeIntent(this, mUserInfo.userGender, mUserInfo.userBirthday);
                startActivity(detailIntent);
            }
        } else if (i == R.id.userinfo_address_layout) {
            Intent intent = new Intent(this, AddressListActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (i == R.id.userinfo_identity_layout) {
            startActivity(UserAuthAgreementActivity.makeIntent(this, 1, false, false, 0));
        } else if (i == R.id.userinfo_coverimage) {
            mAccountHelperType = "cover";
            mAccountHelper = new AccountHelper(this, null, mAccountHelperType, mHandler, this);
            mAccountHelper.onClickAvatarImage("请选择封面:");
        } else if (i == R.id.userinfo_phone_layout) {
            // With a bound phone, the site stats are fetched first so the phone screen can be told
            // whether unbinding is allowed. Without a phone, the third-party phone binding flow
            // starts instead.
            if (isLoginByPhoneNum()) {
                MineHttpAgent.getSiteResult(AccountManager.instance().getUserId(), new JsonResponseHandler<SiteResultModel>() {
                    @Override
                    public void success(@NotNull SiteResultModel result) {
                        Intent intent = new Intent(UserInfoActivity.this, PhoneNumberActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", mUserInfo.mobileNumber);
                        bundle.putBoolean("can_unbind", isCancelQualified(result));
                        bundle.putBoolean("mobile_login_only", isLoginByPhoneNumOnly());
                        intent.putExtras(bundle);
                        // Request code 20 is matched in onActivityResult, where RESULT_OK also
                        // finishes this screen.
                        startActivityForResult(intent, 20);
                    }
                });
            } else {
                IntentUtils.startBindPhoneNumberActivityForThirdPard(UserInfoActivity.this);
            }

        } else if (i == R.id.userinfo_password_layout) {
            // Changing the password needs a phone. Accounts without one are sent to bind a phone
            // and set a password.
            if (isLoginByPhoneNum()) {
                Intent modifyPasswordIntent = BindPhoneNumberActivity.makeIntent(this, LoginUIView.getTYPE_MODIFY_PASSWORD(), false);
                modifyPasswordIntent.putExtra("phone", mUserInfo.mobileNumber);
                startActivity(modifyPasswordIntent);
            } else {
                IntentUtils.startBindPhoneNumberActivityForThirdPardAddPassword(this);
            }
        } else if (i == R.id.userinfo_del_account_layout) {
            AccountDeleteHelper.INSTANCE.goVerifyPage(this, mUserInfo);
        }
    }

    /**
     * A successful login event closes this screen if it is still alive; the isDestroyed and
     * isFinishing checks keep it from finishing twice.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        if (event != null) {
            if (event.isSuccess()) {
                if (!isDestroyed()) {
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }
        }
    }


    /**
     * Forces the switch back off at once; only a bind success callback turns it on, so a cancelled
     * or failed bind leaves it off. Binding needs a phone, and without one the dialog leads to
     * phone binding. Otherwise the switch id picks the platform flow.
     */
    @Override
    public void toggleToOn(final SwitchView view) {
        view.setOpened(false);
        if (!isLoginByPhoneNum()) {
            mDialogFactory.showConfirmDialog("", "绑定手机号之后方可绑定社交账号", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentUtils.startBindPhoneNumberActivityForThirdPard(UserInfoActivity.this);
                }
            });
            return;
        }
        switch (view.getId()) {
            case R.id.bind_wechat_switch:
                startBindWechat();
                break;
            case R.id.bind_sina_switch:
                startBindSina();
                break;
            case R.id.bind_qq_switch:
                startBindQQ();
                break;
            case R.id.bind_douyin_switch:
                // Force 0 asks for a normal bind; after a conflict and the user's confirmation,
                // the flow restarts with 1.
                startBindDouYin(0);
                break;
        }
    }

    /**
     * Mirrors toggleToOn: the switch is forced back on until an unbind success turns it off, and
     * unbinding also needs a bound phone. A confirm then routes by switch id to the matching
     * shared unbind handler, and the negative button leaves everything as it is.
     */
    @Override
    public void toggleToOff(final SwitchView view) {
        view.setOpened(true);
        if (!isLoginByPhoneNum()) {
            mDialogFactory.showConfirmDialog("", "绑定手机号之后方可解绑社交账号", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentUtils.startBindPhoneNumberActivityForThirdPard(UserInfoActivity.this);
                }
            });
            return;
        }
        mDialogFactory.showConfirmDialog("", "是否解绑该社交账号？", false, new ConfirmDialogFragment.ConfirmDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        switch (view.getId()) {
                            case R.id.bind_wechat_switch:
                                ThirdPartLoginHttpAgent.unbindWeChat(mWechatUnbindHandler);
                                break;
                            case R.id.bind_sina_switch:
                                ThirdPartLoginHttpAgent.unbindSina(mSinaUnbindHandler);
                                break;
                            case R.id.bind_qq_switch:
                                ThirdPartLoginHttpAgent.unbindQQ(mQQUnbindHandler);
                                break;
                            case R.id.bind_douyin_switch:
                                ThirdPartLoginHttpAgent.unbindDouYin(mDouYinUnbindHandler);
                                break;
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        });
    }

    /**
     * Needs the Weixin client installed; if it is missing, a toast is shown and no authorization
     * starts. The token map from the SDK is repacked as JSON and sent to onWeixinLogin. Cancel and
     * error reset the switch and the flag with a toast.
     */
    private void startBindWechat() {
        if (!SocialHelper.isClientInstall(AuthPlatform.Weixin)) {
            ToastUtils.show(R.string.tip_no_weixin);
            return;
        }
        AuthListener authListener = new AuthListener() {
            @Override
            public void onComplete(@NotNull AuthPlatform authPlatform, @NotNull Map<String, String> stringStringMap) {
                // JSONObject.put with a null value removes the key, so a token missing from the
                // map is simply left out of the JSON and does not throw.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("openid", stringStringMap.get("openid"));
                    jsonObject.put("unionid", stringStringMap.get("unionid"));
                    jsonObject.put("scope", stringStringMap.get("scope"));
                    jsonObject.put("access_token", stringStringMap.get("access_token"));
                    jsonObject.put("refresh_token", stringStringMap.get("refresh_token"));
                    jsonObject.put("expires_in", stringStringMap.get("expires_in"));
                } catch (JSONException e) {
                }
                onWeixinLogin(jsonObject.toString());
            }

            @Override
            public void onCancel(@NotNull AuthPlatform authPlatform) {
                mBindWechatSwitch.setOpened(false);
                isWechatBind = false;
                ToastUtils.show("账号绑定未完成");
            }

            @Override
            public void onError(@NotNull AuthPlatform authPlatform, @NotNull Throwable throwable) {
                mBindWechatSwitch.setOpened(false);
                isWechatBind = false;
                ToastUtils.show("账号绑定失败");
            }

            // This flow has no use for the start and continue callbacks.
            @Override
            public void onStart(@NotNull AuthPlatform authPlatform) {

            }

            @Override
            public void onContinue(@NotNull AuthPlatform authPlatform, @NotNull String code) {

            }
        };
        new AuthAction.Builder(this)
                .platform(AuthPlatform.Weixin)
                .listener(authListener)
                .build()
                .doAuth();

    }

    /**
     * tokenData is final so that the conflict dialog can retry the same token through
     * forceBindWeChat.
     */
    private void onWeixinLogin(final String tokenData) {
        ThirdPartLoginHttpAgent.bindWeChat(tokenData, new JsonResponseHandler<ThirdPartBindResult>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            // The progress dialog opened here is closed in end.
            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在绑定微信...", false);
            }

            @Override
            public void success(@NotNull ThirdPartBindResult result) {
                ToastUtils.show("微信绑定成功");
                mBindWechatSwitch.setOpened(true);
                mWechatNickname.setText(result.nickname);
                isWechatBind =true;
                BindAccountLogHelper.BindAccount("weixin", isWechatBind);
            }

            // The server message appears with a choice to give up the old account. Two
            // confirmations lead to forceBindWeChat with the same token. Cancelling leaves the
            // switch in the off state that toggleToOn set.
            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult errNoFailedResult) {
                mDialogFactory.showConfirmDialog("", errNoFailedResult.errMsg, "放弃原账号", "取消", false, new ConfirmDialogFragment.ConfirmDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        mDialogFactory.showConfirmDialog("", "你确定要放弃该帐号吗，放弃后将无法找回", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        forceBindWeChat(tokenData);
                                                        break;
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        });
            }

            // Other failures only reset the switch and the flag; this override does not call the
            // base failed.
            @Override
            public void failed(@NotNull FailedResult failedResult) {
                mBindWechatSwitch.setOpened(false);
                isWechatBind = false;
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }

        });
    }

    /**
     * Forced rebind with the original token. On success it sets and logs the switch, nickname and
     * flag. On an errNo failure, the base handler reports it first and then the switch is reset.
     */
    public void forceBindWeChat(String data) {
        ThirdPartLoginHttpAgent.forceBindWeChat(data, new JsonResponseHandler<ThirdPartBindResult>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在重新绑定微信...", false);
            }

            @Override
            public void success(@NotNull ThirdPartBindResult result) {
                ToastUtils.show("微信绑定成功");
                mBindWechatSwitch.setOpened(true);
                isWechatBind = true;
                BindAccountLogHelper.BindAccount("weixin", isWechatBind);
                mWechatNickname.setText(result.nickname);
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult errNoFailedResult) {
                super.errNoFailed(errNoFailedResult);
                mBindWechatSwitch.setOpened(false);
                isWechatBind = false;
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }
        });
    }



    /**
     * Weibo version of the Weixin flow: the client must be installed, and the uid, access token
     * and expiry are packed as JSON for onWeiboLogin. Cancel and error reset the switch.
     */
    private void startBindSina() {
        if (!SocialHelper.isClientInstall(AuthPlatform.Weibo)) {
            ToastUtils.show(R.string.tip_no_weibo);
            return;
        }
        AuthListener authListener = new AuthListener() {
            @Override
            public void onComplete(@NotNull AuthPlatform authPlatform, @NotNull Map<String, String> stringStringMap) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uid", stringStringMap.get("uid"));
                    jsonObject.put("access_token", stringStringMap.get("access_token"));
                    jsonObject.put("expires_in", stringStringMap.get("expires_in"));
                } catch (JSONException e) {
                }
                onWeiboLogin(jsonObject.toString());
            }

            @Override
            public void onCancel(@NotNull AuthPlatform authPlatform) {
                mBindSinaSwitch.setOpened(false);
                isSinaBind = false;
                ToastUtils.show("账号绑定未完成");
            }

            @Override
            public void onError(@NotNull AuthPlatform authPlatform, @NotNull Throwable throwable) {
                mBindSinaSwitch.setOpened(false);
                isSinaBind = false;
                ToastUtils.show("账号绑定失败");
            }

            @Override
            public void onStart(@NotNull AuthPlatform authPlatform) {

            }

            @Override
            public void onContinue(@NotNull AuthPlatform authPlatform, @NotNull String code) {

            }
        };
        new AuthAction.Builder(this)
                .platform(AuthPlatform.Weibo)
                .listener(authListener)
                .build()
                .doAuth();
    }

    /**
     * Same structure as onWeixinLogin. A conflict leads through two dialogs to forceBindSina with
     * the same token, and a plain failure resets the switch.
     */
    private void onWeiboLogin(final String tokenData) {
        ThirdPartLoginHttpAgent.bindSina(tokenData, new JsonResponseHandler<ThirdPartBindResult>() {

            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在绑定微博...", false);
            }

            @Override
            public void success(@NotNull ThirdPartBindResult result) {
                ToastUtils.show("微博绑定成功");
                mBindSinaSwitch.setOpened(true);
                isSinaBind = true;
                BindAccountLogHelper.BindAccount("weibo", isSinaBind);
                mSinaNickName.setText(result.nickname);
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                mBindSinaSwitch.setOpened(false);
                isSinaBind = false;
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult errNoFailedResult) {
                mDialogFactory.showConfirmDialog("", errNoFailedResult.errMsg, "放弃原账号", "取消", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                mDialogFactory.showConfirmDialog("", "你确定要放弃该帐号吗，放弃后将无法找回", false, new ConfirmDialogFragment.ConfirmDialogListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                forceBindSina(tokenData);
                                                break;
                                        }
                                    }
                                });
                                break;
                        }
                    }
                });
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }
        });
    }

    /**
     * Unlike the Weixin version, this one opens the progress dialog before sending the request
     * instead of in begin; end still closes it.
     */
    private void forceBindSina(final String tokenData) {
        mDialogFactory.showProgressDialog("正在重新绑定微博...", false);
        ThirdPartLoginHttpAgent.forceBindSina(tokenData, new JsonResponseHandler<ThirdPartBindResult>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void success(@NotNull ThirdPartBindResult result) {
                ToastUtils.show("微博绑定成功");
                mBindSinaSwitch.setOpened(true);
                isSinaBind = true;
                BindAccountLogHelper.BindAccount("weibo", isSinaBind);
                mSinaNickName.setText(result.nickname);
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                mBindSinaSwitch.setOpened(false);
                isSinaBind = false;
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }
        });
    }

    /**
     * force rides through the listener into onDouYinLogin, 0 on the first try and 1 after the user
     * gives up the old account. Without the Douyin client it logs the current bound state and
     * shows a toast.
     */
    private void startBindDouYin(int force) {
        boolean isDouyinInstall = SocialHelper.isDouYinClientInstall(this);
        if (!isDouyinInstall) {
            BindAccountLogHelper.BindAccount("douyin", isDyBind);
            ToastUtils.show(R.string.tip_no_douyin);
            return;
        }
        AuthListener authListener = new AuthListener() {
            @Override
            public void onComplete(@NotNull AuthPlatform authPlatform, @NotNull Map<String, String> stringStringMap) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only the authorization code from the result map is sent.
                    jsonObject.put("code", stringStringMap.get("code"));
                } catch (JSONException e) {
                }
                onDouYinLogin(jsonObject.toString(), force);
            }

            @Override
            public void onCancel(@NotNull AuthPlatform authPlatform) {
                mBindDySwitch.setOpened(false);
                isDyBind = false;
                ToastUtils.show("账号绑定未完成");
            }

            @Override
            public void onError(@NotNull AuthPlatform authPlatform, @NotNull Throwable throwable) {
                mBindDySwitch.setOpened(false);
                isDyBind = false;
                ToastUtils.show("账号绑定失败");
            }

            @Override
            public void onStart(@NotNull AuthPlatform authPlatform) {

            }

            @Override
            public void onContinue(@NotNull AuthPlatform authPlatform, @NotNull String code) {

            }
        };
        new AuthAction.Builder(this)
                .platform(AuthPlatform.Douyin)
                .listener(authListener)
                .build()
                .doAuth();
    }

    private void onDouYinLogin(final String tokenData, final int force) {
        // Both first and forced binds go through forceBindDouYin, and force selects the mode.
        ThirdPartLoginHttpAgent.forceBindDouYin(tokenData, force, new JsonResponseHandler<ThirdPartBindResult>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void begin() {
                mDialogFactory.showProgressDialog("正在绑定抖音...", false);
            }

            @Override
            public void success(@NotNull ThirdPartBindResult result) {
                ToastUtils.show("抖音绑定成功");
                mBindDySwitch.setOpened(true);
                isDyBind = true;
                BindAccountLogHelper.BindAccount("douyin", isDyBind);
                AccountManager.instance().setHasBindDouyin(true);
                // Video permission is set only when the returned scope contains video.create; a
                // null scope counts as no permission.
                AccountManager.instance().setHasDouyinVideoPermission(
                        result.douyinPermissionScope != null && result.douyinPermissionScope.contains("video.create")
                );
                AccountManager.instance().setDouyinPermissionValid(true);
                mDyNickName.setText(result.nickname);
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                mBindDySwitch.setOpened(false);
                isDyBind = false;
            }


            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult errNoFailedResult) {
                // On conflict, the second warning says earnings on the old account cannot be
                // withdrawn. Confirming restarts the whole Douyin authorization with force 1
                // instead of reusing tokenData.
                mDialogFactory.showConfirmDialog("", errNoFailedResult.errMsg, "放弃原账号",
                        "取消", false, (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    mDialogFactory.showConfirmDialog("", "放弃原账号后将无法找回，该账号如有收益将无法提现！", "确认放弃",
                                            "取消", false, (dialog1, which1) -> {
                                                switch (which1) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        startBindDouYin(1);
                                                        break;
                                                }
                                            });
                                    break;
                            }
                        });
            }

            @Override
            public void end(IResult result) {
                mDialogFactory.dissProgressDialog();
            }
        });
    }

    /**
     * The QqLoginUseAppSdk setting picks one of two paths. One is a separate screen whose result
     * returns under RESULT_CODE_BIND_QQ. The other is the SDK authorization, whose token JSON goes
     * straight to forceBindQQ with force 0.
     */
    private void startBindQQ() {
        if (!AppSettingManager.instance().getQqLoginUseAppSdk()) {
            IntentUtils.startBindQQForResult(this, RESULT_CODE_BIND_QQ, mReferer);
            overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
        } else {
            AuthListener authListener = new AuthListener() {
                @Override
                public void onComplete(@NotNull AuthPlatform authPlatform, @NotNull Map<String, String> stringStringMap) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("openid", stringStringMap.get("openid"));
                        jsonObject.put("access_token", stringStringMap.get("access_token"));
                        jsonObject.put("expires_in", stringStringMap.get("expires_in"));
                    } catch (JSONException e) {
                    }
                    // An empty qqUid makes forceBindQQ call the token-based request.
                    forceBindQQ("", jsonObject.toString(), 0);

                }

                @Override
                public void onCancel(@NotNull AuthPlatform authPlatform) {
                    mBindQQSwitch.setOpened(false);
                    isQQBind = false;
                    ToastUtils.show("账号绑定未完成");
                }

                @Override
                public void onError(@NotNull AuthPlatform authPlatform, @NotNull Throwable throwable) {
                    mBindQQSwitch.setOpened(false);
                    isQQBind = false;
                    ToastUtils.show("账号绑定失败");
                }

                @Override
                public void onStart(@NotNull AuthPlatform authPlatform) {

                }

                @Override
                public void onContinue(@NotNull AuthPlatform authPlatform, @NotNull String code) {

                }
            };
            new AuthAction.Builder(this)
                    .platform(AuthPlatform.QQ)
                    .listener(authListener)
                    .build()
                    .doAuth();
        }
    }

    /**
     * Serves three callers: the SDK token with force 0, the same token with force 1 after a
     * conflict, and the web flow's qqUid with force 1. A non-empty qqUid picks the uid endpoint;
     * otherwise data is sent.
     */
    private void forceBindQQ(String qqUid, String data, final int force) {
        JsonResponseHandler<BindQQResultModelModel> qqResultModelsJsonResponseHandler =
                new JsonResponseHandler<BindQQResultModelModel>() {
                    @Nullable
                    @Override
                    public PageLifecycle lifecycle() {
                        return super.lifecycle();
                    }

                    @Override
                    public void success(@NotNull BindQQResultModelModel result) {
                        ToastUtils.show("QQ绑定成功");
                        mBindQQSwitch.setOpened(true);
                        isQQBind = true;
                        BindAccountLogHelper.BindAccount("qq", isQQBind);
                        mQqNickname.setText(result.nickname);
                    }

                    @Override
                    public void failed(@NotNull FailedResult failedResult) {
                        mBindQQSwitch.setOpened(false);
                        isQQBind = false;
                        // An ErrNoFailedResult with errNo 0 is treated as the already-bound
                        // conflict. It is marked handled and not passed to super, and after two
                        // confirmations the bind is retried with the same data and force 1. Every
                        // other failure goes to super.failed.
                        if (failedResult instanceof ErrNoFailedResult) {
                            ErrNoFailedResult failedResult1 = (ErrNoFailedResult) failedResult;
                            if (failedResult1.errNo == 0) {
                                failedResult.setIsHandled(true);
                                mDialogFactory.showConfirmDialog("", failedResult1.errMsg, "放弃原账号", "取消", false, (dialog, which) -> {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            mDialogFactory.showConfirmDialog("", "你确定要放弃该帐号吗，放弃后将无法找回", false, (dialog1, which1) -> {
                                                switch (which1) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        forceBindQQ("", data, 1);
                                                        break;
                                                }
                                            });
                                            break;
                                    }
                                });
                                return;
                            }
                        }
                        super.failed(failedResult);
                    }

                    @Override
                    public void end(IResult result) {
                        super.end(result);
                        mDialogFactory.dissProgressDialog();
                    }
                };

        if (TextUtils.isEmpty(qqUid)) {
            mDialogFactory.showProgressDialog("正在绑定QQ...", false);
            ThirdPartLoginHttpAgent.forceBindQQ(data, force, qqResultModelsJsonResponseHandler);
        } else {
            mDialogFactory.showProgressDialog("正在绑定QQ...", false);
            ThirdPartLoginHttpAgent.forceBindQQWithUid(qqUid, force, qqResultModelsJsonResponseHandler);
        }

    }

    /**
     * AccountHelper calls this with the picked file path. It only queues a message, so the dialog
     * and the upload start from handleMsg.
     */
    @Override
    public void onUploadImage(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        Message message = new Message();
        message.setData(bundle);
        message.what = MSG_WHAT_SHOW_UPLODING_DIALOG;
        mHandler.sendMessage(message);
    }

    /**
     * Server profile. It is null until the settings request succeeds, and the phone checks treat
     * null as having no phone.
     */
    private UserSettingsModel mUserInfo;

    /**
     * Fetches the user settings with a handler told whether sensitive fields arrive encrypted.
     * decrypt prepares the model, and onDecryptSuccess stores it and queues the profile refresh on
     * mHandler.
     */
    private void getUserInfoData() {
        SettingHttpAgent.getUserSettings(new JsonSecureResponseHandler<UserSettingsResultModel>(AppSettingManager.instance().isSensitiveInfoEncrypted()) {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            @Nullable
            public UserSettingsResultModel decrypt(UserSettingsResultModel result) {
                // Each non-empty encrypted field must decrypt and then pass a format check. If any
                // field fails, the whole result is dropped by returning null, so a partly
                // decrypted model is never returned. Empty fields are left as they are.
                if (result.user != null) {
                    UserSettingsModel user = result.user;
                    if (!user.mobileNumber.isEmpty()) {
                        String decrypt = AESUtil.decryptMessage(user.mobileNumber, AESUtil.getEvvidexPassword());
                        if (null != decrypt && DataUtil.isPhoneNumberValid(decrypt)) {
                            user.mobileNumber = decrypt;
                        } else {
                            return null;
                        }
                    }
                    if (!user.userMobile.isEmpty()) {
                        String decrypt = AESUtil.decryptMessage(user.userMobile, AESUtil.getEvvidexPassword());
                        if (null != decrypt && DataUtil.isPhoneNumberValid(decrypt)) {
                            user.userMobile = decrypt;
                        } else {
                            return null;
                        }
                    }
                    if (!user.idCardNum.isEmpty()) {
                        String decrypt = AESUtil.decryptMessage(user.idCardNum, AESUtil.getEvvidexPassword());
                        if (null != decrypt && DataUtil.isIdentityNumberValid(decrypt)) {
                            user.idCardNum = decrypt;
                        } else {
                            return null;
                        }
                    }
                }
                // The Douyin flags in AccountManager are refreshed here, before onDecryptSuccess
                // runs, from the nickname, the scope and the validity field.
                if (result.user != null) {
                    AccountManager.instance().setHasBindDouyin(!TextUtils.isEmpty(result.user.douyinName));
                    AccountManager.instance().setHasDouyinVideoPermission(
                            result.user.douyinPermissionScope != null && result.user.douyinPermissionScope.contains("video.create")
                    );
                    AccountManager.instance().setDouyinPermissionValid(result.user.douYinPermissionValid);
                }

                return result;
            }

            @Override
            public void onDecryptSuccess(UserSettingsResultModel result) {
                mUserInfo = result.user;
                // Identity info is saved before the null check below; updateIdentityInfo itself
                // ignores a null model.
                updateIdentityInfo(result.user);
                if (mUserInfo == null) {
                    return;
                }
                // A bind flag is true exactly when the matching nickname is non-empty; the profile
                // refresh then copies these flags into the switches.
                isQQBind = !TextUtils.isEmpty(mUserInfo.qqName);
                isWechatBind = !TextUtils.isEmpty(mUserInfo.weiXinName);
                isSinaBind = !TextUtils.isEmpty(mUserInfo.sinaName);
                isDyBind = !TextUtils.isEmpty(mUserInfo.douyinName);
                mHandler.sendEmptyMessage(MSG_WHAT_UPDATE_PROFILE);
            }

            @Override
            public void onDecryptFailed() {
                ToastUtils.show("数据请求失败");
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult errNoFailedResult) {
                // errNo 1 ends the session: this screen closes, every stored account is cleared,
                // and the login start screen opens with a slide-in animation. Any other errNo is
                // shown through showMessageDialog.
                if (errNoFailedResult.errNo == 1) {
                    finish();
                    AppUtil.clearAllAccount();
                    // 跳转到登录界面
                    IntentUtils.startLoginStartActivity(UserInfoActivity.this, getPageName(), getPageName(), null);
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                } else {
                    showMessageDialog(errNoFailedResult.errNo, errNoFailedResult.errMsg);
                }
            }
        });
    }

    /**
     * Always copies the real name, ID type and ID number. The mobile is overwritten only when
     * non-empty, or cleared when this page's refer is unbind_phone_detail; any other empty server
     * value keeps the cached phone. zone likewise changes only when non-empty.
     */
    private void updateIdentityInfo(UserSettingsModel userInfo) {
        if (null == userInfo) {
            return;
        }

        AccountIdentityInfo identityInfo = AccountManager.instance().getIdentityInfo();
        identityInfo.setRealName(userInfo.realName);
        if (!userInfo.mobileNumber.equals("")) {
            identityInfo.setUserMobile(userInfo.mobileNumber);
        } else if (userInfo.mobileNumber.equals("") && getPageRefer().equals("unbind_phone_detail")) {
            identityInfo.setUserMobile("");
        }
        identityInfo.setIdCardType(userInfo.idCardType);
        identityInfo.setIdCardNum(userInfo.idCardNum);

        if (!userInfo.zone.equals("")) {
            identityInfo.setZone(userInfo.zone);
        }

        AccountManager.instance().modifyIdentityInfo(identityInfo);
    }

    /**
     * True only when the profile has loaded, holds a mobile number and AccountManager reports a
     * login. It gates the phone row, the password row and every switch action.
     */
    private boolean isLoginByPhoneNum() {
        return mUserInfo != null &&
                !TextUtils.isEmpty(mUserInfo.mobileNumber) &&
                AccountManager.instance().isLogin();
    }

    /**
     * Adds the condition that QQ, Weibo and Weixin are all unbound; the result goes to the phone
     * screen as mobile_login_only.
     */
    private boolean isLoginByPhoneNumOnly() {
        return mUserInfo != null &&
                AccountManager.instance().isLogin() &&
                !TextUtils.isEmpty(mUserInfo.mobileNumber) && !isQQBind && !isSinaBind && !isWechatBind;
    }

    /**
     * Allowed only for an unverified site with fewer than 10000 followers and fewer than 10 works.
     * Example: not verified, 9999 followers and 9 works gives true; 10000 followers gives false.
     */
    private boolean isCancelQualified(SiteResultModel result) {
        return !result.site.verified && result.site.followers < 10000 && result.statics.works < 10 ? true : false;
    }

    /**
     * Keeps the cached profile and the identity info in step when another screen binds or changes
     * the phone. An empty phone updates the labels but not the identity info. The event is ignored
     * until the profile loads.
     */
    public void onEventMainThread(BindPhoneEvent event) {
        if (null == mUserInfo) {
            return;
        }
        mUserInfo.mobileNumber = event.phone;
        setPhoneAndPassword();
        if (!TextUtils.isEmpty(event.phone)) {
            AccountIdentityInfo identityInfo = AccountManager.instance().getIdentityInfo();
            identityInfo.setUserMobile(event.phone);
            AccountManager.instance().modifyIdentityInfo(identityInfo);
        }
    }

    /**
     * A number of at least 11 characters keeps characters 0 to 2 and 7 to 10, so 12345678901
     * becomes 123****8901, and the password label becomes the modify text. A shorter or null
     * number shows the not-set label on both rows.
     */
    public void setPhoneAndPassword() {
        final StringBuffer akeyBuffer = new StringBuffer();
        if (mUserInfo != null && mUserInfo.mobileNumber != null && mUserInfo.mobileNumber.length() >= 11) {
            akeyBuffer.append(mUserInfo.mobileNumber.substring(0, 3)).append("****").append(mUserInfo.mobileNumber.substring(7, 11));
            mPhoneTxt.setText(akeyBuffer.toString());
            mPasswordTxt.setText("修改");
        } else {
            mPhoneTxt.setText("未设置");
            mPasswordTxt.setText("未设置");
        }
    }

    /**
     * PATCHes a single key. On success it toasts and sets RESULT_OK directly; onBackPressed sets
     * the result again from RESULT_OK_CODE, which the location handler has already set to
     * RESULT_OK.
     */
    private void updateUserInfo(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        SettingHttpAgent.patchUserSettings(mUserId, map, new SimpleJsonResponseHandler() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void success() {
                ToastUtils.show("修改成功");
                setResult(RESULT_OK);
            }
        });
    }

    /**
     * Sends both pairs in one PATCH, so birthday and gender change together.
     */
    private void updateUserDetailInfo(String key1, String value1, String key2, String value2) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        SettingHttpAgent.patchUserSettings(mUserId, map, new SimpleJsonResponseHandler() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void success() {
                ToastUtils.show("修改成功");
            }
        });
    }

    /**
     * The URL is built by formatting the user id into the avatar endpoint template, and the file
     * is sent under the logo field.
     */
    private void uploadAvartar(String path) {
        String url = String.format(Urls.TC_USER_PATCH_UPDATE_AVATAR, mUserId);
        UploadImageAgent.uploadImage(url, "logo", path, new JsonResponseHandler<AvatarResultModel>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void success(@NotNull AvatarResultModel result) {
                // Only a response with a non-empty tiny logo URL counts. The big URL is stored as
                // the account icon, the tiny one is shown here, and UpdateAvatarSuccessEvent
                // notifies other screens.
                if (result != null && result.site != null && result.site.logo != null) {
                    String iconTiny = result.site.logo.tiny;
                    if (!TextUtils.isEmpty(iconTiny)) {
                        AccountManager.instance().modify("user_icon", result.site.logo.big);
                        if (mAvatarImg != null) {
                            ImageLoaderUtils.displayImage(UserInfoActivity.this, iconTiny, mAvatarImg,
                                    R.drawable.all_head64);
                            RESULT_OK_CODE = RESULT_OK;
                        }
                        EventBus.getDefault().post(new UpdateAvatarSuccessEvent());
                    }
                }
            }

            @Override
            public void end(IResult result) {
                mHandler.sendEmptyMessage(MSG_WHAT_HIDE_UPLODING_DIALOG);
            }
        });
    }

    /**
     * Same pattern as the avatar upload, using the cover endpoint and the cover field; the
     * returned cover is saved into the extra info.
     */
    private void uploadHeadCoverImage(String path) {
        String url = String.format(Urls.TC_USER_PATCH_UPDATE_USERPAGER_COVER, mUserId);
        UploadImageAgent.uploadImage(url, "cover", path, new JsonResponseHandler<CoverResultModel>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UserInfoActivity.this;
            }

            @Override
            public void success(@NotNull CoverResultModel result) {
                if (result != null && result.site != null) {
                    AccountExtraInfo extraInfo = AccountManager.instance().getExtraInfo();
                    extraInfo.cover = result.site.cover;
                    AccountManager.instance().modifyExtraInfo(extraInfo);
                    // When this screen was opened from the user pager page, it closes at once with
                    // RESULT_OK; from anywhere else it stays open and shows a toast.
                    if (TextUtils.equals(mReferer, PageNameUtils.getName(UserPagerFragment.class))) {
                        RESULT_OK_CODE = RESULT_OK;
                        onBackPressed();
                    } else {
                        ToastUtils.show("修改成功");
                    }
                    EventBus.getDefault().post(new UpdateAvatarSuccessEvent());
                }
            }

            @Override
            public void end(IResult result) {
                mHandler.sendEmptyMessage(MSG_WHAT_HIDE_UPLODING_DIALOG);
            }
        });
    }

    /**
     * setResult must run before super.onBackPressed, because the result is delivered when the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK_CODE);
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Saves only the helper type; onCreate reads it back, and onActivityResult uses it to rebuild
     * the helper.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAccountHelperType != null) {
            outState.putString("account_helper_type", mAccountHelperType);
        }
    }
}
