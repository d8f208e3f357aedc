package com.ss.android.evvidex.account.login.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

import platform.http.PageLifecycle;
import platform.http.responsehandler.SimpleJsonResponseHandler;
import platform.http.result.IResult;
import rx.functions.Action0;

/**
 * Input for an SMS code with a resend button. The resend countdown is kept per code type and phone
 * number for the whole process, so leaving and reopening the page does not allow an early resend.
 */
public class LoginMessageCodeView extends LinearLayout {

    public interface OnMessageCodeStateListener {
        void afterCodeChanged(@Nullable CharSequence code);

        void onSendStart();

        void onSendEnd(@Nullable IResult result);
    }

    private static final int CODE_LENGTH = 6;
    private static final long COUNTING_MILLIS = 60_000L;
    /** type + number -> time the resend countdown ends. */
    private static final Map<String, Long> sCountingEnd = new HashMap<>();

    private final EditText mCodeInput;
    private final TextView mResendView;
    private PageLifecycle mLifecycle;
    private String mPhoneNumber = "";
    private String mType = "";
    private OnMessageCodeStateListener mListener;
    private CountDownTimer mTimer;
    private Action0 mTimerIsOver;

    public LoginMessageCodeView(Context context) {
        this(context, null);
    }

    public LoginMessageCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mCodeInput = new EditText(context);
        mCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        mCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mCodeInput.setHint(R.string.dynamic_password);
        addView(mCodeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mResendView = new TextView(context);
        addView(mResendView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) mListener.afterCodeChanged(s);
            }
        });
        mResendView.setOnClickListener(v -> {
            if (checkMessageCountingLeft(mType, mPhoneNumber) <= 0) sendCode();
        });
    }

    /**
     * The code was just sent by the page before, so the countdown starts here unless one for this
     * type and number is still running.
     */
    public void initView(PageLifecycle lifecycle, @Nullable String phoneNumber, @NotNull String type,
                         @Nullable OnMessageCodeStateListener listener) {
        mLifecycle = lifecycle;
        mPhoneNumber = phoneNumber == null ? "" : phoneNumber;
        mType = type;
        mListener = listener;
        if (checkMessageCountingLeft(mType, mPhoneNumber) <= 0) {
            sCountingEnd.put(key(mType, mPhoneNumber), System.currentTimeMillis() + COUNTING_MILLIS);
        }
        startTimer();
        mCodeInput.requestFocus();
    }

    public void setTimerIsOver(@Nullable Action0 timerIsOver) {
        mTimerIsOver = timerIsOver;
    }

    @Nullable
    public String getCode() {
        String code = mCodeInput.getText() == null ? "" : mCodeInput.getText().toString().trim();
        return code.isEmpty() ? null : code;
    }

    public int getCodeLength() {
        return CODE_LENGTH;
    }

    /** True once a whole code of digits is typed. */
    public boolean numberLegal() {
        String code = getCode();
        return code != null && code.length() == CODE_LENGTH && code.matches("\\d+");
    }

    private void sendCode() {
        if (mListener != null) mListener.onSendStart();
        SimpleJsonResponseHandler handler = new SimpleJsonResponseHandler() {
            @Override
            public PageLifecycle lifecycle() {
                return mLifecycle;
            }

            @Override
            public void success() {
                sCountingEnd.put(key(mType, mPhoneNumber), System.currentTimeMillis() + COUNTING_MILLIS);
                startTimer();
            }

            @Override
            public void end(@NotNull IResult result) {
                if (mListener != null) mListener.onSendEnd(result);
            }
        };
        if ("dynamic_login".equals(mType)) {
            ThirdPartLoginHttpAgent.requestDynamicPassword(mPhoneNumber, handler);
        } else {
            ThirdPartLoginHttpAgent.sendCaptcha(mPhoneNumber, mType, handler);
        }
    }

    private void startTimer() {
        if (mTimer != null) mTimer.cancel();
        long left = checkMessageCountingLeft(mType, mPhoneNumber) * 1000L;
        if (left <= 0) {
            showResend();
            return;
        }
        mResendView.setEnabled(false);
        mTimer = new CountDownTimer(left, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                mResendView.setText(getResources().getString(R.string.login_resend_code_btn,
                        String.valueOf((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                showResend();
                if (mTimerIsOver != null) mTimerIsOver.call();
            }
        }.start();
    }

    private void showResend() {
        mResendView.setEnabled(true);
        mResendView.setText(R.string.get_dynamic_password);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimer != null) mTimer.cancel();
    }

    private static String key(String type, String number) {
        return type + "|" + (number == null ? "" : number);
    }

    /** Seconds until a new code may be sent for this type and number; 0 or less when it may. */
    public static int checkMessageCountingLeft(@Nullable String type, @Nullable String number) {
        Long end = sCountingEnd.get(key(type, number));
        if (end == null) return 0;
        return (int) ((end - System.currentTimeMillis() + 999) / 1000);
    }

    public static void removeCountingForType(@Nullable String type, @Nullable String number) {
        sCountingEnd.remove(key(type, number));
    }
}
