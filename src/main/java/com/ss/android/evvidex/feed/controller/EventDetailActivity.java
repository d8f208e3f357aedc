/*
 * Hosts the event detail screen. It checks the intent extras, fetches the event info once through
 * FeedHttpAgent, and then places an EventDetailFragmentNew in the container. Back presses go first
 * to the fragment registered through setSelectedFragment, then to the back stack, and, when this
 * is the task root, to the app's launch activity.
 */
package com.ss.android.evvidex.feed.controller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.feed.model.EventDetailRusultModel;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;

@PageName("page_event_details")
public class EventDetailActivity extends BaseActivity implements BackHandledInterface{
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_EVENT_NAME = "event_name";
    private String mEventId;
    private String mEventName;
    /**
     * Null until the first successful fetch; once set, later intents skip the network and only
     * make sure the fragment exists.
     */
    private EventInfoModel mEventInfo;
    private BackHandledFragment mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before handleIntent so that showLoading in the request's begin callback has a
        // view to show.
        View mLoadStatelView = (View) findViewById(R.id.loading_view);
        setLoadView(mLoadStatelView);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The window mode that the input method uses is set only on API 11 and later.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        handleIntent(intent);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    /**
     * Finishes when the intent, its extras, or both the id and the name are missing; either the id
     * or the name is enough to continue.
     */
    private void handleIntent(Intent intent){
        if(intent == null){
            finish();
        }else{
            Bundle bundle = intent.getExtras();
            if(bundle == null){
                finish();
            }else{
                mEventId = bundle.getString(EXTRA_EVENT_ID);
                mEventName = bundle.getString(EXTRA_EVENT_NAME);
                if(TextUtils.isEmpty(mEventId) && TextUtils.isEmpty(mEventName)){
                    finish();
                }else{
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    if(mEventInfo == null){
                        firstLoad();
                    }else{
                        initFragment();
                    }
                }
            }
        }
    }

    /**
     * Adds the fragment only when the container is empty, so a later intent keeps the existing
     * fragment; commitAllowingStateLoss lets a network callback commit even after the state has
     * been saved.
     */
    private void initFragment(){
        FragmentManager fm = getSupportFragmentManager();
        EventDetailFragmentNew mEventDetailFragment = (EventDetailFragmentNew)fm.findFragmentById(R.id.fragment_container);
        if (mEventDetailFragment == null) {
            fm.beginTransaction()
                    .replace(R.id.fragment_container, EventDetailFragmentNew.newInstance(getPageRefer(), mEventInfo))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void firstLoad() {
        getEventDetail();
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_base;
    }

    /**
     * begin and end show and hide the loading view, lifecycle ties the callbacks to this activity,
     * a success without eventInfo adds no fragment, and a failure shows the error view.
     */
    private void getEventDetail(){
        FeedHttpAgent.getEventDetail(mEventId, mEventName, new JsonResponseHandler<EventDetailRusultModel>() {
            @Override
            @Nullable
            public PageLifecycle lifecycle() {
                return EventDetailActivity.this;
            }

            @Override
            public void success(@NotNull EventDetailRusultModel eventDetailRusultModel) {
                if (eventDetailRusultModel.eventInfo != null) {
                    mEventInfo = eventDetailRusultModel.eventInfo;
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
            protected void failed(@NotNull FailedResult result) {
                showError();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A registered fragment that returns true consumes the press; otherwise the back stack is
        // popped before the activity is left.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = null;
                // When no other activity of this task is below, back restarts the app's launch
                // activity with a left-slide animation instead of leaving the app; without a
                // launch intent the default back handling runs.
                if (isTaskRoot()) {
                    intent = ToolUtils.getLaunchIntentForPackage(this, getPackageName());
                }
                if (intent != null) {
                    finish();
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_left,R.anim.out_from_right);
                } else {
                    super.onBackPressed();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }
}
