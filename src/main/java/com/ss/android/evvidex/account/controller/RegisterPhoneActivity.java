/*
 * Runs the phone-number registration screen. Each of the four input fields has a text watcher that
 * shows or hides its hint view. The code button requests an SMS code and, once that succeeds,
 * starts a two-minute countdown. The register button checks the fields and then calls the account
 * API. Error reports and timer events are posted to a main-looper WeakHandler, and its handleMsg
 * updates the error label and the code button. A successful registration hands the LoginEntity
 * back to the caller through setResult, and onDestroy cancels the countdown.
 */
package com.ss.android.evvidex.account.controller;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.view.LoginUIView;
import com.ss.android.evvidex.account.view.UserAgreementView;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.entity.LoginEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.Utils;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import org.jetbrains.annotations.NotNull;

import platform.android.util.ToastUtils;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.ErrNoFailedResult;

import com.ss.android.evvidex.account.controller.AccountApi;

/**
 * 描述：手机注册Activity
 */
@PageName("page_reg_phone")
public class RegisterPhoneActivity extends BaseSwipeActivity implements View.OnClickListener,
        WeakHandler.IHandler {

    private EditText phoneNumberEt;
    private EditText verifyCodeEt;
    private EditText userNameEt;
    private EditText passwordEt;

    private View phoneNumberTip;
    private View verifyCodeTip;
    private View userNameTip;
    private View passwordTip;

    private TextView errorTip;
    private TextView verifyCodeButton;
    /**
     * Written just before each MSG_SHOW_ERROR post and read only when handleMsg runs. If two
     * errors are posted before the first is handled, both messages show the later text.
     */
    private String errorMessage;
    private UserAgreementView userAgreementView;

    /**
     * Message codes dispatched by handleMsg; they only need to differ from one another within this
     * handler.
     */
    private final int MSG_SHOW_ERROR = 1001;
    private final int MSG_HIDE_ERROR = 1002;
    private final int MSG_COUNTDOWN_FINISH = 1003;
    private final int MSG_COUNTDOWN_TICK = 1004;

    private Animation appearAnimation;
    private Animation disappearAnimation;

    /**
     * Created in onCreate with a 120000 ms span and a 1000 ms step. It is started only from a
     * successful code request, not when it is created.
     */
    private SendCodeTimer countDownTimer;

    /**
     * Bound to the main looper, so handleMsg runs on the UI thread whichever thread posts, whether
     * a network callback or the timer.
     */
    private WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_ERROR:
                errorTip.setText(errorMessage);
                errorTip.setVisibility(View.VISIBLE);
                break;
            case MSG_HIDE_ERROR:
                errorTip.setText("");
                errorTip.setVisibility(View.INVISIBLE);
                break;
            // Makes the button clickable again with its send label, so the user can request a new
            // code.
            case MSG_COUNTDOWN_FINISH:
                countDownTimer.cancel();
                if (verifyCodeButton != null) {
                    verifyCodeButton.setEnabled(true);
                    verifyCodeButton.setText(EvviDexApplication.instance().getResources().getString(R.string.login_send_code_btn));
                }
                break;
            case MSG_COUNTDOWN_TICK:
                if (verifyCodeButton != null) {
                    // Disabled on every tick, which blocks a second code request while the
                    // countdown runs.
                    verifyCodeButton.setEnabled(false);
                    String text = String.valueOf(msg.arg1);
                    // Pads the seconds before inserting them into the resend label. Values 11 to
                    // 100 get a leading space (45 becomes " 45"). Values 0 to 10 get a space on
                    // both sides (7 becomes " 7 "). Values above 100 stay as they are (115 stays
                    // "115"). Negative values leave the label unchanged.
                    if (msg.arg1 >= 0) {
                        if (msg.arg1 <= 100) {
                            if (msg.arg1 > 10) {
                                text = " " + text;
                            } else {
                                text = " " + text + " ";
                            }
                        }
                        verifyCodeButton.setText(EvviDexApplication.instance().getResources().getString(R.string.login_resend_code_btn, text));
                    }
                }
                break;
        }
    }

    @Override
    public void firstLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loaded once and shared by all four hint views through animateTip.
        appearAnimation = AnimationUtils.loadAnimation(this, R.anim.login_tip_appear_in);
        disappearAnimation = AnimationUtils.loadAnimation(this, R.anim.login_tip_appear_out);
        countDownTimer = new SendCodeTimer(120000, 1000);
        bindViews();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_register_mobile;
    }

    /**
     * Connects each input field to its watcher and hint view. Registers this activity as the click
     * listener for the code, register, back and splash_view views, and initialises the agreement
     * view with this page's name.
     */
    private void bindViews() {
        phoneNumberEt = (EditText) findViewById(R.id.phone_number);
        phoneNumberEt.addTextChangedListener(phoneWatcher);
        verifyCodeEt = (EditText) findViewById(R.id.verify_code);
        verifyCodeEt.addTextChangedListener(verifyCodeWatcher);
        userNameEt = (EditText) findViewById(R.id.user_name);
        userNameEt.addTextChangedListener(userNameWatcher);
        passwordEt = (EditText) findViewById(R.id.login_bind_et_password_input);
        passwordEt.addTextChangedListener(passwordWatcher);

        phoneNumberTip = findViewById(R.id.phone_number_tip);
        verifyCodeTip = findViewById(R.id.verify_code_tip);
        userNameTip = findViewById(R.id.user_name_tip);
        passwordTip = findViewById(R.id.password_tip);

        errorTip = (TextView) findViewById(R.id.error_tip);
        verifyCodeButton = (TextView) findViewById(R.id.btn_verify_code);

        verifyCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        userAgreementView = (UserAgreementView) findViewById(R.id.user_agreement_view);
        userAgreementView.initialData(this, getPageName(), true, false);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.splash_view).setOnClickListener(this);
    }

    /**
     * On success, shows a toast and starts the countdown. On a server error, shows the returned
     * errMsg through the handler. Because the countdown starts only on success, a failed request
     * leaves the button enabled.
     */
    public void sendVerifyCode(String phoneNumber) {
        AccountApi.sendPhoneRegisterCode(phoneNumber, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                ToastUtils.show("已发送");
                RegisterPhoneActivity.this.countDownTimer.start();
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult result) {
                errorMessage = result.errMsg;
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        });
    }

    /**
     * Sends the four field values to the account API. On success, finishWithLogin returns the
     * result; on a server error, its errMsg goes to the error label.
     */
    public void register(String phoneNumber, String verifyCode, String userName, String password) {
        AccountApi.registerByPhone(phoneNumber, verifyCode, userName, password, new JsonResponseHandler() {
            @Override
            public void success(@NotNull Object obj) {
                // The success payload is treated as the LoginEntity that finishWithLogin places in
                // the result Intent.
                finishWithLogin((LoginEntity) obj);
            }

            // Hands the new (not yet logged-in) account back to the caller and closes the page
            public void finishWithLogin(@NotNull LoginEntity entity) {
                entity.isLogin = false;
                Intent intent = new Intent();
                intent.putExtra(LoginUIView.getLoginResultKey(), entity);
                // RESULT_OK plus the entity under LoginUIView's result key is what the launching
                // screen receives.
                RegisterPhoneActivity.this.setResult(RegisterPhoneActivity.RESULT_OK, intent);
                RegisterPhoneActivity.this.finish();
                RegisterPhoneActivity.this.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
            }

            @Override
            public void errNoFailed(@NotNull ErrNoFailedResult result) {
                errorMessage = result.errMsg;
                handler.sendEmptyMessage(MSG_SHOW_ERROR);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String phoneNumber, verifyCode, userName, password;
        // isNewUser is recomputed on every click. It is true unless the referer field inherited
        // from the base activity equals SplashActivity's page name, and it is passed only to the
        // LogFacade calls below.
        String referIsSplash = PageNameUtils.getName(SplashActivity.class);
        boolean isNewUser = !TextUtils.equals(mReferer, referIsSplash);

        switch (id) {
            case R.id.btn_register:
                phoneNumber = phoneNumberEt.getText().toString();
                verifyCode = verifyCodeEt.getText().toString();
                userName = userNameEt.getText().toString();
                password = passwordEt.getText().toString();
                // Checks run in a fixed order and only the first failure is shown: phone, code,
                // user name, password, agreement box, then AppUtil.checkUserName. For example, if
                // the code and the name are both blank, only the code message appears.
                // Whitespace-only input counts as blank.
                if ("".equalsIgnoreCase(phoneNumber.trim())) {
                    errorMessage = "手机号不能为空";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else if (TextUtils.isEmpty(verifyCode) || "".equalsIgnoreCase(verifyCode.trim())) {
                    errorMessage = "请输入验证码";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else if (TextUtils.isEmpty(userName) || "".equalsIgnoreCase(userName.trim())) {
                    errorMessage = "请输入用户名";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else if (TextUtils.isEmpty(password) || "".equalsIgnoreCase(password.trim())) {
                    errorMessage = "请输入密码";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else if (!userAgreementView.getCheckState()) {
                    errorMessage = "尚未同意“用户协议”和“隐私政策”";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else {
                    // An empty or null result means the name passed. Any other text is shown as
                    // the error.
                    String errorString = AppUtil.checkUserName(this, userName);
                    if (TextUtils.isEmpty(errorString)) {
                        // Clears any earlier error before the request, so a stale message is not
                        // left showing while the server responds.
                        handler.sendEmptyMessage(MSG_HIDE_ERROR);
                        register(phoneNumber, verifyCode, userName, password);
                        // Logged as soon as the asynchronous request is sent, so it is recorded
                        // whether or not registration later succeeds.
                        LogFacade.recordRegType(isNewUser, "phone", "reg");
                    } else {
                        errorMessage = errorString;
                        handler.sendEmptyMessage(MSG_SHOW_ERROR);
                    }
                }
                break;
            case R.id.btn_verify_code:
                phoneNumber = phoneNumberEt.getText().toString();
                // This path checks only the raw length, with no trim and no digit check. An
                // 11-character value is accepted, while a 10- or 12-character value gets the
                // format error.
                if (TextUtils.isEmpty(phoneNumber)) {
                    errorMessage = "手机号不能为空";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else if (11 != phoneNumber.length()) {
                    errorMessage = "手机号格式错误";
                    handler.sendEmptyMessage(MSG_SHOW_ERROR);
                } else {
                    sendVerifyCode(phoneNumber);
                    LogFacade.recordRegType(isNewUser, "phone", "send_code");
                }
                break;
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
                break;
            case R.id.splash_view:
                // Tapping the page background hides the soft keyboard.
                Utils.hideKeyBoard(this, 2);
                break;
        }
    }


    /**
     * Converts CountDownTimer callbacks into handler messages, so the button is updated only
     * inside handleMsg.
     */
    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(MSG_COUNTDOWN_FINISH);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Message msg = new Message();
            // The cast applies to millisUntilFinished before the division, and integer division
            // drops the remainder. For example, 119400 ms becomes 119 seconds.
            msg.arg1 = (int) millisUntilFinished / 1000;
            msg.what = MSG_COUNTDOWN_TICK;
            handler.sendMessage(msg);
        }
    }

    /**
     * tipError true plays the disappear animation and false plays the appear animation. The view's
     * visibility is set to INVISIBLE when disappearing and VISIBLE when appearing.
     */
    private void animateTip(View tipView, boolean tipError) {
        if (tipError) {
            tipView.setVisibility(View.INVISIBLE);
            tipView.startAnimation(disappearAnimation);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.startAnimation(appearAnimation);
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Fires when characters are about to be inserted or replaced at position 0, for
            // example the first character typed into an empty field. It shows the phone hint with
            // the appear animation.
            if (start == 0 && after > 0) {
                RegisterPhoneActivity.this.animateTip(phoneNumberTip, false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Once the field is emptied, the hint is hidden with the disappear animation. The
            // other three watchers follow the same pattern.
            if (s != null && s.length() == 0) {
                RegisterPhoneActivity.this.animateTip(phoneNumberTip, true);
            }
        }
    };

    /**
     * Same show-on-first-input and hide-when-empty behaviour as phoneWatcher, applied to the user
     * name hint.
     */
    private TextWatcher userNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (start == 0 && after > 0) {
                RegisterPhoneActivity.this.animateTip(userNameTip, false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() == 0) {
                RegisterPhoneActivity.this.animateTip(userNameTip, true);
            }
        }
    };

    /**
     * Same behaviour, applied to the password hint.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (start == 0 && after > 0) {
                RegisterPhoneActivity.this.animateTip(passwordTip, false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() == 0) {
                RegisterPhoneActivity.this.animateTip(passwordTip, true);
            }
        }
    };

    /**
     * Same behaviour, applied to the verification code hint.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (start == 0 && after > 0) {
                RegisterPhoneActivity.this.animateTip(verifyCodeTip, false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s != null && s.length() == 0) {
                RegisterPhoneActivity.this.animateTip(verifyCodeTip, true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no further tick or finish messages are posted after the
        // activity is destroyed. The null check covers a destroy that happens before onCreate has
        // created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
