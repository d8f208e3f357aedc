/*
 * Hosts one of four list fragments in R.id.fragment_container, picked by the "page_type" string
 * that makeIntent copies from the PrmPostCardList into the launch extras. The list itself does not
 * travel in the bundle: makeIntent puts it in the process-wide SpipeData stash under a generated
 * key stored as KEY_RECORD_START, and getPrmPostCardList reads that entry and then removes it.
 * Back presses go first to the fragment registered through setSelectedFragment, then to the
 * fragment back stack. When neither handles it and this activity is the task root, the app's
 * launch screen is started instead of simply closing.
 */
package com.ss.android.evvidex.detail.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ss.android.common.util.ToolUtils;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BackHandledFragment;
import com.ss.android.evvidex.common.base.BackHandledInterface;
import com.ss.android.evvidex.common.base.BaseSwipeActivity;
import com.ss.android.evvidex.common.model.bean.PrmPostCardList;

import platform.android.util.ToastUtils;

public class BlogDetailListActivity extends BaseSwipeActivity implements BackHandledInterface {
    public static final String EXTRA_EVENT_ID = "eventId";
    public static final String EXTRA_EVENT_NAME = "event_name";

    public static final String KEY_RECORD_START = "record_key_start";
    public static final String KEY_RECORD_RESULT = "record_key_result";

    private String mEventId;
    private String mEventName;

    private BackHandledFragment mBackHandedFragment;

    /**
     * Counter shared by every makeIntent call in the process; it is what makes successive stash
     * keys differ.
     */
    private static volatile int gRecorderKey = 1;

    /**
     * The list must be non-null, since its page_type is read directly; that value later decides
     * which fragment handleIntent shows.
     */
    public static Intent makeIntent(Activity activity, String refer, PrmPostCardList pPrmPostCardList) {
        Intent intent = new Intent(activity, BlogDetailListActivity.class);

        Bundle bundle = new Bundle();

        bundle.putString("referer", refer);
        bundle.putString("page_type", pPrmPostCardList.page_type);

        // The counter is raised before use, so the first key ends in "$2", e.g.
        // "com.ss.android.evvidex.detail.controller.BlogDetailListActivity$2".
        gRecorderKey++;
        final String recordKey = BlogDetailListActivity.class.getCanonicalName() + "$" + gRecorderKey;
        bundle.putString(KEY_RECORD_START, recordKey);
        // Only the key goes into the bundle, so the list is stored before the intent is even
        // returned to the caller.
        savePrmPostCardList(pPrmPostCardList, recordKey);

        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_blog_detail_list;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Used for both the first launch and onNewIntent; an intent without extras closes the
     * activity.
     */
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

        FragmentManager fm = getSupportFragmentManager();
        // With the "none" default, a missing page_type falls through to the default branch below,
        // which shows a toast and closes the page.
        String pageType = bundle.getString("page_type", "none");
        if (pageType != null)
            switch (pageType) {
            case "recomtag":
            case "hottag":
            case "newtag":
                // A fragment is added only while the container is empty, so a restored activity or
                // a second intent keeps the fragment already shown and does not apply the new
                // bundle. commitAllowingStateLoss lets the commit run even after the state has
                // been saved.
                TagDetailListFragment mTagDetailListFragment = (TagDetailListFragment) fm.findFragmentById(R.id.fragment_container);;
                if (mTagDetailListFragment == null) {
                    fm.beginTransaction().replace(R.id.fragment_container, TagDetailListFragment.newInstance(bundle)).commitAllowingStateLoss();
                }
                break;
            case "userself":
            case "userlike":
                UserBlogDetailListFragment mUserBlogDetailListFragment = (UserBlogDetailListFragment) fm.findFragmentById(R.id.fragment_container);;
                if (mUserBlogDetailListFragment == null) {
                    fm.beginTransaction().replace(R.id.fragment_container, UserBlogDetailListFragment.newInstance(bundle)).commitAllowingStateLoss();
                }
                break;

            case "event":
                EventDetailListFragment mEventDetailListFragment = (EventDetailListFragment) fm.findFragmentById(R.id.fragment_container);;
                if (mEventDetailListFragment == null) {
                    fm.beginTransaction().replace(R.id.fragment_container, EventDetailListFragment.newInstance(bundle)).commitAllowingStateLoss();
                }
                break;

            case "categorytag":
                TagCategoryDetailListFragment mTagCategoryDetailListFragment = (TagCategoryDetailListFragment) fm.findFragmentById(R.id.fragment_container);;
                if (mTagCategoryDetailListFragment == null) {
                    fm.beginTransaction().replace(R.id.fragment_container, TagCategoryDetailListFragment.newInstance(bundle)).commitAllowingStateLoss();
                }
                break;

            // Any value not listed above ends here, including the "none" fallback.
            default:
                ToastUtils.show("类型错误");
                finish();
            }
    }

    public static void savePrmPostCardList(PrmPostCardList prmPostCardList, String recorderKey) {
        LogUtil.i("SpipeData$StashObject-Save: " + recorderKey);
        SpipeData.instance().addStashObject(recorderKey, prmPostCardList);
    }

    /**
     * The entry is removed right after reading, so the stored list is meant to be fetched once.
     * The result is null when nothing was stored under the key.
     */
    public static PrmPostCardList getPrmPostCardList(String recorderKey) {
        LogUtil.i("SpipeData$StashObject-Get: " + recorderKey);
        Object obj = SpipeData.instance().getStashObject(recorderKey);
        SpipeData.instance().removeStashObject(recorderKey);
        return obj != null ? (PrmPostCardList) obj: null;
    }

    @Override
    protected void firstLoad() {}

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A selected fragment that returns true consumes the press, and nothing else runs.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Intent intent = null;
                // Finishing the task root would leave the app, so the package's launch intent is
                // used to return to the main screen with a left-to-right animation. If no launch
                // intent is found, the default back behaviour runs.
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
