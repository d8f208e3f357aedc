/*
 * Shows an event detail page. The extras must carry an event id or name, the event info is fetched
 * over HTTP, and once it arrives an EventDetailFragment is placed into R.id.fragment_container.
 * mEventInfo is the shared state: handleIntent starts a fetch while it is null and otherwise
 * reuses it, and the success callback fills it before calling initFragment. Back handling goes to
 * the selected fragment, then to the back stack, then relaunches the app when this is the task
 * root.
 */
package com.ss.android.evvidex.detail.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.feed.model.EventDetailRusultModel;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;

@Deprecated
public class EventDetailActivityOld extends BaseActivity implements BackHandledInterface {
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_EVENT_NAME = "event_name";

    private String mEventId;
    private String mEventName;

    private BackHandledFragment mBackHandedFragment;

    private EventInfoModel mEventInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The loading view is registered before handleIntent starts the request, whose callbacks
        // call showLoading, loadingFinished and showError.
        View loadStateView = findViewById(R.id.loading_view);
        setLoadView(loadStateView);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        mEventId = bundle.getString(EXTRA_EVENT_ID);
        mEventName = bundle.getString(EXTRA_EVENT_NAME);
        // Either value is enough to proceed; for example, an empty id with the name "x" still
        // fetches by name. The activity closes only when both are empty.
        if (TextUtils.isEmpty(mEventId) && TextUtils.isEmpty(mEventName)) {
            finish();
            return;
        }

        // After a successful load, a later onNewIntent keeps the stored event and fetches nothing.
        // Because the container is already filled, initFragment then adds nothing either.
        if (mEventInfo == null) {
            firstLoad();
        } else {
            initFragment();
        }
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Adds the fragment only when the container is empty, so a repeated call never stacks a
        // second copy.
        EventDetailFragment mEventDetailFragment = (EventDetailFragment) fm.findFragmentById(R.id.fragment_container);;
        if (mEventDetailFragment == null) {
            fm.beginTransaction().replace(R.id.fragment_container, EventDetailFragment.newInstance(getPageRefer(), mEventInfo)).commitAllowingStateLoss();
        }
    }

    @Override
    protected void firstLoad() {
        getEventDetail();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_event_detail;
    }

    private void getEventDetail() {
        // The request sends both id and name, and one of them may be empty.
        FeedHttpAgent.getEventDetail(mEventId, mEventName, new JsonResponseHandler<EventDetailRusultModel>() {
            @Nullable
            @Override
            public PageLifecycle lifecycle() {
                // Returning the activity ties the request to this page's lifecycle.
                return EventDetailActivityOld.this;
            }

            @Override
            public void success(@NotNull EventDetailRusultModel data) {
                // A response without eventInfo still ends the loading state, but no fragment is
                // shown.
                if (data.eventInfo != null) {
                    mEventInfo = data.eventInfo;
                    initFragment();
                }
            }

            @Override
            public void begin() {
                showLoading();
            }

            @Override
            public void end() {
                loadingFinished();
            }

            @Override
            protected void failed(@NotNull FailedResult r) {
                // The error view replaces the loading view; nothing here retries the request.
                showError();
            }
        });
    }

    /**
     * A selected fragment that returns true consumes the press; otherwise the back stack is
     * popped, or at the task root the launch intent replaces this page.
     */
    @Override
    public void onBackPressed() {
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = null;
                if (isTaskRoot()) {
                    intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
                }
                if (intent != null) {
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
                } else {
                    super.onBackPressed();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The status bar is applied again on every resume.
        setStatusBar();
    }

    @Override
    protected void setStatusBar() {
        // On API 23 and above the status bar is filled with the transparent colour. Older versions
        // use the translucent helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityKt.fillStatusBarColor(this, R.color.transparent, true);
        } else {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null);
        }
    }
}
