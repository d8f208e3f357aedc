/*
 * Edits one profile field of the current user: name, description or location, chosen by the int
 * "type" extra 0, 1 or 2. initData loads the current value from AccountManager into the EditText.
 * Save compares it with the new text and sends the change through SettingHttpAgent: the name with
 * its own call, the other fields as a one-entry map. onPatchSucceed writes the new value back into
 * AccountManager, sets RESULT_OK and finishes. All three switches key on mStrType, so any other
 * value sets no title, and Save does nothing.
 */
package com.ss.android.evvidex.setting.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountExtraInfo;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.setting.model.SettingHttpAgent;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * 更新使用者信息
 */
public class UpdateUserInfoActivity extends BaseSwipeActivity implements View.OnClickListener {
    /**
     * Field selector from the "type" extra. It is -1 when the extra is missing, which falls to the
     * default branch in every switch.
     */
    private int mStrType = 0;
    private String mOldUserText;
    private String mNewUserText;
    TextView mPageTitle;
    private String mSiteId;
    EditText mEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrType = getIntent().getIntExtra("type", -1);
        //将加载view交给BaseActivity管理
        setLoadView(findViewById(R.id.loading_view));

        mPageTitle = (TextView) findViewById(R.id.page_title);

        findViewById(R.id.left_btn).setOnClickListener(this);
        TextView updateText = (TextView) findViewById(R.id.right_btn);
        updateText.setOnClickListener(this);
        updateText.setVisibility(View.VISIBLE);
        updateText.setText("保存");
        mEditText = (EditText) findViewById(R.id.update_edit_text);
        findViewById(R.id.update_clear_image).setOnClickListener(this);
        initData();
    }

    @Override
    public int getViewLayout() {
        return R.layout.update_userinfo_activity;
    }


    @Override
    public void firstLoad() {

    }

    private void initData() {
        AccountManager am = AccountManager.instance();
        // The current user's id, used as the target of the description and location patch.
        mSiteId = am.getUserId();
        switch (mStrType) {
            case 0:
                mPageTitle.setText("修改姓名");
                mOldUserText = am.getUserName();
                break;
            case 1:
                mPageTitle.setText("修改简介");
                mOldUserText = am.getExtraInfo().desc;
                break;
            case 2:
                mPageTitle.setText("修改居住地");
                mOldUserText = am.getExtraInfo().address;
                break;

            default:
                break;
        }
        // The cursor is placed after the existing text. A null or empty old value leaves the field
        // blank.
        if (!TextUtils.isEmpty(mOldUserText)) {
            mEditText.setText(mOldUserText);
            mEditText.setSelection(mOldUserText.length());
        }
        mEditText.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                //完成更新
                UpdateData();
                break;
            case R.id.update_clear_image:
                mEditText.setText("");
                break;

            default:
                break;
        }

    }

    private void UpdateData() {

        mNewUserText = mEditText.getText().toString();
        // Only the new text is trimmed for the comparison. For example, old "Tom" and new "Tom  "
        // counts as unchanged, and no request is sent. A null old value never matches, so even an
        // empty field is sent.
        boolean unchanged = TextUtils.equals(mNewUserText.trim(), mOldUserText);
        if (unchanged) {
            return;
        }
        switch (mStrType) {
            case 0:
                updateUserName(mNewUserText);
                break;
            case 1:
                // The description and location are sent under the server keys "description" and
                // "user_location". The name goes through patchUserName.
                updateUserInfo("description", mNewUserText);
                break;
            case 2:
                updateUserInfo("user_location", mNewUserText);
                break;
            default:
                break;
        }
    }

    private void updateUserInfo(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // The handler's lifecycle is tied to this activity, and only success is handled here.
        SettingHttpAgent.patchUserSettings(mSiteId, params, new SimpleJsonResponseHandler() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UpdateUserInfoActivity.this;
            }

            @Override
            public void success() {
                onPatchSucceed();
            }
        });

    }

    private void updateUserName(String name) {
        SettingHttpAgent.patchUserName(name, new SimpleJsonResponseHandler() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                return UpdateUserInfoActivity.this;
            }

            @Override
            public void success() {
                onPatchSucceed();
            }
        });
    }

    private void onPatchSucceed() {
        ToastUtils.show("修改成功");
        AccountManager am = AccountManager.instance();
        // The untrimmed text is stored locally, matching what was sent. The name is changed by
        // key; the other fields are changed by editing and writing back the extra-info object.
        switch (mStrType) {
            case 0:
                am.modify("user_name", mNewUserText);
                break;
            case 1:
                AccountExtraInfo info = am.getExtraInfo();
                info.desc = mNewUserText;
                am.modifyExtraInfo(info);
                break;
            case 2:
                AccountExtraInfo info2 = am.getExtraInfo();
                info2.address = mNewUserText;
                am.modifyExtraInfo(info2);
                break;
            default:
                break;
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event finishes the activity, so a held key does not fall through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
