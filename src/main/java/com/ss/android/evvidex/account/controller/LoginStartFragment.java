/*
 * Runs the login entry screen: phone login through LoginPresenter, QQ and account login through
 * activities started for result, and Weibo or Weixin authorization through AuthAction. When a
 * phone, account or QQ result arrives (for QQ, only when isNew is not 1), stored accounts are
 * cleared, the new account is saved in AccountManager and the device ID is posted. The screen then
 * finishes the host, returns a result to the caller, or reaches MainActivity through a handler
 * message. Phone logins may first open a phone-binding page, and the follow-up steps wait in
 * fields until onActivityResult sees request code 107. EventBus registration lasts from
 * onViewCreated to onDestroyView.
 */
package com.ss.android.evvidex.account.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.model.DeviceHttpAgent;
import com.ss.android.evvidex.account.model.RedPacketHttpAgent;
import com.ss.android.evvidex.account.model.RedPacketResultModel;
import com.ss.android.evvidex.account.view.LoginPresenter;
import com.ss.android.evvidex.account.view.LoginUIView;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.TCIntentBuilder;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.entity.LoginOtherEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.observer.EventObserverUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.controller.MainConsts;
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent;
import com.ss.android.evvidex.reward.model.LoginSuccessEvent;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.social.auth.AuthAction;
import platform.social.auth.AuthListener;
import platform.social.auth.AuthPlatform;
import platform.social.auth.DefaultAuthListener;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Fragment that is its own click listener and the message target of mHandler.
 */
@PageName("page_login")
public class LoginStartFragment extends BaseFragment implements View.OnClickListener, WeakHandler.IHandler {
    /**
     * Built on the main looper with this fragment as the IHandler, so queued messages are handled
     * by handleMsg on the UI thread.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(),this);
    protected static final int MSG_WHAT_GO_MAIN = 100;
    /**
     * These codes are passed as request codes to startActivityForResult: 105 for account login,
     * 106 for QQ, 107 for phone binding; onActivityResult branches on them.
     */
    protected static final int RESULT_CODE_LOGIN_FROM_USER = 105;
    protected static final int RESULT_CODE_LOGIN_FROM_QQ = 106;
    protected static final int RESULT_CODE_MOBILE_BIND = 107;
    private TextView mWanderTxt;
    private View mLoginStateLayout;
    /**
     * Login channel label used for logging: "cellphone", "qq", "evvidex", or a lowercased platform
     * name from the auth listener.
     */
    private String mLoginTyp;
    /**
     * True when the referer is the splash page; together with an existing login it triggers the
     * automatic jump to MainActivity.
     */
    boolean mStartApp = false;
    boolean isVisitor = false;

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_GO_MAIN:
                // Dropping any other queued go-main message means that a delayed one from
                // onViewCreated and an immediate one from a login start MainActivity only once.
                mHandler.removeMessages(MSG_WHAT_GO_MAIN);
                startMainActivity();
                break;
        }
    }

    /**
     * The target bundle is merged after "is_visitor" is put, so an "is_visitor" key inside
     * targetIntentBundle overrides the parameter; keys such as "for_finish" and "check_id" also
     * reach the fragment this way.
     */
    public static LoginStartFragment instantiation(boolean isVisitor, Bundle targetIntentBundle) {
        LoginStartFragment fragment = new LoginStartFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_visitor", isVisitor);
        if (targetIntentBundle != null) {
            args.putAll(targetIntentBundle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle args) {
        super.parseArguments(args);
        if(args != null){
            // Missing check_id stays -1; only values above 0 make a successful login send check_id
            // back in the result intent.
            this.checkId = args.getLong("check_id", -1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to true when the argument is absent; isVisitor only feeds the login logs.
        isVisitor = getArguments().getBoolean("is_visitor", true);
        mStartApp = TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class));
        // When true, a successful login just finishes the host activity and posts a non-sticky
        // LoginSuccessEvent instead of routing onward.
        forFinish = getArguments().getBoolean("for_finish", false);
        LogFacade.intoLoginPage(isVisitor,getPageName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // An already logged-in user opened from the splash page is sent to MainActivity after 200
        // ms; the message is still removed in onDestroy if the fragment goes away first.
        mLoginLayout.setVisibility(View.VISIBLE);
        if (AccountManager.instance().isLogin() && mStartApp) {
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 200);
        }
        firstLoad();
    }

    private View mLoginLayout;
    private LoginPresenter loginPresenter = null;
    private ImageView mRedPacketTipImg;

    private void initView(View view) {

        LoginUIView contentView = view.findViewById(R.id.user_login_view);
        // The presenter is only created for a BaseActivity host, and initViews is called on it
        // right after, so the host must be a BaseActivity.
        if (loginPresenter == null && getActivity() != null && getActivity() instanceof BaseActivity) {
            loginPresenter = new LoginPresenter((BaseActivity) (getActivity()));
        }
        loginPresenter.initViews(contentView, LoginUIView.Companion.getTYPE_DYNAMIC_PASSWORD(), "",
                false);
        // On phone login success the loading layout is shown, the agreement checkbox is locked in
        // preferences and in the view, then the shared loginSuccess flow runs.
        loginPresenter.setLoginSuccessCallBack(new Action1<LoginEntity>() {
            @Override
            public void call(LoginEntity loginEntity) {
                mLoginTyp = "cellphone";
                setLoginStateLayout(true);
                SharedPrefTipUtils.setUserAgreeProtocolCheckable(false);
                loginPresenter.updateUserAgreementViewCheckable(false, true);
                loginSuccess(loginEntity);
            }
        });
        loginPresenter.setPhoneNumberClickAction(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                if (type == LoginUIView.Companion.getTYPE_DYNAMIC_PASSWORD()) {

                }
            }
        });

        mLoginStateLayout = view.findViewById(R.id.login_state_layout);
        mLoginLayout = view.findViewById(R.id.login_layout);
        mRedPacketTipImg = view.findViewById(R.id.red_packet);
        mWanderTxt = view.findViewById(R.id.wander_txt);
        mWanderTxt.setOnClickListener(this);
         // The browse-without-login entry is shown only when the host is SplashActivity.
         if(getActivity() instanceof SplashActivity){
            mWanderTxt.setVisibility(View.VISIBLE);
        }else {
             mWanderTxt.setVisibility(View.GONE);
        }
        view.findViewById(R.id.login_weixin).setOnClickListener(this);
        view.findViewById(R.id.login_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_qq_login).setOnClickListener(this);
        view.findViewById(R.id.login_tc).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_start_login;
    }

    @Override
    public void firstLoad() {
        // The red packet tip is requested only when the setting says it was not opened yet and the
        // app channel equals "hongbao".
        if (!AppSettingManager.instance().getHongbaoOpend() && EvviDexAppContext.instance().getChannel().equals("hongbao")) {
            showRedPacketTip();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wander_txt:
                startMainActivity();
                break;
            case R.id.tv_qq_login:
                Intent intent;
                // The referer is forwarded to the QQ login activity; its result comes back to
                // onActivityResult under request code 106.
                intent = new Intent(mBaseActivity, LoginQQActivity.class);
                Bundle args = new Bundle();
                args.putString("referer", mReferer);
                intent.putExtras(args);
                startActivityForResult(intent, RESULT_CODE_LOGIN_FROM_QQ);
                getActivity().overridePendingTransition(getCompatInAnimResId(false),
                        R.anim.out_from_stop);
                break;
            case R.id.login_tc:
                IntentUtils.startLoginActivityForResult(getActivity(), this, RESULT_CODE_LOGIN_FROM_USER, mReferer);
                getActivity().overridePendingTransition(getCompatInAnimResId(false),
                        R.anim.out_from_stop);
                break;
            case R.id.login_weibo:
                // Weibo and Weixin results go to authListener, which turns the returned map into
                // JSON.
                new AuthAction.Builder(getActivity())
                        .platform(AuthPlatform.Weibo)
                        .listener(authListener)
                        .build()
                        .doAuth();
                break;
            case R.id.login_weixin:
                new AuthAction.Builder(getActivity())
                        .platform(AuthPlatform.Weixin)
                        .listener(authListener)
                        .build()
                        .doAuth();
                break;
            default:
                break;
        }
    }

    private void showRedPacketTip() {
        RedPacketHttpAgent.tryShowRedPacket(new JsonResponseHandler<RedPacketResultModel>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // Returning this fragment as the PageLifecycle ties the request to the fragment's
                // lifecycle.
                return LoginStartFragment.this;
            }

            @Override
            public void success(@NotNull RedPacketResultModel data) {
                // The image is shown only when prompt is true; a success with prompt false leaves
                // its visibility as it was, and a failure hides it.
                if (data.prompt) {
                    mRedPacketTipImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failed(@NotNull FailedResult error) {
                mRedPacketTipImg.setVisibility(View.GONE);
            }
        });

    }

    private void postOtherLogin(String login_typ, String auth_res) {
    }

    /**
     * Collects the platform's result map into a JSONObject; a JSONException stops the copy and
     * keeps the keys already added.
     */
    class LoginAuthListener extends DefaultAuthListener {

        private LoginAuthListener() {
        }

        @Override
        public void onComplete(@NonNull AuthPlatform platform, @NonNull Map<String, String> data) {
            JSONObject object = new JSONObject();
            try {
                for (Map.Entry<String, String> item : data.entrySet()) {
                    object.put(item.getKey(), item.getValue());
                }
            } catch (JSONException ignore) {

            }
            // The enum name is lowercased for the log label, e.g. AuthPlatform.Weibo becomes
            // "weibo".
            mLoginTyp = platform.name().toLowerCase();
            postOtherLogin(mLoginTyp, object.toString());
        }
    }

    private AuthListener authListener = new LoginAuthListener();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login results are handled first and only for RESULT_OK; the binding result and the
        // presenter forwarding below run for every result.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_CODE_LOGIN_FROM_QQ && data != null) {
                mLoginTyp = "qq";
                setLoginStateLayout(true);
                // The QQ activity returns a LoginOtherEntity under "qq_auth_res"; the success log
                // is written before the account is stored.
                LoginOtherEntity otherEntity = (LoginOtherEntity) data.getExtras().getSerializable("qq_auth_res");
                LogFacade.loginSuccessEvent(mLoginTyp, true, isVisitor,true,"");
                loginOrRegisterOther(otherEntity);

            } else if (data != null && requestCode == RESULT_CODE_LOGIN_FROM_USER) {
                mLoginTyp = "evvidex";
                setLoginStateLayout(true);
                // A null extra reaches loginSuccess, which then just hides the loading layout.
                loginSuccess((LoginEntity) data.getSerializableExtra(LoginUIView.Companion.getLoginResultKey()));
            }
        }

        if(requestCode == RESULT_CODE_MOBILE_BIND){
            if(resultCode == Activity.RESULT_OK){
                // Each continuation runs once and is cleared, so a later binding result cannot
                // repeat the login steps.
                if(nextActionOfMobileBinding != null){
                    nextActionOfMobileBinding.call(requestCode);
                    nextActionOfMobileBinding = null;
                }
            }else {
                if(nextActionOfMobileBindingCancel != null){
                    nextActionOfMobileBindingCancel.call(requestCode);
                    nextActionOfMobileBindingCancel = null;
                }
            }
        }
        // Every result is also passed to the presenter so its own flows can finish.
        loginPresenter.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pending continuations set by goMobileBindingIfNeed and consumed when request code 107
     * returns.
     */
    private Action1 nextActionOfMobileBinding;
    private Action1 nextActionOfMobileBindingCancel;

    // Without a bound phone number, the login is only completed after the binding page returns.
    private void goMobileBindingIfNeed(Action0 next,boolean hasMobile, int legacy_account) {
        Log.i("LoginStartFragment","goMobileBindingIfNeed.response:"+hasMobile);
        // With a bound phone the continuation runs at once and no binding page opens.
        if (hasMobile) {
            next.call();
            return;
        }
        nextActionOfMobileBinding = o -> {
            if (next != null) {
                next.call();
            }
        };
        // Only legacy_account 0 lets the binding page be cancelled; for example isNewV2 of 1 makes
        // binding required. Cancelling just hides the loading layout.
        boolean canCancel = legacy_account == 0;
        nextActionOfMobileBindingCancel = o -> {
            setLoginStateLayout(false);
        };
        startActivityForResult(BindPhoneNumberActivity.makeIntent(getActivity(),LoginUIView.Companion.getTYPE_BIND_THIRD_PART(),canCancel),RESULT_CODE_MOBILE_BIND);
    }

    private boolean forFinish;
    private void loginOrRegisterOther(LoginOtherEntity otherEntity) {
        // Only entities whose isNew is not 1 are stored and routed; with isNew 1 nothing happens
        // here.
        if (otherEntity.isNew != 1) {
            AppUtil.clearAllAccount();
            AccountManager.instance().modifyAccount(otherEntity);
            postDeviceID();
            // If the fragment has lost its activity, nothing can be finished or routed, so only
            // the loading layout is hidden.
            if(getActivity() == null){
                setLoginStateLayout(false);
                return;
            }
            if (forFinish) {
                Utils.hideKeyBoard(getActivity(), 0);
                getActivity().finish();
                EventBus.getDefault().post(new LoginSuccessEvent(true, false));
            } else {
                // From the splash page the user goes straight to MainActivity with a sticky
                // success event; otherwise the caller receives RESULT_OK and the host finishes.
                if (TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class))) {
                    mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
                    EventBus.getDefault().postSticky(new LoginSuccessEvent(true,false));
                } else {
                    Utils.hideKeyBoard(getActivity(), 0);
                    EventObserverUtils.notifyLoginSuccess("");
                    EventBus.getDefault().postSticky(new LoginSuccessEvent(true,checkId > 0));

                    // For example checkId 42 gives an intent carrying check_id 42, while the
                    // default -1 gives null data.
                    Intent data = checkId > 0 ? new TCIntentBuilder().append("check_id",checkId).build():null;

                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        }
    }

    private void loginSuccess(LoginEntity loginEntity) {
        if (loginEntity == null) {
            setLoginStateLayout(false);
            return;
        }
        // The current user ID is read before clearAllAccount; when it differs from the new
        // identity, blog creation data is cleared too.
        if (!TextUtils.equals(loginEntity.identity, AccountManager.instance().getUserId())) {
            AppUtil.clearCreateBloagData();
        }
        AppUtil.clearAllAccount();
        AccountManager.instance().modifyAccount(loginEntity);
        postDeviceID();

        // The rest of the login waits until the phone check or the binding page completes.
        goMobileBindingIfNeed(()->continueLoginSuccess(loginEntity),loginEntity.hasMobile,loginEntity.isNewV2);
    }

    private long checkId = -1;

    private void continueLoginSuccess(LoginEntity loginEntity){
        // The activity may be gone after the binding page returns, so it is checked again here.
        if(getActivity() == null){
            setLoginStateLayout(false);
            return;
        }
        if (forFinish) {
            getActivity().finish();
            EventBus.getDefault().post(new LoginSuccessEvent(true,false));
        } else {
            // The "unbind_phone_detail" referer is routed like the splash page; inside
            // SplashActivity the presenter's phone and password inputs are reset since that
            // activity stays open.
            if (TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class)) || TextUtils.equals(mReferer,"unbind_phone_detail")) {
                EventBus.getDefault().postSticky(new LoginSuccessEvent(true,false));
                mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
                if(getActivity() instanceof SplashActivity){
                    loginPresenter.resetPhonePassword();
                }
            } else {
                EventObserverUtils.notifyLoginSuccess("");
                EventBus.getDefault().postSticky(new LoginSuccessEvent(true,checkId > 0));

                // Same check_id result rule as the QQ path, but this path also plays an alpha fade
                // on finish.
                Intent data = checkId > 0 ? new TCIntentBuilder().append("check_id",checkId).build():null;

                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
                getActivity().overridePendingTransition(com.ss.android.evvidex.R.anim.in_from_alpha,
                        com.ss.android.evvidex.R.anim.out_from_alpha);
            }
        }
        // The keyboard is hidden and success is logged after any branch above, with the isLogin
        // flag from the entity.
        Utils.hideKeyBoard(getActivity(), 0);
        LogFacade.loginSuccessEvent(mLoginTyp, loginEntity.isLogin, isVisitor,true,"");
    }



    /**
     * The null checks allow calls before initView has run.
     */
    private void setLoginStateLayout(boolean isShow) {
        if (isShow) {
            if (mLoginStateLayout != null) {
                mLoginStateLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoginStateLayout != null) {
                mLoginStateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void startMainActivity() {
        // MainActivity is started from the callback that supplies the default tab and page class;
        // returning null satisfies the Unit return type.
        MainConsts.getDefaultTabAndPage(new Function2<String, String, Unit>() {
            @Override
            public Unit invoke(String currentTab, String currentClass) {
                Utils.hideKeyBoard(getActivity(), 0);
                Intent intent = MainActivity.Companion.makeIntent(LoginStartFragment.this,currentTab,currentClass);
                startActivity(intent);
                getActivity().overridePendingTransition(com.ss.android.evvidex.R.anim.in_from_alpha,
                        com.ss.android.evvidex.R.anim.out_from_stop);
                return null;
            }
        });
    }

    private void postDeviceID() {
        // Every successful login calls this right after the account is saved.
        DeviceHttpAgent.INSTANCE.postDeviceAlways();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs the time spent on this page from mStartTime on each pause.
        StayPageLogHelper.stayPageFragment(this, mStartTime, getPageRefer(), "");
    }

    /**
     * Once the main activity window gains focus, the loading layout on this login page is hidden.
     */
    public void onEventMainThread(MainActivityOnWindowFocusChangedEvent event) {
        if (event.getHasFocus()) {
            setLoginStateLayout(false);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes any pending go-main message so MainActivity is not started after the
            // fragment is destroyed.
            mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        }
        // The presenter is destroyed only if its views were initialized.
        if(loginPresenter.getInitialed()){
            loginPresenter.onDestroy();
        }
    }
}
