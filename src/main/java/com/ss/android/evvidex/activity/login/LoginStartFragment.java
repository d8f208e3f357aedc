/*
 * Shows the first sign-in screen, which either plays an animated splash sequence or shows the
 * login buttons at once, and then sends the user to phone login, WeChat, Weibo or QQ sign-in, or
 * straight into the app. Most navigation is posted as a message code to a main-looper handler, so
 * handleMsg runs those activity launches on the UI thread and can drop them through the mAlive
 * flag once the fragment is destroyed. Tokens from the Weibo listener or the WeChat callback go
 * through postOtherLogin, which records the login type in mLoginTyp. When the server answers, the
 * response listener either opens registration for a new account or stores the account and moves
 * on.
 */
package com.ss.android.evvidex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.entity.LoginOtherEntity;
import com.ss.android.evvidex.util.AppUtil;
import com.ss.android.evvidex.util.ToastUtils;
import com.ss.android.evvidex.util.Utils;
import com.ss.android.evvidex.weibo.WeiboLoginListener;
import com.ss.android.evvidex.weibo.WeiboUtils;
import com.ss.android.evvidex.wxapi.WXUtils;
import com.ss.android.evvidex.wxapi.WeiXin;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginStartFragment extends BaseFragment implements WeakHandler.IHandler,
        View.OnClickListener, WeiXin.OnWXOAuthListener {

    /**
     * Message codes read by handleMsg. Each case first removes any other queued copies of its own
     * code, so several quick taps queued before handling open the target only once.
     */
    protected static final int MSG_WHAT_GO_MAIN = 100;
    protected static final int MSG_WHAT_GO_LOGIN = 101;
    protected static final int MSG_WHAT_GO_WEIXIN = 102;
    protected static final int MSG_WHAT_GO_QQ = 103;
    protected static final int MSG_WHAT_GO_TAG = 104;

    /**
     * Request code given to startLoginActivityForResult; onActivityResult here only forwards to
     * super.
     */
    protected static final int RESULT_CODE_LOGIN_FROM_USER = 105;

    /**
     * Built on the main looper with this fragment as callback, so handleMsg always runs on the UI
     * thread, whichever thread posts the message.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Set true in onCreateView and false in onDestroy. handleMsg returns at once while it is
     * false, because later messages would need getActivity().
     */
    protected volatile boolean mAlive = true;
    /**
     * Decided once in onCreate. It picks the animated or the static layout in onViewCreated, and
     * in onClick it decides whether skipping login opens the main screen or just finishes.
     */
    protected boolean mPlayAnim = false; // 是否播放动画

    private View mSplashAlphaView; // 闪屏的透明层
    private ImageView mSplashImgView; // 闪屏的背景

    private View mPartView_1; // 闪屏的标语部分
    private TextView mSloganTV; // 标语textview

    private View mPartView_2; // 闪屏的图标和登录部分（包括下半部标语和登录按钮view）
    private View mLogoLayout; // logo布局，包括logo图和登录部分的标语和「我是投稿君」
    private View mLoginLayout; // 手机和第三方帐号登录view的容器

    private Animation mSplashImgViewAnim; // 闪屏背景动画
    private Animation mSplashAlphaAnim; // 闪屏透明层动画
    private Animation mPartView_1_Anim; // 标语部分动画
    private Animation mLogoImgAnim; // logo部分动画
    private Animation mLoginLayoutAnim; // 登录部分动画

    /**
     * Set to "weibo" or "weixin" just before postOtherLogin and read again in mLoginOtherListener
     * when the reply arrives. A second login begun before the first reply returns overwrites it.
     */
    private String mLoginTyp; // 登录方式

    private WeiboLoginListener mWeiboLoginListener = new WeiboLoginListener(getActivity()) {
        @Override
        protected void getAccessToken(final Oauth2AccessToken pAccessToken) {
            // A null token or an invalid session is ignored without feedback. A valid token is
            // saved through setWeiboOauth2AccessToken before the empty-string check, so it is
            // stored even when the toast is then shown.
            if (pAccessToken != null && pAccessToken.isSessionValid()) {
                WeiboUtils.setWeiboOauth2AccessToken(LoginStartFragment.this.getActivity(), pAccessToken);

                String token = pAccessToken.getToken();
                if (TextUtils.isEmpty(token)) {
                    Utils.showToast(LoginStartFragment.this.getString(R.string.tip_weibo_login_error),
                            LoginStartFragment.this.getActivity());
                } else {
                    try {
                        // Packs token, expiry time and uid into one JSON string, which
                        // postOtherLogin sends as the tokenData parameter.
                        JSONObject obj = new JSONObject();
                        obj.put("access_token", pAccessToken.getToken());
                        obj.put("expires_in", pAccessToken.getExpiresTime());
                        obj.put("uid", pAccessToken.getUid());
                        mLoginTyp = "weibo";
                        //请求登陆接口
                        LoginStartFragment.this.postOtherLogin(mLoginTyp, obj.toString());
                    } catch (JSONException e) {
                        // If building the JSON fails, the stack trace is printed and no request is
                        // sent; the user sees nothing.
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        if (!mAlive) {
            return;
        }
        switch (msg.what) {
            case MSG_WHAT_GO_MAIN:
                mHandler.removeMessages(MSG_WHAT_GO_MAIN);
                IntentUtils.startMainActivity(getActivity(), 1);
                getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                break;
            case MSG_WHAT_GO_LOGIN:
                mHandler.removeMessages(MSG_WHAT_GO_LOGIN);
                IntentUtils.startLoginActivityForResult(getActivity(), RESULT_CODE_LOGIN_FROM_USER, mReferer);
                getActivity().overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
                break;
            case MSG_WHAT_GO_WEIXIN:
                mHandler.removeMessages(MSG_WHAT_GO_WEIXIN);
                // The WeChat API object is registered before the install check. If WeChat is
                // missing, only a toast is shown. Otherwise sendReq starts authorization, and the
                // result comes back through onWXTokenResult, which onCreateView registers.
                IWXAPI mWXAPI = WXUtils.getWXAPIObj(getActivity());
                mWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
                if (mWXAPI.isWXAppInstalled()) {
                    WXUtils.sendReq();
                } else {
                    ToastUtils.showToast(getActivity(), getString(R.string.tip_no_weixin));
                }
                break;
            case MSG_WHAT_GO_QQ:
                mHandler.removeMessages(MSG_WHAT_GO_QQ);
                IntentUtils.startActivity(getActivity(), LoginQQActivity.class, null);
                break;
            case MSG_WHAT_GO_TAG:
                mHandler.removeMessages(MSG_WHAT_GO_TAG);
                IntentUtils.startTagSelectActivity(getActivity(), mReferer);
                break;
        }
    }

    /**
     * The page tag is stored under the argument key "referer". onCreate and mLoginOtherListener
     * compare mReferer with "SplashActivity" to choose the animation and the screen shown after
     * login.
     */
    public static LoginStartFragment instantiation(String pageTag) {
        LoginStartFragment fragment = new LoginStartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("referer", pageTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PAGE_TAG = "LoginStartFragment";
        // Example: referer "SplashActivity" with no saved login gives true and the splash
        // animation. Any other referer, or a user already logged in, gives false and the static
        // buttons.
        if (TextUtils.equals("SplashActivity", mReferer) && !AppUtil.checkLoginState()) {
            mPlayAnim = true;
        } else {
            mPlayAnim = false;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_start_login;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mAlive = true;
        initView(mRootView);
        // Registers this fragment through a static setter on WeiXin, so onWXTokenResult receives
        // the WeChat authorization result.
        WeiXin.setOnWXOAuthListener(this);
        mScreenHeight = UIUtils.getScreenHeight(getActivity());
        return mRootView;
    }

    private int mScreenHeight;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the animated path, the background, the alpha overlay and the slogan start together;
        // part 2 appears only when the slogan animation ends (see initAnimation). On the static
        // path, an already logged-in user is sent to the main screen after 200 ms.
        if (mPlayAnim) {
            initAnimation();
            mPartView_1.setVisibility(View.VISIBLE);
            mSplashImgView.startAnimation(mSplashImgViewAnim);
            mSplashAlphaView.startAnimation(mSplashAlphaAnim);
            mPartView_1.startAnimation(mPartView_1_Anim);
        } else {
            mPartView_1.setVisibility(View.GONE);
            mPartView_2.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.VISIBLE);
            if (AppUtil.checkLoginState()) {
                mHandler.sendEmptyMessageDelayed(MSG_WHAT_GO_MAIN, 200);
            }
        }
    }

    private void initView(View mRootView) {
        mSplashImgView = (ImageView) mRootView.findViewById(R.id.splash_view);
        mSplashAlphaView = mRootView.findViewById(R.id.splash_alpha_view);

        mPartView_1 = mRootView.findViewById(R.id.part_1_layout);
        mSloganTV = (TextView) mPartView_1.findViewById(R.id.slogan);
        mSloganTV.setText(getString(R.string.slogan));

        mPartView_2 = mRootView.findViewById(R.id.part_2_layout);
        mLogoLayout = mPartView_2.findViewById(R.id.logo_layout);
        mLoginLayout = mPartView_2.findViewById(R.id.login_layout);

        mRootView.findViewById(R.id.login_weixin).setOnClickListener(this);
        mRootView.findViewById(R.id.login_weibo).setOnClickListener(this);
        mRootView.findViewById(R.id.login_qq).setOnClickListener(this);

        mRootView.findViewById(R.id.login_no_user).setOnClickListener(this);

        TextView loginForUserName = (TextView) mRootView.findViewById(R.id.login_user_name);
        loginForUserName.setOnClickListener(this);
        // Recolors the last two characters of the login label's layout text.
        setFollowerViewText(loginForUserName, loginForUserName.getText().toString());
    }

    @Override
    protected void fristLoad() {
    }

    private void setFollowerViewText(TextView pTextView, String pText) {
        if (!TextUtils.isEmpty(pText) && pTextView != null) {
            int color = getResources().getColor(R.color.sezhi_1);
            // Example: for a label of 5 characters, start is 3, so characters 3 to 4 (end index 5)
            // get the sezhi_1 color.
            int start = pText.length() - 2;
            SpannableStringBuilder followersTextbuilder = Utils.setTextColor(getActivity(),
                    pText, start, pText.length(), color);
            pTextView.setText(followersTextbuilder);
        }
    }

    private void initAnimation() {
        mSplashImgViewAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_bg_enlarge);
        // setFillAfter keeps each animation's final frame on screen, so the enlarged background,
        // the faded overlay and the revealed parts stay in place after the animations end.
        mSplashImgViewAnim.setFillAfter(true);
        mSplashAlphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_alpha_view);
        mSplashAlphaAnim.setFillAfter(true);
        mPartView_1_Anim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.splash_gradually_appear);
        mPartView_1_Anim.setFillAfter(true);
        mLogoImgAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_logo_appear);
        mLogoImgAnim.setFillAfter(true);
        mLoginLayoutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_login_appear);
        mLoginLayoutAnim.setFillAfter(true);
        // Chains the stages. When the slogan finishes, part 1 is hidden, part 2 is shown, and the
        // logo and login layout animate at the same time.
        mPartView_1_Anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPartView_1.setVisibility(View.GONE);
                mPartView_2.setVisibility(View.VISIBLE);
                mLogoLayout.startAnimation(mLogoImgAnim);
                mLoginLayout.setVisibility(View.VISIBLE);
                mLoginLayout.startAnimation(mLoginLayoutAnim);

            }
        });

        mLoginLayoutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the login buttons finish appearing, a user who is logged in by now goes on
                // automatically. A set tagmarks flag leads to tag selection, otherwise to the main
                // screen; with no login the buttons stay for input.
                mLoginLayout.clearAnimation();
                if (AppUtil.checkLoginState()) {
                    if (AppUtil.getAccountTagmarks()) {
                        mHandler.sendEmptyMessage(MSG_WHAT_GO_TAG);
                    } else {
                        mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.login_no_user:
                // Coming from the splash screen, skipping opens the main screen. Otherwise the
                // saved login bundle is cleared and this activity closes with a slide-down
                // transition.
                if (mPlayAnim) {
                    IntentUtils.startMainActivity(getActivity(), 1);
                    getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                } else {
                    IntentUtils.clearBundleFromLogin();
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom);
                }
                break;
            case R.id.login_user_name:
                mHandler.sendEmptyMessage(MSG_WHAT_GO_LOGIN);
                break;
            case R.id.login_weixin:
                mHandler.sendEmptyMessage(MSG_WHAT_GO_WEIXIN);
                break;
            case R.id.login_weibo:
                // Weibo is started directly, not through the handler. Its result arrives in
                // mWeiboLoginListener.getAccessToken, which calls postOtherLogin.
                WeiboUtils.loginWeibo(getActivity(), mWeiboLoginListener);
                break;
            case R.id.login_qq:
                mHandler.sendEmptyMessage(MSG_WHAT_GO_QQ);
                break;
        }
    }

    @Override
    public void onWXTokenResult(boolean succeed, String tokenStr) {
        // A failed authorization or an empty token is ignored without feedback.
        if (succeed && !TextUtils.isEmpty(tokenStr)) {
            mLoginTyp = "weixin";
            postOtherLogin(mLoginTyp, tokenStr);
        }
    }

    /**
     * 上传其它方式登陆信息到服务器
     */
    public void postOtherLogin(String type, String tokenData) {
        // The request goes out asynchronously. A reply goes to mLoginOtherListener and a failure
        // to mLoginOtherErrorListener, which does nothing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("tokenData", tokenData);

        LoginOtherResquest loginOtherRq = new LoginOtherResquest(params, mLoginOtherListener,
                mLoginOtherErrorListener);
        loginOtherRq.submit();
    }

    /**
     * 请求其它方式登陆接口返回
     */
    private Response.Listener<LoginOtherEntity> mLoginOtherListener = new Response.Listener<LoginOtherEntity>() {
        @Override
        public void onResponse(LoginOtherEntity response) {
            // A null reply, or any result other than "SUCCESS", leaves the screen unchanged.
            if (response == null)
                return;
            if ("SUCCESS".equals(response.result)) {
                // A new third-party user is sent to registration with the referer, login type,
                // name, service uid and icon. This fragment stays open underneath.
                if (response.isNew == 1) {
                    //注册新用户
                    Intent intent = new Intent(getActivity(), RegisterOtherActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("referer", mReferer);
                    bundle.putString("type", mLoginTyp);
                    bundle.putString("username", response.data.name);
                    bundle.putString("useruid", response.data.service_uid);
                    bundle.putString("usericon", response.data.icon);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    // 清除本地登陆信息
                    AppUtil.clearAllAccount();
                    // 写入登陆信息
                    AppUtil.setAccountData(mLoginTyp, response.token, response.identity,
                            response.tagmarks);
                    if (response.tagmarks) {
                        //对于老用户没有选择标签的跳转到选择标签的页面
                        mHandler.sendEmptyMessage(MSG_WHAT_GO_TAG);
                    } else {
                        //老用户选择标签跳转的首页
                        if (TextUtils.equals(mReferer, "SplashActivity")) {
                            // From the splash screen, the main screen opens through the handler.
                            // Any other caller gets the broadcast, is sent back to the page that
                            // asked for login, and this screen closes.
                            mHandler.sendEmptyMessage(MSG_WHAT_GO_MAIN);
                        } else {
                            // 广播登陆成功
                            sendBroadcast();
                            IntentUtils.startActivityFromLogin(getActivity());
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom);
                        }
                    }
                }
            }
        }
    };
    private Response.ErrorListener mLoginOtherErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * 广播登陆成功
     */
    private void sendBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // get the action.
        Intent broadcastIntent = new Intent("android.intent.action.LOGIN_SUCCESS");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(broadcastIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only pending MSG_WHAT_GO_MAIN messages are removed. Other queued codes still reach
        // handleMsg, but mAlive is false by then, so they are ignored.
        mAlive = false;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_WHAT_GO_MAIN);
        }
    }
}
