/*
 * Hosts EventDetailFragment in the fragment container of the base layout, chosen by an event id or
 * an event name taken from the intent extras. onCreate and onNewIntent both pass their intent to
 * handleIntent. It finishes the activity when there are no extras or both values are empty,
 * prefers the id over the name, and skips replacing the fragment when the value matches the one
 * already shown. Back presses go first to the fragment registered through setSelectedFragment.
 */
package com.ss.android.evvidex.activity.events;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.BackHandledInterface;
import com.ss.android.evvidex.base.BaseActivity;

public class EventDetailActivity extends BaseActivity implements BackHandledInterface {
    public static final String EXTRA_EVENT_ID = "event_id";
    public static final String EXTRA_EVENT_NAME = "event_name";
    private String mEventId;
    private String mEventName;
    private BackHandledFragment mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }



    @Override
    protected int getViewLayout() {
        return R.layout.activity_base;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The API level check guards the window call, and the soft input mode is set before the
        // new intent is handled.
        if (Build.VERSION.SDK_INT >= 11)
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        handleIntent(intent);
    }

    @Override
    protected void fristLoad() {

    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // When the selected fragment's onBackPressed returns true, the default back action runs.
        // Otherwise the default runs only with an empty back stack, and one entry is popped when
        // the stack is not empty.
        if (mBackHandedFragment != null && mBackHandedFragment.onBackPressed()) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    private void handleIntent(Intent intent){
        if (intent == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        String tmpEventId = bundle.getString(EXTRA_EVENT_ID);
        String tmpEventName = bundle.getString(EXTRA_EVENT_NAME);
        if (TextUtils.isEmpty(tmpEventId) && TextUtils.isEmpty(tmpEventName)) {
            finish();
            return;
        } else {
            if (TextUtils.isEmpty(tmpEventId)) {
                // The same name again returns early, so the fragment is not recreated and the soft
                // input change at the end is not reached.
                if (TextUtils.equals(mEventName, tmpEventName)) {
                    return;
                }
                mEventName = tmpEventName;
                // The name path passes false as the first argument and the id path passes true.
                // commitAllowingStateLoss lets the replace go through even after state has been
                // saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        EventDetailFragment.newInstance(false, mEventName,mReferer)).commitAllowingStateLoss();
            } else {
                if (TextUtils.equals(mEventId, tmpEventId)) {
                    return;
                }
                mEventId = tmpEventId;
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        EventDetailFragment.newInstance(true, mEventId,mReferer)).commitAllowingStateLoss();
            }
        }
        // The keyboard is hidden only after a fragment has been placed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
