/*
 * Username-and-password login screen that checks the typed fields, sends them through
 * AccountHttpAgent and hands the resulting LoginData back to the calling activity. onCreate wires
 * the views, and the login button, the Enter key in the password field and onClick all lead to
 * onLoginButtonClick, which validates and then calls postLogin. When the server answers with error
 * number 11 or 12, postLogin's handler sets mNeedCaptcha and postCaptchaCode fetches an image
 * whose id is kept in mCaptchaId. After that, each attempt must include a typed code and sends the
 * stored captcha id with it.
 */
package com.ss.android.evvidex.account.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.account.model.AccountHttpAgent;
import com.ss.android.evvidex.account.model.LoginImageCodeResultModel;
import com.ss.android.evvidex.account.view.LoginUIView;
import com.ss.android.evvidex.account.view.UserAgreementView;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.android.util.ToastUtils;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;

import rx.functions.Action1;

/**
 * 输入用户名&密码
 * 用户登陆页面
 */
@PageName("page_login_phone")
public class LoginActivity extends BaseSwipeActivity implements View.OnClickListener {
    /**
     * Set by server error 11 or 12 and never set back to false in this class, so once on, every
     * later attempt requires a code; while it is false, postLogin sends an empty captcha id and
     * code.
     */
    boolean mNeedCaptcha = false;
    private LoginUIView mLoginUIView;
    private EditText mPasswordText;
    private EditText mUserNameText;
    private EditText mCodeText;
    private ImageView mCodeImg;
    private Button mLoginBtn;
    private TextView mLoginTitleText;
    private InputMethodManager mInputManager;
    private ImageView mClearPhoneNumberIv;
    private ImageView mCodeCloseBtn;
    private TextView mForgetPasswordTv;
    private View mCodeLayout;
    /**
     * Id of the most recently shown captcha; assigned only when the image data decodes to a
     * bitmap, and replaced each time a new image is fetched by tapping the current one.
     */
    private String mCaptchaId;

    private TextWatcher mNameTipWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty field hides the clear button and any text shows it; a null Editable falls
            // to the else branch and also shows it.
            if (null != s && s.length() == 0) {
                mClearPhoneNumberIv.setVisibility(View.GONE);
            } else {
                mClearPhoneNumberIv.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void firstLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLoginUIView = (LoginUIView) findViewById(R.id.user_login_view);
        mLoginUIView.findViewById(R.id.left_btn).setOnClickListener(this);
        mLoginTitleText = mLoginUIView.findViewById(R.id.tv_title_tip);
        mLoginTitleText.setText(R.string.tc_account_login);
        mUserNameText = mLoginUIView.findViewById(R.id.et_user_name);
        mUserNameText.addTextChangedListener(mNameTipWatcher);
        mUserNameText.setHint(R.string.login_user_name_hint);
        mClearPhoneNumberIv = mLoginUIView.findViewById(R.id.iv_clear_user_name);
        ViewKt.noDoubleClick(mClearPhoneNumberIv, new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Emptying the field fires mNameTipWatcher with zero length, which hides this same
                // clear button.
                mUserNameText.setText("");
            }
        });
        mPasswordText = (EditText) mLoginUIView.findViewById(R.id.login_bind_et_password_input);
        mPasswordText.setHint(R.string.login_password_hint);
        mPasswordText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The "enter" key starts the login
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    onLoginButtonClick();
                    // Returning true consumes Enter so the field does no default handling for it;
                    // every other key returns false and is processed normally.
                    return true;
                }
                return false;
            }
        });
        mForgetPasswordTv = mLoginUIView.findViewById(R.id.tv_forget_pwd);
        mForgetPasswordTv.setText(R.string.forget_password);
        ViewKt.noDoubleClick(mForgetPasswordTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the phone-binding screen in reset-password mode, then logs the tap with a
                // flag that is true unless mReferer names the splash page.
                Intent intent = BindPhoneNumberActivity.makeIntent(LoginActivity.this, LoginUIView.Companion.getTYPE_RESET_PASSWORD(), false);
                startActivity(intent);
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                LogFacade.recordLogin(!TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class)), "forget_pwd");
            }
        });
        mCodeText = (EditText) mLoginUIView.findViewById(R.id.code_text);
        mCodeLayout = mLoginUIView.findViewById(R.id.code_layout);
        mCodeImg = (ImageView) mLoginUIView.findViewById(R.id.code_image);
        mCodeImg.setOnClickListener(this);
        mCodeCloseBtn = (ImageView) mLoginUIView.findViewById(R.id.code_close);
        mCodeCloseBtn.setOnClickListener(this);
        mLoginBtn = (Button) mLoginUIView.findViewById(R.id.login_button);
        mLoginBtn.setEnabled(true);
        mLoginBtn.setOnClickListener(this);
        final ImageView hidePasswordView = (ImageView) mLoginUIView.findViewById(R.id.login_bind_tv_password_right_image);
        hidePasswordView.setImageResource(R.drawable.login_bind_show_password_icon_gray);
        hidePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the exact input-type value: only plain text|password counts as hidden
                // and switches to visible; any other value, including visible-password, switches
                // back to hidden with the gray icon.
                if (mPasswordText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    //显示密码图标替换并且值为显示状态
                    mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    hidePasswordView.setImageResource(R.drawable.login_bind_show_password_icon);
                } else {
                    mPasswordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    hidePasswordView.setImageResource(R.drawable.login_bind_show_password_icon_gray);
                }
            }
        });
        UserAgreementView userAgreementView = (UserAgreementView) mLoginUIView.findViewById(R.id.user_agreement_view);
        userAgreementView.initialData(this, getPageName(), false, false);
    }

    /**
     * Requests a captcha image and shows it. The Base64 data is taken after the last comma, so
     * "data:image/png;base64,AAA" decodes "AAA", while a string with no comma gives index -1 + 1 =
     * 0 and is decoded whole. A blank string or a failed decode leaves the old image, the layout's
     * visibility and mCaptchaId unchanged.
     */
    public void postCaptchaCode() {
        AccountHttpAgent.postCaptchaImageForLogin(new JsonResponseHandler<LoginImageCodeResultModel>() {
            @Override
            public void success(@NotNull LoginImageCodeResultModel result) {
                String captchaImage = result.getCaptchaBase64();
                if (captchaImage != null && !"".equalsIgnoreCase(captchaImage.trim())) {
                    Bitmap mImage = Utils.onDecodeClicked(captchaImage.substring(captchaImage.lastIndexOf(",") + 1));
                    if (null != mImage) {
                        mCodeImg.setImageBitmap(mImage);
                        mCodeLayout.setVisibility(View.VISIBLE);
                        mCaptchaId = result.getCaptchaId();
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog, then posts the credentials; outside captcha mode the captcha id and
     * code are replaced by empty strings, so anything typed in the code field is ignored.
     */
    public void postLogin(String userName, String password, String code) {
        mDialogFactory.showProgressDialog("正在登录", true);
        if (!mNeedCaptcha) {
            mCaptchaId = "";
            code = "";
        }
        AccountHttpAgent.postLoginForUserName(userName, password, mCaptchaId, code, new JsonResponseHandler<LoginData>() {
            @Override
            public void success(@NotNull LoginData result) {
                // The LoginData goes back to the caller under the "login_entity" extra with
                // RESULT_OK before the screen closes.
                Intent intent = new Intent();
                intent.putExtra("login_entity", result);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_bottom);
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult result) {
                // Error numbers 11 and 12 skip the default error handling and instead switch on
                // captcha mode and fetch an image, so the next login tap must include a code;
                // every other error number goes to the default handling.
                if (result.errNo == 11 || result.errNo == 12) {
                    mNeedCaptcha = true;
                    postCaptchaCode();
                } else {
                    super.errNoFailed(result);
                }
            }

            @Override
            public void end(IResult result) {
                // The dialog opened in postLogin is dismissed here after the base handling; only a
                // FailedResult is logged, as a failed login event carrying its error message.
                super.end(result);
                mDialogFactory.dissProgressDialog();
                if (result instanceof FailedResult) {
                    String loginMethod = "evvidex";
                    boolean isSuc = false;
                    String failedDescription = EvviDexMethod.getErrorResultMessage(((FailedResult) result));
                    LogFacade.loginSuccessEvent(loginMethod, isSuc, !TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class)), false, failedDescription);
                }
            }
        });
    }

    @Override
    public int getViewLayout() {
        return R.layout.layout_user_account_login_bind;
    }

    @Override
    public void onClick(View v) {
        // Tapping the captcha image fetches a new one; the close icon only empties the code field
        // and leaves the captcha layout visible.
        switch (v.getId()) {
            case R.id.login_button:
                onLoginButtonClick();
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.code_image:
                postCaptchaCode();
                break;
            case R.id.code_close:
                if (mCodeText != null) {
                    mCodeText.setText("");
                }
                break;
        }
    }

    private void onLoginButtonClick() {
        // Focus is cleared and the soft keyboard hidden before any check, so both happen even when
        // validation stops the login.
        mLoginBtn.clearFocus();
        mInputManager.hideSoftInputFromWindow(mLoginBtn.getWindowToken(), 0);
        final String phone = mUserNameText.getText().toString();
        final String password = mPasswordText.getText().toString();
        final String code = mCodeText.getText().toString();
        // Checks use the trimmed text but the untrimmed strings are sent: " abc " passes and is
        // posted with its spaces, while "   " is rejected. The first empty field shows its toast
        // and stops; a code is only required once mNeedCaptcha is set.
        if ("".equalsIgnoreCase(phone.trim())) {
            ToastUtils.show("请输入用户名");
            return;
        }
        if ("".equalsIgnoreCase(password.trim())) {
            ToastUtils.show(R.string.login_password_hint);
            return;
        }
        if (mNeedCaptcha && "".equalsIgnoreCase(code.trim())) {
            ToastUtils.show(R.string.please_input_captcha_code);
            return;
        }
        postLogin(phone, password, code);
        // The click is logged after postLogin is called, with a flag that is false only when
        // mReferer equals the splash page's name.
        boolean isLoggedEventIn = !TextUtils.equals(mReferer, PageNameUtils.getName(SplashActivity.class));
        ButtonClickLogHelper.clickLoginEntry(getPageName(), isLoggedEventIn, "evvidex");
        LogFacade.recordLogin(isLoggedEventIn, "login");
    }

}
