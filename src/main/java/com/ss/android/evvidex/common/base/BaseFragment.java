/*
 * Base fragment that keeps its own lifecycle state in three flags, reads referral data from its
 * arguments and wires shared page services: a dialog factory rebuilt with each view, a permission
 * delegate that gates view setup, an optional pop-window overlay and an optional load-state
 * manager. onCreate reads the arguments. onViewCreated builds the overlay and dialog factory, then
 * defers initializeView and addObservers to the permission callback. onResume and onPause start
 * and stop the stay-time clock and the loading animations. onResume and setUserVisibleHint restore
 * recycled memory depending on resumeActiveMemoryByBase and visibility, while subclasses supply
 * the layout and override the hook methods.
 */
package com.ss.android.evvidex.common.base;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.DialogFactory;
import com.ss.android.evvidex.common.dialog.controller.DialogFragmentDismissListenerHolder;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.MemoryRecycleUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.ToastUtils;
import com.ss.android.evvidex.common.view.loading.IndicatorHelper;
import com.ss.android.evvidex.common.view.loading.LoadStateInterface;
import com.ss.android.evvidex.common.view.loading.LoadStateManager;
import com.ss.android.evvidex.common.view.share.PopWindowContainerView;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;
import platform.http.result.IResult;

public abstract class BaseFragment extends LazyFragment implements ComponentCallbacks2, PageRefer, DialogFragmentDismissListenerHolder, LoadStateInterface, PopWindowContainerView.Callback, PageLifecycle {

    /**
     * Root view inflated in onCreateView; onViewCreated adds the pop-window container to it and
     * updateFakeStatusBarHeight searches it, so both rely on this class's onCreateView having run.
     */
    private View mContentView;

    /**
     * No-op default; subclasses override it when they handle clicks.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Null until onViewCreated runs; showMessageDialog returns false and onSaveInstanceState skips
     * saving the listener key while it is null.
     */
    public DialogFactory mDialogFactory;
    /**
     * Reads the listener through the factory with no null check, so it needs onViewCreated to have
     * created mDialogFactory first.
     */
    public BaseDialogFragment.BaseDialogListener getDialogListener() {
        return mDialogFactory.mListenerHolder.getDialogListener();
    }

    /**
     * Checks both the factory and its holder, so the call from onDestroy does nothing when
     * onViewCreated never ran.
     */
    public void clearDialogListener() {
        if (mDialogFactory != null && mDialogFactory.mListenerHolder != null) {
            mDialogFactory.mListenerHolder.setDialogListener(null);
        }
    }

    /**
     * Set in onAttach only when the host is a BaseActivity; stays null for any other host.
     */
    protected BaseActivity mBaseActivity;

    /**
     * Resets the three status flags, then reads the refer content id and, unless
     * ignoreReferOnCreate is true, the referrer from the arguments before handing them to
     * parseArguments. With ignoreReferOnCreate set before onCreate, mReferer keeps whatever value
     * it already holds, for example one set through updateRefer.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusActive = false;
        statusViewValid = false;
        statusDestroyed = false;
        Bundle args = getArguments();
        if (!ignoreReferOnCreate) {
            mReferer = PageReferKt.readRefer(args);
        }
        mReferContentId = PageReferKt.readReferContentId(args);
        parseArguments(args);
    }

    /**
     * Hook called at the end of onCreate with the same arguments Bundle, which is null when the
     * fragment was given no arguments.
     */
    public void parseArguments(Bundle args) {

    }

    /**
     * Must be called before onViewCreated, the only place this flag is read to build the overlay.
     */
    public void addPopWindow(boolean hasPopWindow) {
        mHasPopWindow = hasPopWindow;
    }

    private boolean mHasPopWindow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mContentView = inflater.inflate(getLayoutResId(), container, false);
        return mContentView;
    }
    
    /**
     * Flags behind isActive, isViewValid and isDestroyed: active between onResume and onPause,
     * view valid from onViewCreated until onDestroyView or onDestroy, destroyed after onDestroy.
     */
    protected boolean statusActive;
    protected boolean statusViewValid;
    protected boolean statusDestroyed;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login delegate sees the result first; the framework handler runs only when the
        // delegate returns false.
        if (!TCLoginDelegate.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusViewValid = true;
        // The overlay is added over the content with MATCH_PARENT params, which needs a
        // RelativeLayout root; any other root, or any exception while building the overlay, ends
        // in a ClassCastException.
        if (mHasPopWindow) {
            try {
                if (mContentView instanceof RelativeLayout) {
                    mBasePopWindows = new PopWindowContainerView(getActivity());
                    mBasePopWindows.setCallBack(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    ((RelativeLayout) mContentView).addView(mBasePopWindows, params);
                } else {
                    throw new ClassCastException("Fragment layout must RelativeLayout");
                }
            } catch (Exception e) {
                throw new ClassCastException("Fragment layout must RelativeLayout");
            }
        }

        // A new factory is built on every view creation from the child fragment manager and the
        // saved state, then given this fragment so it can restore the listener key written in
        // onSaveInstanceState.
        mDialogFactory = new DialogFactory(getChildFragmentManager(), savedInstanceState);
        mDialogFactory.restoreDialogListener(this);
        // View setup waits for the permission callback: initializeView and addObservers run only
        // when it reports true and the view still exists, so when it reports false neither hook
        // runs. The lambda returns null because the callback type expects a return value.
        mPermissionDelegate.checkAndRequestOnPageCreate(this, savedInstanceState, necessaryPermissions(), (b)->{
            if(b && getView() != null) {
                initializeView(getView(), savedInstanceState);
                addObservers();
            }
            return null;
        });
    }

    public void addObservers() {

    }

    /**
     * Read once while mPermissionDelegate is initialized inside this class's constructor, before a
     * subclass's own fields are assigned, so an override should not depend on subclass fields.
     */
    protected boolean forceFinishIfPermissionNotGranted() {
        return true;
    }

    /**
     * Permissions checked in onViewCreated before the view is initialized; none by default.
     */
    protected String[] necessaryPermissions() {
        return new String[0];
    }

    public TCPermissionDelegate getPermissionDelegate() {
        return mPermissionDelegate;
    }

    /**
     * Built from the two hook values while this base class is constructed, so the delegate keeps
     * those values for the fragment's whole life.
     */
    protected final TCPermissionDelegate mPermissionDelegate = new TCPermissionDelegate(showPermissionToast(), forceFinishIfPermissionNotGranted());

    protected boolean showPermissionToast() {
        return true;
    }

    /**
     * When true, onPause logs the time since the last onResume or reLoadStartTime as a stay-page
     * event.
     */
    protected boolean needStayPage() {
        return false;
    }

    /**
     * When true, getPageName and getPageRefer take their values from the parent fragment.
     */
    protected boolean useParentPageName() {
        return false;
    }

    /**
     * Called from the permission callback in onViewCreated rather than directly, and only once the
     * check succeeds.
     */
    public void initializeView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        // do nothing
    }

    /**
     * Layout inflated as the content root; its root must be a RelativeLayout when
     * addPopWindow(true) was called.
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A nested fragment routes the request through its parent, so the result reaches the
        // parent fragment's onActivityResult.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
        // Every launch through this overload first calls freeMemoryIfExceed with the argument
        // 1.0F.
        EvviDexMethod.freeMemoryIfExceed(1.0F);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the dialog listener key only once a factory exists; the next onViewCreated passes
        // the saved state to the new factory.
        if(mDialogFactory != null){
            mDialogFactory.mListenerHolder.saveDialogListenerKey(outState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Null until setLoadView gets a non-null container; each load-state method below does nothing
     * while it is null.
     */
    public LoadStateManager mLoadStateManager;

    /**
     * Created in onViewCreated only when addPopWindow(true) was called.
     */
    protected PopWindowContainerView mBasePopWindows;
    /**
     * When set before onCreate, stops onCreate from replacing mReferer with the refer read from
     * the arguments.
     */
    public boolean ignoreReferOnCreate = false;

    public void setLoadView(View loadContainer) {
        if (loadContainer == null) return;
        // A reload request from the load-state view calls this fragment's firstLoad.
        mLoadStateManager = new LoadStateManager(loadContainer) {
            @Override
            public void reLoad() {
                BaseFragment.this.firstLoad();
            }
        };
    }

    /**
     * Empty until onCreate reads the refer from the arguments; updateRefer replaces it, and
     * getPageRefer returns it when no parent value is used.
     */
    public String mReferer = "";
    protected String mReferContentId = "";
    /**
     * Start of the current visit, reset in onResume and reLoadStartTime and passed to the
     * stay-page log in onPause.
     */
    public long mStartTime;
    /**
     * True until the first onPause sets it to false.
     */
    protected boolean isFirstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        statusActive = true;
        mStartTime = System.currentTimeMillis();
        if (isFirstLoad) {
            isFirstLoad = true;
        }
        // Loading animations resume only when the page is marked visible to the user.
        if (getUserVisibleHint()) {
            IndicatorHelper.resumeLoadingAnimation(this, this);
        }
        // When active memory is recycled, a page whose resumeActiveMemoryByBase returns true
        // restores it on every resume; any other page restores it here only if visible, and
        // otherwise leaves it to setUserVisibleHint.
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            if (resumeActiveMemoryByBase()) {
                MemoryRecycleUtils.resumeActiveMemory(this);
            }else if (isVisibleToUser()) {
                LogcatUtils.i("onResume " + getClass().getSimpleName() + " resumeActiveMemoryByBase false isVisibleToUser true");
                MemoryRecycleUtils.resumeActiveMemory(this);
            }else {
                LogcatUtils.i("onResume " + getClass().getSimpleName() + " resumeActiveMemoryByBase false isVisibleToUser false");
            }
        }
    }

    /**
     * Returning false ties restoration to visibility: onResume restores only when the page is
     * visible, and setUserVisibleHint restores when it becomes visible.
     */
    protected boolean resumeActiveMemoryByBase() {
        return true;
    }

    /**
     * Animations resume only if the page is also between onResume and onPause; hiding pauses them
     * whatever the lifecycle state.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        resumeActiveMemoryInUserVisibleHint(isVisibleToUser);
        if (statusActive && isVisibleToUser) {
            IndicatorHelper.resumeLoadingAnimation(this, this);
        } else if (!isVisibleToUser) {
            IndicatorHelper.pauseLoadingAnimations(this, this);
        }
    }

    /**
     * All three conditions must hold, so a page that restores memory in onResume does not restore
     * it here as well.
     */
    public void resumeActiveMemoryInUserVisibleHint(boolean isVisibleToUser) {
        if (MemoryRecycleUtils.needRecycleActiveMemory()
                && !resumeActiveMemoryByBase()
                && isVisibleToUser) {
            LogcatUtils.i("setUserVisibleHint " + getClass().getSimpleName() + " resumeActiveMemoryByBase false isVisibleToUser " + isVisibleToUser);
            MemoryRecycleUtils.resumeActiveMemory(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the page inactive and ends the first-load period; the stay-page entry measures
        // from mStartTime set by the matching onResume or by reLoadStartTime.
        IndicatorHelper.pauseLoadingAnimations(this, this);
        statusActive = false;
        isFirstLoad = false;
        if (needStayPage()) {
            StayPageLogHelper.stayPageFragment(this, mStartTime, getPageRefer(), "");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusViewValid = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the memory recycler and drops animation listeners before marking the
        // page destroyed and clearing the dialog listener.
        MemoryRecycleUtils.removePageLifeCycleViewList(this);

        IndicatorHelper.pauseLoadingAnimations(this, this);
        IndicatorHelper.clearLoadingAnimationListeners(this);
        statusViewValid = false;
        statusDestroyed = true;
        clearDialogListener();
    }

    /**
     * Each load-state method forwards to mLoadStateManager and does nothing when setLoadView never
     * got a container.
     */
    @Override
    public void showLoading() {
        if (null != mLoadStateManager)
            mLoadStateManager.showLoading();
    }

    @Override
    public void loadingFinished() {
        if (null != mLoadStateManager) {
            mLoadStateManager.loadingFinished();
        }
    }

    @Override
    public void showNoContent() {
        if (null != mLoadStateManager) {
            mLoadStateManager.showNoContent();
        }
    }

    @Override
    public void showNoConnect() {
        if (null != mLoadStateManager) {
            mLoadStateManager.showNoConnect();
        }
    }

    @Override
    public void showError() {
        if (null != mLoadStateManager) {
            mLoadStateManager.showError();
        }
    }

    @Override
    public void showNoReview() {
        if (null != mLoadStateManager) {
            mLoadStateManager.showNoReview();
        }
    }

    @Override
    public void showNoSearch() {
        if (null != mLoadStateManager) {
            mLoadStateManager.showNoSearch();
        }
    }

    /**
     * Logs the page name, then takes the path that allows the toast fallback.
     */
    public boolean showMessageDialog(int status, String message) {
        LogUtil.i("showMessageDialog",getPageName());
        return showMessageDialog(status, message, true);
    }

    /**
     * Returns true only when the status-13 branch hands the message to the host activity's dialog
     * factory. Otherwise it toasts the message when showToast is set and returns false, and it
     * returns false with no toast when this fragment has no dialog factory yet. For example,
     * status 13 with a BaseActivity host whose factory is null falls through to the toast and
     * returns false.
     */
    protected boolean showMessageDialog(int status, String message, boolean showToast) {
        if (mDialogFactory == null) {
            return false;
        }
        // status 13 shows the maintenance dialog of the hosting activity
        if (status == 13 && getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity.mDialogFactory != null) {
                activity.mDialogFactory.showMaintainDialog(message);
                return true;
            }
        }

        if (showToast) {
            ToastUtils.showToastDefault(getActivity(), message);
        }
        return false;
    }

    /**
     * Delegates to the activity helper, so fragments and activities handle list results in the
     * same way.
     */
    public static void handleListResult(@Nonnull RecyclerView.Adapter adapter, @Nonnull IResult iResult, @Nullable LoadStateInterface loadStateInterface) {
        BaseActivity.handleListResult(adapter, iResult, loadStateInterface);
    }


    /**
     * 请求结果处理
     *
     * @param iResult            请求结果
     * @param loadStateInterface 加载状态
     */
    public static void handleDetailResult(@Nonnull IResult iResult, @Nullable LoadStateInterface loadStateInterface) {
        BaseActivity.handleDetailResult(iResult, loadStateInterface);
    }

    @Override
    public boolean isActive() {
        return statusActive;
    }

    @Override
    public boolean isViewValid() {
        return statusViewValid;
    }

    @Override
    public boolean isDestroyed() {
        return statusDestroyed;
    }

    @NotNull
    @Override
    public String getPageName() {
        // With useParentPageName the name comes from the parent; a parent that is not a
        // BaseFragment fails the cast, prints the stack trace and falls back to this class's own
        // name, as does having no parent.
        if (useParentPageName()) {
            try {
                BaseFragment parent = (BaseFragment) getParentFragment();
                if (parent != null) {
                    return parent.getPageName();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return PageNameUtils.getName(getClass());
    }

    @NotNull
    @Override
    public String getPageRefer() {
        // Same parent lookup as getPageName, falling back to mReferer.
        if (useParentPageName()) {
            try {
                BaseFragment parent = (BaseFragment) getParentFragment();
                if (parent != null) {
                    return parent.getPageRefer();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return mReferer;
    }

    public void updateRefer(String newRefer) {
        mReferer = newRefer;
    }

    @Nullable
    @Override
    public Activity getActivityContext() {
        return getActivity();
    }


    @NotNull
    @Override
    public String getReferContentId() {
        return mReferContentId;
    }


    /**
     * Restarts the stay-time clock without a resume, so the next stay-page log measures from this
     * call.
     */
    public void reLoadStartTime() {
        mStartTime = System.currentTimeMillis();
    }


    @Override
    public void onLowMemory() {
        LogcatUtils.i("MemoryTest", "[onLowMemory] " + getClass().getName());
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogcatUtils.i("MemoryTest", "[onTrimMemory] " + getClass().getName());
    }

    /**
     * 隐藏键盘
     *
     * @param et 键盘主要控制的editText
     */
    public void hidKeyBoard(View et) {
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    public int getCompatInAnimResId(boolean isTranslucent) {
        return EvviDexMethod.getCompatInAnimResId(isTranslucent);
    }

    /**
     * Acts only when the layout contains a view with id fake_status_bar: on API 24 and above that
     * view is sized to the status bar height and shown, and on lower levels it is hidden.
     */
    protected void updateFakeStatusBarHeight() {
        if (null != getActivity() && mContentView != null) {
            View view = mContentView.findViewById(R.id.fake_status_bar);
            if (view != null && view.getLayoutParams() != null && view.getLayoutParams() instanceof ViewGroup.LayoutParams) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = ScreenUtil.getStatusBarHeight(getActivity().getApplicationContext());
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * The framework handler runs first, then the permission delegate receives the same result.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.mPermissionDelegate.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }


    /**
     * No-op default; subclasses override it to react when one of their dialogs is dismissed.
     */
    public void onDialogFragmentDismiss(BaseDialogFragment dialogFragment, DialogInterface dialogInterface) {

    }
}
