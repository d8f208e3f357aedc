/*
 * Base activity for the app's pages, built around a fixed onCreate pipeline. onCreate takes a
 * pending intent from the application stack and parses arguments, which can abort setup. It then
 * inflates the layout and creates the DialogFactory, and calls initializeView and addObservers
 * only after the permission delegate reports success. Between onResume and onPause it times the
 * visit for stay-page logging, marks the popup manager ready, and keeps a websocket task-toast
 * listener registered. Load-state calls go to a LoadStateManager once setLoadView has built it,
 * and static helpers turn request results plus adapter contents into those load states.
 */
package com.ss.android.evvidex.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.application.TCInitializeTrigger;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.applog.ImpressionLogHelper;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil;
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.DialogFactory;
import com.ss.android.evvidex.common.dialog.controller.DialogFragmentDismissListenerHolder;
import com.ss.android.evvidex.common.dialog.controller.PublishPostTipDialogFragment;
import com.ss.android.evvidex.common.entity.ReferenceEntity;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LeakCanaryUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.MemoryRecycleUtils;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.common.view.loading.IndicatorHelper;
import com.ss.android.evvidex.common.view.loading.LoadStateInterface;
import com.ss.android.evvidex.common.view.loading.LoadStateManager;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.live.UserLogHelper;
import com.ss.android.evvidex.main.live.message.TCPopupMessage;
import com.ss.android.evvidex.main.live.message.TCPopupMessageListener;
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.topic.model.ShareTagTokenHelper;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.StringToNumberKt;
import platform.android.util.ToastUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.WebSocketJsonHandler;
import platform.http.result.IResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import websocket.WebSocketAgent;

public abstract class BaseActivity extends AbsImmersedStatusBarActivity implements PageRefer, DialogFragmentDismissListenerHolder, LoadStateInterface, PageLifecycle {

    //region base
    public String mReferer = "";
    /**
     * Request id passed to stay-page logging in onPause; nothing in this class assigns it, so it
     * stays empty unless a subclass sets it.
     */
    protected String mRqtId = "";
    /**
     * Read from the launch extras in onCreate and attached to the refer objects built for the
     * publish-tip dialog's post and share actions.
     */
    protected String mReferContentId = "";

    /**
     * Set in onResume; onPause subtracts it from the current time, e.g. resume at 10000 ms and
     * pause at 13500 ms logs a stay of 3500 ms.
     */
    protected long enterTime;
    /**
     * Set true in onPause; nothing in this class sets it back to false.
     */
    protected boolean isPause = false;
    /**
     * True from onResume until onStop and reported through isActive().
     */
    public boolean isActive = true;
    /**
     * Set in onDestroy and read by isViewValid() and by the isDestroyed() override below.
     */
    public boolean isDestroyed = false;

    //网络结果处理
    public LoadStateManager mLoadStateManager;
    /**
     * Created in onCreate after the content view; it stays null before that and when
     * parseArguments aborts setup, which is why the save, destroy and message paths check it.
     */
    public DialogFactory mDialogFactory;
    /**
     * Starts true and becomes false at the first onStop.
     */
    protected boolean isFirstLoad = true;
    //用户和TC通信的popup消息
    protected boolean canShowPopUpMessage = true;
    /**
     * Registered with TCPopupMessageManager in onCreate, told of pauses in onPause, and
     * unregistered in onDestroy.
     */
    private final TCPopupMessageListener mPopupMessageListener = new TCPopupMessageListener(this);
    /**
     * Created lazily in onResume once initialization has been triggered, and kept across resumes
     * so register and unregister act on the same instance.
     */
    private TaskToastMessageListener mToastListener = null;
    //权限请求
    protected final TCPermissionDelegate mPermissionDelegate = new TCPermissionDelegate(showPermissionToast(), forceFinishIfPermissionNotGranted());
    /**
     * Pending intent taken from the application's stack in onCreate and started when this activity
     * finishes.
     */
    private Intent mStackIntent = null;

    /**
     * Reads through mDialogFactory, so it needs onCreate to have created the factory.
     */
    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        return mDialogFactory.mListenerHolder.getDialogListener();
    }

    /**
     * onDestroy calls this when the factory exists, dropping the listener the holder keeps.
     */
    public void clearDialogListener() {
        mDialogFactory.mListenerHolder.setDialogListener(null);
    }

    /**
     * Empty hook from DialogFragmentDismissListenerHolder for subclasses that react to dismissed
     * dialog fragments.
     */
    @Override
    public void onDialogFragmentDismiss(BaseDialogFragment fragment, DialogInterface dialogInterface) {

    }

    /**
     * Subclasses return false to skip the automatic stay-page log in onPause.
     */
    protected boolean needAutoLogStayPage() {
        return true;
    }

    //region:通过push或者推送进入的页面，进行特异化处理
    @Override
    public void finish() {
        // Opens the queued page before this one closes, so leaving this page leads to that intent
        // rather than only to the previous screen.
        if (mStackIntent != null) {
            startActivity(mStackIntent);
        }
        super.finish();
    }

    public void showPublishPostTipDialog(CreatePicBlogEvent createPicBlogEvent) {
        // Video and beat-video posts only get a centered toast; every other post goes on to the
        // photo tip dialog.
        if (createPicBlogEvent.isVideo() || createPicBlogEvent.isBeatVideo()) {
            ToastUtils.showCenter("视频发布成功");
        } else {
            showPhotoPostTipDialog(createPicBlogEvent);
        }
    }

    /**
     * Shows the tip only when the card and post exist, the post is not the user's own film (isSelf
     * == 1), and the post is flagged recommend; each failed check returns silently.
     */
    private void showPhotoPostTipDialog(CreatePicBlogEvent createPicBlogEvent) {
        boolean isFilm = createPicBlogEvent.isFilm();
        FeedCard cardInfo = createPicBlogEvent.mFeedCard;
        if (cardInfo == null || cardInfo.postCard == null) {
            return;
        }
        if (cardInfo.postCard.isSelf == 1 && cardInfo.postCard.isFilm()) {
            return;
        }
        // Id of the first image, or an empty string when the post has no images.
        String imgId = cardInfo.postCard.getImages() != null && cardInfo.postCard.getImages().size() > 0
                ? cardInfo.postCard.getImages().get(0).getImg_id() : "";
        final PostCard postCard = cardInfo.postCard;
        if (!postCard.recommend) {
            return;
        }
        // The listener captures isFilm and postCard, so its clicks act on the post that was just
        // published.
        mDialogFactory.showPublishPostTipDialog(isFilm, imgId, cardInfo, new PublishPostTipDialogFragment.PublishPostDialogListener() {
            @Override
            public void onPostClick() {
                // Defaults to 1 so any activity other than MainActivity opens MainActivity. Inside
                // MainActivity, a film post switches to the film tab in place and sets 0 to skip
                // starting a new intent.
                int focus = 1;
                if (BaseActivity.this instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) BaseActivity.this;
                    if (isFilm) {
                        focus = 0;
                        if (!"film".equalsIgnoreCase(mainActivity.getTabName())) {
                            mainActivity.selectTabWithIndex("film");
                        }
                    } else {
                        focus = 1;
                    }
                }
                // Example: a non-film post gives poiSubTab "home" and homeSubTab "follow"; a film
                // post from another activity gives "film" and an empty home subtab.
                if (focus != 0) {
                    String pageName = BaseActivity.this.getPageName();
                    String pageRefer = BaseActivity.this.getPageRefer();
                    String rfPage = pageName;
                    PageRefer pageRefer2 = PageReferKt.newRefer(rfPage, pageRefer, BaseActivity.this, mReferContentId);
                    String poiSubTab = !isFilm ? "home" : "film";
                    String homeSubTab = isFilm ? "" : "follow";
                    Intent intent = MainActivity.Companion.makeIntent(pageRefer2, poiSubTab, homeSubTab);
                    BaseActivity.this.startActivity(intent);
                }
            }

            @Override
            public void onShareClick(@NotNull String title) {
                String rfPage = BaseActivity.this.getPageName();
                // Inside MainActivity the refer names the currently shown tab instead of the
                // activity's page name.
                String recommendPage = BaseActivity.this instanceof MainActivity ? ((MainActivity) BaseActivity.this).getCurrentTabPageName(): rfPage;
                String pageRefer = BaseActivity.this.getPageRefer();
                PageRefer pageRefer2 = PageReferKt.newRefer(recommendPage, pageRefer, BaseActivity.this, mReferContentId);
                // A post whose music model has a positive id is shared as a music album tagged
                // "release"; every other post is shared as a blog.
                if (postCard.musicModel != null && postCard.musicModel.musicId > 0) {
                    ShareUtils.shareMusicAlbum(BaseActivity.this, pageRefer2, postCard, title, "release");
                } else {
                    ShareUtils.shareBlog(BaseActivity.this, pageRefer2, postCard, title);
                }
            }
        });
        // Auto-dismisses the tip after 4 seconds on the main thread unless the activity is already
        // finishing; errors are only printed.
        Observable.timer(4000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (BaseActivity.this.isFinishing()) {
                    return;
                }
                mDialogFactory.dismissPublishPostTipDialog();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinkedList<Intent> intents = EvviDexApplication.instance().getStackIntents();
        // Takes the most recently added queued intent (pollLast), at most once per instance, and
        // only if the subclass does not opt out.
        if (intents.size() > 0 && mStackIntent == null && !excludeFromStackIntents()) {
            mStackIntent = intents.pollLast();
        }
        // 参数解析异常直接返回
        if (parseArguments(getIntent())) {
            // An early return leaves the layout unset, mDialogFactory null and the popup listener
            // unregistered.
            return;
        }

        // Hook that runs before the layout is inflated, for work that must precede setContentView.
        beforeContentView();
        Bundle extras = getIntent().getExtras();
        // Refer and refer content id come from the launch extras; onNewIntent later refreshes only
        // the refer.
        mReferer = PageReferKt.readRefer(extras);
        mReferContentId = PageReferKt.readReferContentId(extras);
        int layoutId = getViewLayout();
        // A layout id of 0 or less skips setContentView, for subclasses that set their content
        // themselves.
        if (layoutId > 0) {
            setContentView(layoutId);
        }
        EvviDexMethod.addActivity(this);

        // Passing savedInstanceState lets a listener key stored in onSaveInstanceState be restored
        // and rebound to this activity on the next line.
        mDialogFactory = new DialogFactory(getSupportFragmentManager(), savedInstanceState);
        mDialogFactory.restoreDialogListener(this);

        // Runs only on devices below O with the trim-memory setting on, and uses 0.9 where
        // startActivityForResult uses 1.0.
        if (EvviDexMethod.isBelowVersionO() && AppSettingManager.instance().isTrimMemoryCategory()) {
            EvviDexMethod.freeMemoryIfExceed(0.9f);
        }
        MemoryRecycleUtils.clearActiveMemory(true);

        //请求权限回调
        mPermissionDelegate.checkAndRequestOnPageCreate(BaseActivity.this, savedInstanceState, necessaryPermissions(), granted -> {
            if (granted) {
                initializeView(savedInstanceState);
                addObservers();
            }
            return null;
        });
        TCPopupMessageManager.register(mPopupMessageListener);
        // The socket connects only after app initialization has been triggered.
        if (TCInitializeTrigger.getInstance().getTriggered()) {
            WebSocketAgent.getInstance().connect();
        }
    }

    /**
     * Permissions checked in onCreate before the view is initialized; the default is an empty
     * array.
     */
    protected String[] necessaryPermissions() {
        return new String[]{};
    }

    public TCPermissionDelegate getPermissionDelegate() {
        return mPermissionDelegate;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the delegate so it can finish the request started in onCreate.
        mPermissionDelegate.onRequestPermissionResult(BaseActivity.this, requestCode, permissions, grantResults);
    }

    /**
     * Read only once, when mPermissionDelegate is built, so changing the return value later has no
     * effect.
     */
    protected boolean showPermissionToast() {
        return true;
    }

    /**
     * Read only once, when mPermissionDelegate is built, and passed to the delegate along with the
     * toast flag.
     */
    protected boolean forceFinishIfPermissionNotGranted() {
        return true;
    }

    /**
     * Called with the launch intent in onCreate, where true aborts the rest of setup, and with
     * each new intent in onNewIntent, where the result is ignored.
     */
    public boolean parseArguments(Intent intent) {
        return false;
    }

    public void beforeContentView() {

    }

    /**
     * Layout resource inflated in onCreate; return 0 or less to skip inflation.
     */
    protected abstract int getViewLayout();

    /**
     * Runs right after initializeView, and only when permissions were granted.
     */
    public void addObservers() {
    }


    /**
     * First view setup, which runs only after the permission check succeeds and receives the saved
     * state from onCreate.
     */
    public void initializeView(@Nullable Bundle saveInstanceState) {

    }


    /**
     * 返回 true 时，此 activity 不从堆栈中取出待打开的 intent
     */
    protected boolean excludeFromStackIntents() {
        return false;
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);

        // A null intent is ignored; otherwise the refer is refreshed and arguments reparsed, while
        // mReferContentId keeps its launch value.
        if (data != null) {
            mReferer = PageReferKt.readRefer(data.getExtras());
            parseArguments(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        // Results consumed by TCLoginDelegate stop here; only unhandled results reach the
        // superclass.
        if (!TCLoginDelegate.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * set translucent status bar
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    //endregion


    //region life cycle
    protected abstract void firstLoad();

    @Override
    @Nullable
    public Activity getActivityContext() {
        return this;
    }


    @Override
    public void onPause() {
        super.onPause();
        IndicatorHelper.pauseLoadingAnimations(this, this);
        long stayTime = System.currentTimeMillis() - enterTime;
        // Nothing is logged for pages with an empty name or pages that opt out; pages implementing
        // IHasContentId add their page id.
        if (!TextUtils.isEmpty(getPageName()) && needAutoLogStayPage()) {
            if (this instanceof IHasContentId) {
                String contentId = ((IHasContentId) this).getPageId();
                StayPageLogHelper.stayPage(enterTime, stayTime, getPageName(), getPageRefer(), contentId, "", "", getRqtId());
            } else {
                StayPageLogHelper.stayPage(enterTime, stayTime, getPageName(), getPageRefer(), "", "", "", getRqtId());
            }
        }
        isPause = true;
        // Marks the popup manager not ready; onResume sets it ready again except on the splash
        // screen.
        TCPopupMessageManager.setReady(false);

        mPopupMessageListener.onActivityPaused();
        // Unregistering here means task toasts reach this activity only while it is resumed.
        if (mToastListener != null) {
            WebSocketAgent.getInstance().unregisterMessageListener(mToastListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogcatUtils.e("SSave onSave activity " + this.getClass().getSimpleName());
        // Stores the dialog listener key in the bundle so that the DialogFactory made in the next
        // onCreate can restore it.
        if (mDialogFactory != null) {
            mDialogFactory.mListenerHolder.saveDialogListenerKey(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogcatUtils.e("SSave onRestore activity " + this.getClass().getSimpleName());
        // A restore with saved state while initialization was never triggered re-runs
        // initialization here.
        if (savedInstanceState != null && !TCInitializeTrigger.getInstance().getTriggered()) {
            //活着的进程被系统杀死了
            TCInitializeTrigger.getInstance().triggerInitial();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IndicatorHelper.resumeLoadingAnimation(this, this);
        isActive = true;
        // Restarts on every resume, so each pause logs only the most recent visible stretch.
        enterTime = System.currentTimeMillis();

        MemoryRecycleUtils.resumeActiveMemory(BaseActivity.this);

        // The splash screen never marks the popup manager ready.
        if (!(this instanceof SplashActivity)) {
            TCPopupMessageManager.setReady(true);
        }
        // Task-toast listening starts only after app initialization; until then no listener is
        // created.
        if (TCInitializeTrigger.getInstance().getTriggered()) {
            // 注册任务通知 Listener
            if (mToastListener == null) {
                mToastListener = new TaskToastMessageListener();
            }
            WebSocketAgent.getInstance().registerMessageListener(mToastListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Flips on the first stop and never returns to true.
        isFirstLoad = false;
        isActive = false;
        if (!AppUtil.isAppOnForeground) {
            isActive = false;
            // app into background, force immediately upload impression log
            ImpressionLogHelper.instance().flush();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this page from the view lists that MemoryRecycleUtils tracks for page
        // lifecycles.
        MemoryRecycleUtils.removePageLifeCycleViewList(BaseActivity.this);

        EvviDexMethod.logDebugMemoryInfo();
        IndicatorHelper.pauseLoadingAnimations(this, this);
        IndicatorHelper.clearLoadingAnimationListeners(this);
        // Set after animations are paused and listeners cleared; from here isViewValid returns
        // false.
        isDestroyed = true;
        if (mDialogFactory != null) {
            clearDialogListener();
        }
        // Removes this activity from the list it joined through EvviDexMethod.addActivity in
        // onCreate.
        EvviDexMethod.removeActivity(this);


        LeakCanaryUtil.eliminateOddLeak(BaseActivity.this);
        // Pairs with the registration made in onCreate.
        TCPopupMessageManager.unregister(mPopupMessageListener);
    }

    public boolean isAppOnForeground() {
        return AppUtil.isAppOnForeground;
    }
    //endregion


    //region loading view

    public void setLoadView(View view) {
        // A null view leaves any earlier manager in place; a new view replaces it, and its reLoad
        // calls firstLoad.
        if (view == null) {
            return;
        }

        mLoadStateManager = new LoadStateManager(view) {
            @Override
            public void reLoad() {
                firstLoad();
            }
        };
    }

    @Override
    public void showLoading() {
        // This and the load-state methods below do nothing until setLoadView has created the
        // manager.
        if (mLoadStateManager != null) {
            mLoadStateManager.showLoading();
        }
    }

    @Override
    public void loadingFinished() {
        if (mLoadStateManager != null) {
            mLoadStateManager.loadingFinished();
        }
    }

    @Override
    public void showNoContent() {
        if (mLoadStateManager != null) {
            mLoadStateManager.showNoContent();
        }
    }

    @Override
    public void showNoConnect() {
        if (mLoadStateManager != null) {
            mLoadStateManager.showNoConnect();
        }
    }

    @Override
    public void showError() {
        if (mLoadStateManager != null) {
            mLoadStateManager.showError();
        }
    }

    @Override
    public void showNoReview() {
        if (mLoadStateManager != null) {
            mLoadStateManager.showNoReview();
        }
    }

    @Override
    public void showNoSearch() {
        if (mLoadStateManager != null) {
            mLoadStateManager.showNoSearch();
        }
    }

    public DialogFactory getDialogFactory() {
        return mDialogFactory;
    }
    //endregion


    //region message dialog
    public boolean showMessageDialog(int code, String message) {
        // Uses the default of showing non-maintenance messages as a toast.
        return showMessageDialog(code, message, true);
    }

    public boolean showMessageDialog(int code, String message, boolean useDefault) {
        // Returns true only when the maintenance dialog was shown. For example, (13, msg) shows
        // the dialog and returns true, while (5, msg) toasts msg when useDefault is set and
        // returns false, leaving the code to the caller.
        if (mDialogFactory == null) {
            return false;
        }
        // 13: 服务维护中
        if (code == 13) {
            mDialogFactory.showMaintainDialog(message);
            return true;
        } else {
            if (useDefault) {
                ToastUtils.show(message);
            }
            return false;
        }
    }
    //endregion

    //region:页面状态
    @Override
    public boolean isViewValid() {
        // Valid until onDestroy sets the flag.
        return !isDestroyed;
    }

    @Override
    public boolean isActive() {
        return isActive;
    }


    @Override
    public boolean isDestroyed() {
        // Replaces the framework check with this class's flag, which turns true during onDestroy
        // after super.onDestroy.
        return isDestroyed;
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Does not call super; finishes directly and then applies the exit transition.
        finish();
        finishTransition();
    }

    // 跨版本过场动画变化
    public void finishTransition() {
        // On O uses the system fade pair; otherwise slides out to the right with the
        // version-compatible enter animation.
        if (EvviDexMethod.isVersionO()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(getCompatInAnimResId(true), R.anim.out_from_right);
        }
    }

    // 跨版本动画兼容
    public int getCompatInAnimResId(boolean isVisibility) {
        // Forwards to EvviDexMethod so subclasses can override the enter animation used by
        // finishTransition.
        return EvviDexMethod.getCompatInAnimResId(isVisibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //在所有activity初始化完成的时候，检查分享的字段，是否保存
        if (TCInitializeTrigger.getInstance().getTriggered() && hasFocus && !ShareTagTokenHelper.getChecked() && !(this instanceof SplashActivity)) {
            ShareTagTokenHelper.checkTagInfoMatch(this);
            ShareTagTokenHelper.setChecked(true);
        }
    }

    // endregion:pageName实现
    @NotNull
    @Override
    public String getPageName() {
        // Derived from the concrete class, so each subclass gets its own page name without
        // overriding.
        return PageNameUtils.getName(this.getClass());
    }

    @NotNull
    @Override
    public String getPageRefer() {
        // Refer read from the launch extras and refreshed by onNewIntent.
        return mReferer;
    }

    @NotNull
    public String getRqtId() {
        return mRqtId;
    }

    @NotNull
    @Override
    public String getReferContentId() {
        return mReferContentId;
    }

    ///
    ///
    /// Memory Management
    ///
    ///

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Frees memory at the 1.0 level before each launch that goes through this two-argument
        // overload.
        EvviDexMethod.freeMemoryIfExceed(1.0f);
        super.startActivityForResult(intent, requestCode);
    }


    public void hidKeyBoard(View parent) {
        // Hides the soft keyboard tied to parent's window token; the flags argument 0 adds no hide
        // conditions.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }
    }

    /**
     * @description 判断Adapter 中 data 数量方法
     */
    @SuppressWarnings("unchecked")
    private static int getAdapterDataSize(@Nonnull RecyclerView.Adapter adapter) {
        if (adapter instanceof BaseRecyclerAdapter) {
            return ((BaseRecyclerAdapter<Object>) adapter).getItems().size();
        } else if (adapter instanceof BaseQuickAdapter) {
            return ((BaseQuickAdapter) adapter).getData().size();
        } else {
            return adapter.getItemCount();
        }
    }

    /**
     * @description 网络请求结果统一处理方法
     */
    public static void handleListResult(@Nonnull RecyclerView.Adapter adapter, @Nonnull IResult resultEntry, @Nullable LoadStateInterface network) {
        // Without a LoadStateInterface there is nothing to update, so the call is skipped.
        if (network == null) {
            return;
        }
        int size = getAdapterDataSize(adapter);
        // Only an empty list shows a state page; if any data is present the list stays and loading
        // simply ends, even when this request failed.
        if (size == 0) {
            // Trace for an empty list: type 0 and any unlisted type show no-content, 2 shows
            // no-connect, and 1, 3, 4 and 5 show error.
            switch (resultEntry.type()) {
                case 0:
                    network.showNoContent();
                    break;
                case 1:
                    network.showError();
                    break;
                case 2:
                    network.showNoConnect();
                    break;
                case 3:
                case 4:
                case 5:
                    network.showError();
                    break;
                default:
                    network.showNoContent();
                    break;
            }
        } else {
            network.loadingFinished();
        }
    }

    /**
     * Unlike the list version, this ignores existing content: type 0 ends loading, 2 shows
     * no-connect, and every other type shows error.
     */
    public static void handleDetailResult(@Nonnull IResult resultEntry, @Nullable LoadStateInterface network) {
        if (network == null) {
            return;
        }
        switch (resultEntry.type()) {
            case 0:
                network.loadingFinished();
                break;
            case 2:
                network.showNoConnect();
                break;
            default:
                network.showError();
                break;
        }
    }

    //用户和TC通信时的消息展示
    class TaskToastMessageListener extends WebSocketJsonHandler<WebSocketPopupToastMessage> {

        /**
         * Fixes the handler arguments given to WebSocketJsonHandler; delivered messages are parsed
         * as WebSocketPopupToastMessage.
         */
        public TaskToastMessageListener() {
            super(20012, 2);
        }

        @Override
        protected void onSuccess(WebSocketPopupToastMessage entity) {
            // Messages that arrive while logged out are dropped without a toast.
            if (AccountManager.instance().isLogin()) {
                // This shared-preference flag limits the popup to one showing until app data is
                // cleared; later messages get only a toast, as do any that arrive while
                // canShowPopUpMessage is false.
                boolean showOnce = SharedPrefHelper.getInstance().getBoolean("task_popup_message_shown", false);
                LogcatUtils.e("show task_popup_message, " + entity.getTitle() + " | " + entity.getContent());
                if (!showOnce && canShowPopUpMessage) {
                    // The popup's click action logs a click, then opens the link through
                    // BridgeUtil if it parses; an empty or unparseable link only logs.
                    new TCPopupMessage("", entity.getContent(), entity.getIconUrl(), -1, entity.getButtonText(), entity.getButton(), activity -> {
                        UserLogHelper.goldTaskNotification(entity.getTitle(), StringToNumberKt.toIntSafely(entity.getCoins()), "click", "view");
                        if (!TextUtils.isEmpty(entity.getLinkUrl())) {
                            ReferenceEntity extra = BridgeUtil.parseWebViewUrl(entity.getLinkUrl());
                            if (extra != null) {
                                BridgeUtil.openPageFromType(BaseActivity.this, null, extra, getPageName());
                            }
                        }
                        return null;
                    });
                    // On the first showing both the popup and a toast appear, logged as show/view;
                    // later messages log show/toast.
                    ToastUtils.showCenter(entity.getContent());
                    UserLogHelper.goldTaskNotification(entity.getTitle(), StringToNumberKt.toIntSafely(entity.getCoins()), "show", "view");
                    // apply writes to disk asynchronously but updates the in-memory value at once,
                    // so the next message already sees the flag.
                    SharedPrefHelper.getInstance().getEditor().putBoolean("task_popup_message_shown", true).apply();
                } else {
                    UserLogHelper.goldTaskNotification(entity.getTitle(), StringToNumberKt.toIntSafely(entity.getCoins()), "show", "toast");
                    ToastUtils.showCenter(entity.getContent());
                }
            }
        }

        @Override
        public void onFailed(@NotNull IResult resultEntry) {

        }
    }
}
