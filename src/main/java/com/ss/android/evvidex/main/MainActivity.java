/*
 * Main screen: a bottom tab bar whose taps swap fragments from a pager adapter into one container,
 * with the review, mine and publish tabs gated on login. On create it checks for app updates,
 * fetches message counts when logged in, and enables push. The push registration callback posts a
 * message, so the device token is sent from the main looper. Message counts drive a badge on the
 * tab bar and are stored through AppUtil, and the fragments report refreshes back through
 * onFragementRefresed. Back presses go first to the fragment registered through
 * setSelectedFragment.
 */
package com.ss.android.evvidex.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ss.android.common.app.FragmentPagerAdapter;
import com.ss.android.common.util.UIUtils;
import com.ss.android.common.util.WeakHandler;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.activity.SplashActivity;
import com.ss.android.evvidex.activity.notification.UMengTokenResquest;
import com.ss.android.evvidex.app.IntentUtils;
import com.ss.android.evvidex.app.EvviDexApplication;
import com.ss.android.evvidex.base.BackHandledFragment;
import com.ss.android.evvidex.base.BackHandledInterface;
import com.ss.android.evvidex.base.BaseActivity;
import com.ss.android.evvidex.base.BaseFragment;
import com.ss.android.evvidex.entity.BaseEntity;
import com.ss.android.evvidex.entity.MessageCountEntity;
import com.ss.android.evvidex.explore.ExploreEventFragment;
import com.ss.android.evvidex.mine.MinePageFragment;
import com.ss.android.evvidex.review.CommentSelfFragment;
import com.ss.android.evvidex.review.NewsFragment;
import com.ss.android.evvidex.review.ReviewFragment;
import com.ss.android.evvidex.util.AppUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements WeakHandler.IHandler,
        ReviewFragment.OnFragementRefreshListener,
        NewsFragment.OnFragementRefreshListener,
        CommentSelfFragment.OnFragementRefreshListener,
        View.OnClickListener, BackHandledInterface, Response.Listener<MessageCountEntity>, Response.ErrorListener {

    /**
     * Fragment that gets the first chance at back presses; null means no fragment has claimed
     * them.
     */
    private BackHandledFragment mBackHandedFragment;

    /**
     * Called by the fragment that wants to intercept back presses.
     */
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking is tied to this resume/pause pair.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // The fragment consumes the press when its onBackPressed returns true. Otherwise the
        // activity pops its back stack, or runs the double-press exit when the stack is empty.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // Two presses within 2000 ms exit the app. Example: a press at 10000 ms with
                // mExitTime 0 shows the tip and records 10000. A press at 11500 ms gives 1500,
                // which is not above 2000, so the app exits.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    mExitTime = System.currentTimeMillis();
                    Toast.makeText(this, getString(R.string.tip_exit_evvidex), Toast.LENGTH_SHORT).show();
                } else {
                    EvviDexApplication.exitApp();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    //单个 tab 的宽度
    private int mTabbarWidth;
    //tab bar 的高度
    private float mTabbarHeight;
    /**
     * Size of the review tab icon, taken from the decoded bitmap's height and used to place the
     * new-message badge.
     */
    private float mTabbarReviewIconWidth;

    /**
     * Five tab views share the screen width, including the publish button, which has no fragment.
     */
    private int mTabblarCount = 5;
    //当前选中的 tabbar view
    private View mTabbarCurrentView;
    /**
     * Time of the last back press that showed the exit tip; it is 0 until then.
     */
    private long mExitTime;
    /**
     * Badge shown while unread messages exist.
     */
    private View mMeesageNew;
    private FrameLayout mContainer;
    /**
     * Adapter whose positions are tab view ids rather than 0-based indexes; every instantiateItem
     * call here passes an id. Any id without its own case falls through to the home list fragment.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {

            BaseFragment result;
            // Each fragment gets the category number that selectedCurrentPage uses for the intent
            // "data" value: 3 review, 2 explore, 4 mine, 1 home.
            switch (position) {
                case R.id.tabbar_review:
                    result = ReviewFragment.instantiation(3,PAGE_TAG);
                    break;
                case R.id.tabbar_find:
                    result = ExploreEventFragment.instantiation(2,PAGE_TAG);
                    break;
                case R.id.tabbar_mine:
                    result = MinePageFragment.instantiation(4,PAGE_TAG);
                    break;
                default:
                    result = TCActivityListFragmentNew.instantiation(1,PAGE_TAG);
                    break;
            }

            return result;
        }
    };
    /**
     * What-code of the message that triggers sending the push device token.
     */
    protected static final int MSG_WHAT_POST_UMENG_TOKEN = 1001;
    /**
     * Bound to the main looper, so a message sent from the push callback is handled in handleMsg
     * on the UI thread.
     */
    protected final Handler mHandler = new WeakHandler(Looper.getMainLooper(), this);

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_POST_UMENG_TOKEN:
                postUMengDeviceToken();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // PAGE_TAG is set before anything else, because the adapter's fragments and the login
        // launcher are passed it.
        this.PAGE_TAG = "MainActivity";

        setContentView(getViewLayout());
        checkVersion();
        // Counts are fetched only for a logged-in user; the response then updates the badge.
        if (AppUtil.checkLoginState()) {
            getMessageCount();
        }

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDisplayNotificationNumber(3);
        mPushAgent.enable(new IUmengRegisterCallback() {

            @Override
            public void onRegistered(String registrationId) {
                // The callback does not touch the UI or the network itself; it only posts a
                // message, and the token request is made from handleMsg.
                mHandler.sendEmptyMessage(MSG_WHAT_POST_UMENG_TOKEN);
            }
        });

        // Example: a 1080 px wide screen gives 216 px per tab.
        mTabbarWidth = (int) (UIUtils.getScreenWidth(this) / mTabblarCount);
        mTabbarHeight = getResources().getDimension(R.dimen.tab_bar_height);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tabbar_review);
        // These sizes must be set before initView, which uses them to place the badge.
        mTabbarReviewIconWidth = bitmap.getHeight();
        initView();



    }

    @Override
    protected int getViewLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void fristLoad() {
    }

    private void initView() {

        mContainer = (FrameLayout) findViewById(R.id.fragment_container);
        View view = findViewById(R.id.tabbar_home);
        mMeesageNew = findViewById(R.id.message_state);

        // The badge sits at the icon's top-right corner. With a 150 px bar, a 60 px icon and 216
        // px tabs, the top margin is (150-60)/2 = 45 and the right margin is (216-60)/2 = 78.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMeesageNew.getLayoutParams();
        layoutParams.setMargins(0, (int) ((mTabbarHeight - mTabbarReviewIconWidth) / 2), (int) ((mTabbarWidth - mTabbarReviewIconWidth) / 2), 0);
        mMeesageNew.setLayoutParams(layoutParams);

        view.setOnClickListener(this);
        findViewById(R.id.tabbar_find).setOnClickListener(this);
        findViewById(R.id.tabbar_review).setOnClickListener(this);
        findViewById(R.id.tabbar_mine).setOnClickListener(this);
        findViewById(R.id.tabbar_publish).setOnClickListener(this);

        // Home starts selected, so showFramgment always has a previous view to clear, even when
        // the intent asks for a gated tab the user cannot open.
        mTabbarCurrentView = view;
        mTabbarCurrentView.setSelected(true);

        // A missing "data" extra means 1, which opens the home tab.
        int category = getIntent().getIntExtra("data", 1);
        selectedCurrentPage(category);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent sent to the running activity switches tabs the same way as the first
        // launch.
        int category = intent.getIntExtra("data", 1);

        selectedCurrentPage(category);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are acted on: request code 100 is routed to the mine tab and 101
        // to the home list.
        if (Activity.RESULT_OK == resultCode) {

            if (100 == requestCode) {

                // A logged-in user gets the result forwarded to the mine fragment. Otherwise the
                // splash screen opens and this activity finishes.
                if (AppUtil.checkLoginState()) {
                    MinePageFragment minePageFragment = (MinePageFragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.tabbar_mine);
                    minePageFragment.onActivityResult(requestCode, resultCode, data);
                } else {
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                    finish();
                }
            } else if (101 == requestCode) {
                TCActivityListFragmentNew mainTimelineFragment = (TCActivityListFragmentNew) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.tabbar_home);
                mainTimelineFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void selectedCurrentPage(int category) {

            // Unknown categories, including the default 1, show home. For a gated tab without a
            // login, the current tab stays shown and the login screen opens with that tab's name
            // as the operate position.
            switch (category) {
                case 3:
                    if (AppUtil.checkLoginState()) {
                        showFramgment(R.id.tabbar_review);
                    } else {
                        showFramgment(mTabbarCurrentView.getId());
                        startLoginStartActivity("tabbar_review");
                    }
                    break;

                case 2:
                    showFramgment(R.id.tabbar_find);
                    break;

                case 4:
                    if (AppUtil.checkLoginState()) {
                        showFramgment(R.id.tabbar_mine);
                    } else {
                        showFramgment(mTabbarCurrentView.getId());
                        startLoginStartActivity("tabbar_mine");
                    }
                    break;
                default:
                    showFramgment(R.id.tabbar_home);
                    break;
            }
    }

    private void showFramgment(int pId) {

        // The previous tab view is deselected before the new one is looked up by id, so only one
        // tab view shows as selected.
        mTabbarCurrentView.setSelected(false);
        mTabbarCurrentView = findViewById(pId);
        mTabbarCurrentView.setSelected(true);
        // The fragment for the tab id is fetched or created and made the primary item.
        // finishUpdate is called last so the adapter's pending changes are applied to the
        // container.
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, pId);
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tabbar_home:
                showFramgment(id);
                break;
            case R.id.tabbar_find:
                showFramgment(id);
                break;
            case R.id.tabbar_publish:
                // Publish opens the photo album picker instead of a fragment, so
                // mTabbarCurrentView stays unchanged.
                if (AppUtil.checkLoginState()) {
                    IntentUtils.startPhotoAlbumsActivity(this, null, "tabbar_publish");
                    overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);

                } else {
                    startLoginStartActivity("tabbar_publish");
                }
                break;
            case R.id.tabbar_review:
                if (AppUtil.checkLoginState()) {
                    showFramgment(id);
                } else {
                    startLoginStartActivity("tabbar_review");
                }
                break;
            case R.id.tabbar_mine:
                if (AppUtil.checkLoginState()) {
                    showFramgment(id);
                } else {
                    startLoginStartActivity("tabbar_mine");
                }
                break;
        }
    }

    /**
     * Opens login with this page's tag and the name of the tab that asked, sliding in from the
     * bottom.
     */
    private void startLoginStartActivity(String operatePosition) {
        IntentUtils.startLoginStartActivity(this,PAGE_TAG,operatePosition,null);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop);
    }


    private void getMessageCount() {
        Map<String, String> params = new HashMap<String, String>();
        // The empty map still gets the common parameters from the request base class. This
        // activity acts as both the success and the error listener.
        new MessagCountResquest(params, this, this).submit();
    }

    /**
     * Failures of both the count request and the token request land here and change nothing; the
     * badge keeps its current state.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {


    }

    private Response.Listener<BaseEntity> mUMengResponseListener = new Response.Listener<BaseEntity>() {
        @Override
        public void onResponse(BaseEntity model) {
            if (null != model) {
                String result = model.result;
                if ("ERROR".equalsIgnoreCase(result)) {
                } else if ("SUCCESS".equalsIgnoreCase(result)) {
                }
            }
        }
    };

    private void postUMengDeviceToken() {

        String device_token = UmengRegistrar.getRegistrationId(this);
        Map<String, String> params = new HashMap<String, String>();
        // Nothing is sent while no registration id is available.
        if (!TextUtils.isEmpty(device_token)) {
            params.put("device_token", device_token);

            // user_id is added only when an account identity exists, so the token can also be sent
            // without a user.
            String userid = AppUtil.getAccountIdentity();
            if (!TextUtils.isEmpty(userid)) {
                params.put("user_id", userid);
            }
            params.put("type", "login");
            new UMengTokenResquest(params, mUMengResponseListener, this).submit();
        }

    }
    @Override
    public void onResponse(MessageCountEntity model) {

        // A null body, which is what a failed parse returns, or a non-SUCCESS result leaves both
        // the badge and the stored counts untouched.
        if (null != model && "SUCCESS".equalsIgnoreCase(model.result)) {

            // A positive total shows the badge and stores the total, news count and comment count.
            // A zero total clears the stored counts but does not hide a badge that is already
            // shown.
            if (model.total > 0) {
                mMeesageNew.setVisibility(View.VISIBLE);

                AppUtil.setMessageCount(model.total, model.newsTotal, Integer.valueOf(model.commentsTotal), 0);
            } else {
                AppUtil.clearMessageCount();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void checkVersion() {

        // Updates are checked only on Wi-Fi, and the library's own popup is turned off so that the
        // listener shows this activity's dialog instead.
        UmengUpdateAgent.setUpdateOnlyWifi(true);

        UmengUpdateAgent.setUpdateAutoPopup(false);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

                // Status 0 with update info opens the dialog with the download path and the update
                // log.
                if (updateStatus == 0 && null != updateInfo) {

                    showUpdateDialog(updateInfo.path, updateInfo.updateLog);
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    private void showUpdateDialog(final String downloadUrl, String message) {

        AlertDialog.Builder updateAlertDialog = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        updateAlertDialog.setCancelable(false);
        updateAlertDialog.setIcon(R.mipmap.icon);
        updateAlertDialog.setTitle(getString(R.string.version_update_title));
        updateAlertDialog.setMessage(message);

        // The negative slot holds the update action and the positive slot holds cancel.
        updateAlertDialog.setNegativeButton(R.string.ss_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the download link through a VIEW intent; if starting it throws, the
                // exception is swallowed and the dialog is dismissed.
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl)));
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        });

        updateAlertDialog.setPositiveButton(R.string.ss_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The update callback can arrive after the activity has started finishing, and in that
        // case no dialog is shown.
        if (!isFinishing()) {
            updateAlertDialog.show();
        }

    }

    /**
     * Category 3 clears the stored counts and hides the badge. Any other category is forwarded to
     * the review fragment's hideMessageView.
     */
    @Override
    public void onFragementRefresed(int category) {
        if (category == 3) {
            AppUtil.clearMessageCount();
            mMeesageNew.setVisibility(View.INVISIBLE);

        } else {
            ReviewFragment fragment = (ReviewFragment) mFragmentPagerAdapter.instantiateItem(mContainer, R.id.tabbar_review);
            fragment.hideMessageView(category);
        }

    }
}
