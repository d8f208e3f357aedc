/*
 * Shows a web page in a browser fragment that a registered provider supplies, configured from the
 * extras of the launching intent. init reads the extras, requests an orientation, runs the base
 * setup and ends the activity when the URL fails the http check. Otherwise it copies the chosen
 * extras into the fragment's arguments, adds or replaces the fragment under a fixed tag, wires the
 * buttons and may log an entry event. The fragment is held only through a weak reference, so
 * refresh, the menu actions and back navigation each look it up and act only while it is active.
 * Menu items hidden through setOperationButtonVisible are kept in a list that is applied each time
 * the popup menu is built.
 */
package com.ss.android.newmedia.activity.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.article.common.utility.UIUtils;
import com.bytedance.article.common.utility.android.ClipboardCompat;
import com.bytedance.article.common.utils.TTUtils;
import com.bytedance.frameworks.runtime.decouplingframework.ProviderManager;
import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.ss.android.IAppLogService;
import com.ss.android.IWebViewProvider;
import com.ss.android.common.R;
import com.ss.android.newmedia.activity.BaseActivity;
import com.ss.android.newmedia.app.ISwipeBackContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BrowserActivity extends BaseActivity implements ISwipeBackContext, BrowserContext {

    private boolean mUseAnim = false;
    private boolean mUseSwipe = false;
    protected String mTitle = "";
    private int mSwipeMode = 0;
    /**
     * Orientation code for requestOrientation: 0 is sensor, 1 (the default) is portrait, 2 is
     * landscape.
     */
    private int mOrientation = 1;
    private boolean mHideRightBtn; // 调用方可强制隐藏右侧按钮

    /**
     * Menu item ids to hide in the popup; stays null until the first hide request and is read each
     * time the popup is built.
     */
    private List<Integer> mHideOpButtonIds;

    public static final String BUNDLE_AD_ID = "ad_id";
    public static final String BUNDLE_PACKAGE_NAME = "package_name";
    public static final String BROWSER_FRAGMENT_TAG = "browser_fragment_tag";
    public static final String BUNDLE_GD_LABEL = "gd_label";
    public static final String BUNDLE_GD_EXT_JSON = "gd_ext_json";
    public static final String BUNDLE_TITLE = "title";
    public static final String BUNDLE_ORIENTATION = "orientation";
    public static final String BUNDLE_HIDE_RIGHT_BUTTON = "hide_more";

    private ImageView mCloseAllPageBtn;

    /**
     * Held weakly, so get() may return null; every reader checks for null and for isActive before
     * using the fragment.
     */
    private WeakReference<IBrowserFragment> mBrowserFragmentRef;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestDisableOptimizeViewHierarchy();
        super.onCreate(savedInstanceState);
        // From API 11 on, the window is neither resized nor panned when the soft keyboard opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    @Override
    protected void init() {
        Intent i = getIntent();
        String url = null;
        String referer = null;
        String title = null;
        boolean show_toolbar = false;
        long ad_id = 0;
        String package_name = null;
        boolean isFromAppAd = false;
        int from = 0;
        boolean useReceivedTitle = false;
        String downloadUrl = null;
        String downloadAppName = null;
        String downloadAppExtra = null;
        String logExtra = null;
        boolean no_hw = false;
        String gd_label = null;
        String gd_ext_json = null;
        String trackKey = null;
        String wapHeaders = null;

        if (i != null) {
            url = i.getDataString();
            show_toolbar = i.getBooleanExtra("show_toolbar", false);
            mUseAnim = i.getBooleanExtra("use_anim", false);
            mUseSwipe = i.getBooleanExtra("use_swipe", false);
            mSwipeMode = i.getIntExtra("swipe_mode", 0);
            referer = i.getStringExtra("referer");
            mOrientation = i.getIntExtra(BUNDLE_ORIENTATION, 1);
            ad_id = i.getLongExtra("ad_id", 0);
            // Any positive ad id overrides the orientation extra with sensor rotation, e.g.
            // orientation 1 with ad_id 42 becomes 0.
            if (ad_id > 0) {
                mOrientation = 0;
            }
            package_name = i.getStringExtra("bundle_app_package_name");
            useReceivedTitle = i.getBooleanExtra("bundle_user_webview_title", false);
            isFromAppAd = i.getBooleanExtra("bundle_is_from_app_ad", false);
            from = i.getIntExtra("bundle_app_ad_from", 0);
            downloadUrl = i.getStringExtra("bundle_download_url");
            downloadAppName = i.getStringExtra("bundle_download_app_name");
            downloadAppExtra = i.getStringExtra("bundle_download_app_extra");
            logExtra = i.getStringExtra("bundle_download_app_log_extra");
            no_hw = i.getBooleanExtra("bundle_no_hw_acceleration", false);
            gd_label = i.getStringExtra(BUNDLE_GD_LABEL);
            gd_ext_json = i.getStringExtra(BUNDLE_GD_EXT_JSON);
            trackKey = i.getStringExtra("webview_track_key");
            wapHeaders = i.getStringExtra("wap_headers");

            mHideRightBtn = i.getBooleanExtra(BUNDLE_HIDE_RIGHT_BUTTON, false);
        }

        // The orientation is requested before the base init runs.
        this.requestOrientation(mOrientation);

        // Base setup runs before mTitleView, mRightBtn and mBackBtn are used below.
        super.init();

        if (i != null) {
            title = i.getStringExtra(BUNDLE_TITLE);
        }
        // A missing or empty title extra falls back to the default browser title resource.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.ss_title_browser);
        }
        mTitle = title;
        mTitleView.setText(title);
        mRightBtn.setOnClickListener(mOnClickListener);

        // Any URL that TTUtils.isHttpUrl rejects ends the activity before a fragment is created,
        // so later steps can assume a usable URL.
        if (TTUtils.isHttpUrl(url)) {
            // do nothing
        } else {
            finish();
            return;
        }

        // Optional values are put only when non-empty, positive or true, so the fragment sees the
        // key missing rather than a default value.
        Bundle bundle = new Bundle();
        bundle.putString("bundle_url", url);
        bundle.putBoolean("show_toolbar", show_toolbar);
        bundle.putBoolean("bundle_user_webview_title", useReceivedTitle);
        if (!StringUtils.isEmpty(trackKey)) {
            bundle.putString("webview_track_key", trackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            bundle.putString("referer", referer);
        }
        if (ad_id > 0) {
            bundle.putLong("ad_id", ad_id);
        }
        if (!StringUtils.isEmpty(package_name)) {
            bundle.putString("package_name", package_name);
        }
        if (no_hw) {
            bundle.putBoolean("bundle_no_hw_acceleration", no_hw);
        }
        if (!StringUtils.isEmpty(gd_label)) {
            bundle.putString(BUNDLE_GD_LABEL, gd_label);
        }
        if (!StringUtils.isEmpty(gd_ext_json)) {
            bundle.putString(BUNDLE_GD_EXT_JSON, gd_ext_json);
        }
        if (!StringUtils.isEmpty(logExtra)) {
            bundle.putString("bundle_download_app_log_extra", logExtra);
        }

        // The download fields travel as a group, only for app-ad pages that carry a download URL;
        // the app name and extra may still be null.
        if (isFromAppAd && !StringUtils.isEmpty(downloadUrl)) {
            bundle.putString("bundle_download_url", downloadUrl);
            bundle.putString("bundle_download_app_name", downloadAppName);
            bundle.putBoolean("bundle_is_from_app_ad", isFromAppAd);
            bundle.putInt("bundle_app_ad_from", from);
            bundle.putString("bundle_download_app_extra", downloadAppExtra);
        }

        if (!StringUtils.isEmpty(wapHeaders)) {
            bundle.putString("wap_headers", wapHeaders);
        }

        // May be null when no provider is registered; the weak reference is still created and
        // readers then get null.
        IBrowserFragment fragment = getBrowserFragment();
        mBrowserFragmentRef = new WeakReference<>(fragment);
        if (fragment != null) {
            fragment.setFinishOnDownload(true);
        }
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        // A null fragment fails this check, so the transaction commits with nothing added.
        if (fragment instanceof Fragment) {
            Fragment fr = (Fragment) fragment;
            fr.setArguments(bundle);
            Fragment fragment_orig = getSupportFragmentManager().findFragmentByTag(
                    BROWSER_FRAGMENT_TAG);
            // If a fragment with this tag already exists, for example one restored by the fragment
            // manager, it is replaced so only one browser fragment lives in the container.
            if (fragment_orig == null) {
                tr.add(R.id.browser_fragment, fr, BROWSER_FRAGMENT_TAG);
            } else {
                tr.replace(R.id.browser_fragment, fr, BROWSER_FRAGMENT_TAG);

            }
        }
        tr.commit();

        mBackBtn.setOnClickListener(mOnClickListener);
        mCloseAllPageBtn = (ImageView) findViewById(R.id.close_all_webpage);
        mCloseAllPageBtn.setOnClickListener(mOnClickListener);

        // The wap_enter event is logged only when a label is given; extra JSON that fails to parse
        // is sent as null instead of aborting.
        if (!StringUtils.isEmpty(gd_label)) {
            JSONObject ext_json = null;
            if (!StringUtils.isEmpty(gd_ext_json)) {
                try {
                    ext_json = new JSONObject(gd_ext_json);
                } catch (Exception e) {
                    // do nothing
                }
            }
            final IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);
            if (appLogService != null) {
                appLogService.mobOnEvent(getApplicationContext(), "wap_stat", "wap_enter", gd_label,
                        0, 0, ext_json);
            }
        }

        if (mHideRightBtn) {
            // INVISIBLE keeps the button's space in the title bar, so the title layout does not
            // shift.
            mRightBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Maps 0 to sensor, 1 to portrait, 2 to landscape; any other value also falls back to sensor.
     */
    public void requestOrientation(int orientation) {
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
        }
    }

    /**
     * Asks the registered web view provider for a fragment and returns null when none is
     * registered; subclasses may override it.
     */
    protected IBrowserFragment getBrowserFragment() {
        IWebViewProvider  iWebViewProvider = ProviderManager.getProvider(IWebViewProvider.class);
        if (iWebViewProvider != null) {
            return iWebViewProvider.getBrowserFragment();
        } else {
            return null;
        }
    }

    /**
     * Reloads the page only while the fragment is still referenced and active; otherwise the call
     * does nothing.
     */
    private void refreshWebBrowser() {
        IBrowserFragment fragment = null;
        if (mBrowserFragmentRef != null) {
            fragment = mBrowserFragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            fragment.refreshWeb();
        }
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; failures, such as no app handling the
     * URL, are printed and ignored.
     */
    private void startWebBrowser(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the URL with an empty clip label and confirms with an icon toast; an empty URL does
     * nothing.
     */
    private void copyLink(String url) {
        if (!StringUtils.isEmpty(url)) {
            ClipboardCompat.setText(this, "", url);
            showToast(R.drawable.doneicon_popup_textpage, R.string.toast_copylink_success);
        }
    }

    void showToast(int resId) {
        UIUtils.displayToast(this, resId);
    }

    void showToast(int iconId, int resId) {
        UIUtils.displayToastWithIcon(this, iconId, resId);
    }

    /**
     * Swipe is on when use_swipe is set or swipe_mode is 1 or 2; for example use_swipe false with
     * mode 0 gives false.
     */
    @Override
    protected boolean useSwipe() {
        return mUseSwipe || mSwipeMode == 1
                || mSwipeMode == 2;
    }

    @Override
    protected boolean useSwipeRight() {
        return mSwipeMode != 1;
    }

    @Override
    public void disableSwipeBack() {
        // Does nothing when there is no swipe overlay.
        if (mSwipeOverlay != null) {
            mSwipeOverlay.setSwipeEnabled(false);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.browser_activity;
    }

    @Override
    protected int getThemeMode() {
        return 2;
    }

    /**
     * Returns null when the fragment is gone or inactive; callers treat null as having no page to
     * act on.
     */
    private WebView getWebView() {
        IBrowserFragment fragment = null;
        if (mBrowserFragmentRef != null) {
            fragment = mBrowserFragmentRef.get();
        }
        if (fragment != null && fragment.isActive()) {
            return fragment.getWebView();
        }
        return null;
    }

    /**
     * Links the key strings accepted by setOperationButtonVisible to the popup menu item ids.
     */
    protected enum OperationButton {
        refresh(R.id.refresh, "refresh"),
        copylink(R.id.copylink, "copylink"),
        openwithbrowser(R.id.openwithbrowser, "openwithbrowser");

        OperationButton(int id_2, String key) {
            this.id_2 = id_2;
            this.key = key;
        }

        public String key;
        public int id_2;
    }

    /**
     * Each action uses the current WebView URL; with no active WebView nothing happens, yet the
     * click is still reported as handled.
     */
    private PopupMenu.OnMenuItemClickListener mMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            WebView v = getWebView();
            if (v != null) {
                int id = item.getItemId();
                String url = v.getUrl();

                if (id == R.id.openwithbrowser) {
                    startWebBrowser(url);
                } else if (id == R.id.copylink) {
                    copyLink(url);
                } else if (id == R.id.refresh) {
                    refreshWebBrowser();
                }

            }
            return true;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.right_text) {
                try {
                    // The popup is rebuilt on every tap, so the latest hidden-item list is
                    // applied; any error while building it is swallowed and no menu appears.
                    PopupMenu popupMenu = new PopupMenu(BrowserActivity.this, mRightBtn);
                    popupMenu.inflate(R.menu.browser_more);
                    popupMenu.setOnMenuItemClickListener(mMenuItemClickListener);
                    Menu menu = popupMenu.getMenu();
                    checkOperationButtonVisible(menu, OperationButton.refresh.id_2);
                    checkOperationButtonVisible(menu, OperationButton.copylink.id_2);
                    checkOperationButtonVisible(menu, OperationButton.openwithbrowser.id_2);
                    // When every item is hidden, no empty popup is shown.
                    if (menu.hasVisibleItems()) {
                        popupMenu.show();
                    }
                } catch (Throwable e) {
                    // ignore
                }
            } else if (id == R.id.back) {
                onBackPressed();
            } else if (id == R.id.close_all_webpage) {
                // The close-all button finishes the activity regardless of web history.
                onBackBtnClick();
            }
        }
    };

    @Override
    protected void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the first back press the close-all button is revealed after 300 ms, so it appears
        // once the user has begun stepping back through pages.
        if (null != mCloseAllPageBtn && mCloseAllPageBtn.getVisibility() != View.VISIBLE) {
            mCloseAllPageBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCloseAllPageBtn.setVisibility(View.VISIBLE);
                }
            }, 300);
        }

        WebView v = getWebView();
        // Steps back through web history while possible; with no history or no active WebView the
        // activity finishes.
        if (v != null && v.canGoBack()) {
            v.goBack();
        } else {
            onBackBtnClick();
        }
    }

    private void checkOperationButtonVisible(Menu menu, int id) {
        // Hides the item only when its id is in the hidden list; a null or empty list leaves the
        // menu as inflated.
        if (menu != null && mHideOpButtonIds != null && !mHideOpButtonIds.isEmpty() &&
                mHideOpButtonIds.contains(id)) {
            MenuItem item = menu.findItem(id);
            if (item != null) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void setOperationButtonVisible(String key, int visible) {
        if (!StringUtils.isEmpty(key)) {
            int id = -1;
            for (OperationButton o : OperationButton.values()) {
                if (key.equals(o.key)) {
                    id = o.id_2;
                    break;
                }
            }

            if (id > 0) {
                int op_btn_visible = visible == 1 ? View.VISIBLE : View.GONE;
                // Also toggles any view with the same id in the activity layout, apart from the
                // popup menu.
                UIUtils.setViewVisibility(findViewById(id), op_btn_visible);
                if (op_btn_visible == View.VISIBLE) {
                    if (mHideOpButtonIds != null) {
                        // Integer.valueOf makes this remove by value; remove(int) would treat the
                        // id as a list index.
                        mHideOpButtonIds.remove(Integer.valueOf(id));
                    }
                } else {
                    if (mHideOpButtonIds == null) {
                        mHideOpButtonIds = new ArrayList<Integer>();
                    }
                    // Each id is stored at most once, so one show request clears it fully.
                    if (!mHideOpButtonIds.contains(id)) {
                        mHideOpButtonIds.add(id);
                    }
                }
            }
        }
    }

}
