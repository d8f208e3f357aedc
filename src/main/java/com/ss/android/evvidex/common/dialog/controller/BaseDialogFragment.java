/*
 * Base for the app's dialog fragments. In onCreate it reads the cancelable flag and page-refer
 * data from the arguments; in onActivityCreated it finds a dialog listener on the parent
 * BaseFragment or the host BaseActivity and runs a permission check before calling the
 * initializeView and addObservers hooks. Three lifecycle flags track whether the page is resumed,
 * has a live view and has been destroyed. Loading-state calls are forwarded to an optional
 * LoadStateManager, and dismissal is forwarded to a holder on the parent fragment or the activity.
 * showDialog adds the fragment to a caller-supplied transaction after setting DialogFragment's
 * private show flags by reflection.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.base.TCPermissionDelegate;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.MemoryRecycleUtils;
import com.ss.android.evvidex.common.view.loading.LoadStateInterface;
import com.ss.android.evvidex.common.view.loading.LoadStateManager;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.PageLifecycle;

/**
 * Dialog的基类
 *
 */

public abstract class BaseDialogFragment extends DialogFragment
        implements PageRefer, LoadStateInterface, PageLifecycle {

    /**
     * Bundle key written by putCancelableParam and read by parseArgs; a missing key reads as
     * cancelable.
     */
    public static final String EXTRA_DIALOG_CANELABLE_KEY = "extra_dialog_cancelable";
    private static final String EXTRA_DIALOG_LOCATION = "extra_dialog_location";

    public interface BaseDialogListener {

    }

    /**
     * Defaults to true; onCreate passes it to setCancelable after parseArgs, so a subclass that
     * changes it in parseArgs affects the dialog.
     */
    protected boolean mIsCancelable = true;

    /**
     * True from onActivityCreated until onDestroyView.
     */
    public boolean isViewCreated = false;

    protected BaseActivity mBaseActivity;

    protected LoadStateManager mLoadStateManager;

    @Nullable
    @Override
    public Activity getActivityContext() {
        return getActivity();
    }

    public BaseDialogFragment() {
        super();
    }

    /**
     * A null view leaves any earlier manager in place, and until a manager exists every show
     * method below does nothing.
     */
    public void setLoadView(View view) {
        if (view == null) {
            return;
        }
        mLoadStateManager = new LoadStateManager(view) {
            @Override
            public void reLoad() {
                // Retry requests from the load-state view are routed to the reload hook, which
                // does nothing unless a subclass overrides it.
                BaseDialogFragment.this.reload();
            }
        };
    }

    public void reload() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation resets all three flags; onViewCreated, onResume and onDestroy set them
        // later.
        statusActive = false;
        statusViewValid = false;
        statusDestroyed = false;


        Bundle bundle = getArguments();
        mReferer = PageReferKt.readRefer(bundle);
        mReferContentId = PageReferKt.readReferContentId(bundle);

        // Refer data is read before parseArgs; parseArgs accepts a null bundle and then keeps
        // cancelable true.
        parseArgs(bundle);
        setCancelable(mIsCancelable);
    }

    @CallSuper
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        // The parent fragment is checked first, so a dialog shown from a BaseFragment inside a
        // BaseActivity gets the fragment's listener, not the activity's; onReceiveDialogListener
        // is skipped when neither one supplies a listener.
        BaseDialogListener listener = null;
        //如果Dialog依附在Fragment上
        if (getParentFragment() instanceof BaseFragment) {
            listener = ((BaseFragment)getParentFragment()).getDialogListener();
            //如果Dialog依附在Activity上
        } else if (getActivity() instanceof BaseActivity) {
            listener = ((BaseActivity)getActivity()).getDialogListener();
        }
        if (listener != null) {
            onReceiveDialogListener(listener);
        }

        // The hooks run only after permission is granted and only when a content view exists. A
        // subclass that builds everything in onCreateDialog and returns no view from onCreateView
        // gets neither call. The default necessaryPermissions list is empty.
        mPermissionDelegate.checkAndRequestOnPageCreate(this, savedInstanceState, necessaryPermissions(), isGranted -> {
            if (isGranted) {
                if (getView() != null) {
                    initializeView(getView(), savedInstanceState);
                    addObservers();
                }
            }
            return null;
        });
    }

    public void initializeView(@NonNull View rootView, @Nullable Bundle savedState) {

    }

    protected void addObservers() {

    }

    public void onReceiveDialogListener(BaseDialogListener listener) {
    }

    /**
     * Each load-state method is a no-op while mLoadStateManager is null.
     */
    @Override
    public void showLoading() {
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusViewValid = true;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        if (d != null) {
            // Requested before the dialog is returned, because Android requires window features to
            // be set before the dialog's content is added.
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return d;
    }

    @Override
    public void onResume() {
        super.onResume();
        // statusActive is true only between onResume and onPause.
        statusActive = true;
        MemoryRecycleUtils.resumeActiveMemory(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        statusActive = false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Overridable hook called from onCreate before setCancelable; a null bundle or an absent key
     * keeps cancelable true.
     */
    public void parseArgs(Bundle bundle) {
        if (bundle != null) {
            mIsCancelable = bundle.getBoolean(EXTRA_DIALOG_CANELABLE_KEY, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        statusViewValid = false;
        isViewCreated = false;
    }

    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        MemoryRecycleUtils.removePageLifeCycleViewList(this);
        statusViewValid = false;
        statusDestroyed = true;
    }

    @Override
    @CallSuper
    public void onDetach() {
        super.onDetach();
    }

    @NonNull
    public static void putCancelableParam(Bundle bundle, boolean isCancelable) {
        bundle.putBoolean(EXTRA_DIALOG_CANELABLE_KEY, isCancelable);
    }

    @NonNull
    protected static void putLocationParam(
            Bundle bundle,
            int[] loc
    ) {
        bundle.putIntArray(EXTRA_DIALOG_LOCATION, loc);
    }

    //------------------------------管理状态-------------------------------

    protected boolean statusActive;
    protected boolean statusViewValid;
    protected boolean statusDestroyed;

    public boolean isActive() {
        return statusActive;
    }

    public boolean isViewValid() {
        return statusViewValid;
    }

    public boolean isDestroyed() {
        return statusDestroyed;
    }

    @NotNull
    @Override
    public String getPageName() {
        // The name is derived from the runtime class, so each subclass resolves its own page name.
        return PageNameUtils.getName(this.getClass());
    }

    @Nullable
    protected String mReferer;

    @Override
    @NotNull
    public String getPageRefer() {
        return mReferer;
    }

    @Nullable
    protected String mReferContentId;

    @Override
    @NotNull
    public String getReferContentId() {
        return mReferContentId;
    }

    /**
     * Slides the view by its own height with a 400 ms decelerating translate: from one height
     * below up into place when isUp is true, or from its place down one height otherwise. The
     * alpha runs from 0 to 1 going up and from 1 to 1 going down, so only the upward slide fades
     * in. Always returns true.
     */
    protected boolean tryShowAnim(View animView, boolean isUp, Animation.AnimationListener listener) {
        boolean ret = false;
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF,
                isUp ? 1.0f : 0.0f,
                Animation.RELATIVE_TO_SELF,
                isUp ? 0.0f : 1.0f);

        ta.setDuration(400);
        ta.setInterpolator(new DecelerateInterpolator());
        as.addAnimation(ta);

        AlphaAnimation aa = new AlphaAnimation(isUp ? 0f : 1.0f, 1f);
        aa.setInterpolator(new DecelerateInterpolator(3));
        aa.setDuration(400);
        as.addAnimation(aa);

        if (listener != null) {
            as.setAnimationListener(listener);
        }

        animView.startAnimation(as);
        ret = true;
        return ret;
    }

    public void hidKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Adds the fragment to the given transaction but does not commit it; the dialog appears only
     * after the caller commits fragmentTransaction. The reflected flags mark the fragment as not
     * dismissed, shown by itself and with its view not destroyed.
     */
    public void showDialog(FragmentTransaction fragmentTransaction, String tag) {
        //reflect.
        modifyBooleanValue("mDismissed", false);
        modifyBooleanValue("mShownByMe", true);
        fragmentTransaction.add(this, tag);
        modifyBooleanValue("mViewDestroyed", false);
    }

    /**
     * Looks the field up on DialogFragment itself, not on the subclass, because getDeclaredField
     * sees only fields declared on that exact class. A missing field or denied access is logged
     * and the flag is left as it was; any other throwable goes to LogcatUtils.
     */
    private void modifyBooleanValue(String fieldName, boolean value) {
        try {
            Field field = DialogFragment.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setBoolean(this, value);
        } catch (NoSuchFieldException e) {
            Log.e(getClass().getSimpleName(), "exception: " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e(getClass().getSimpleName(), "exception: " + e.toString());
        } catch (Throwable e) {
            LogcatUtils.logException(e);
        }
    }

    protected boolean showPermissionToast() {
        return true;
    }

    protected boolean forceFinishIfPermissionNotGranted() {
        return true;
    }

    protected String[] necessaryPermissions() {
        return new String[]{};
    }

    /**
     * Built in the field initializer, which runs during construction before subclass fields are
     * set, so overrides of showPermissionToast and forceFinishIfPermissionNotGranted must not read
     * subclass fields.
     */
    protected TCPermissionDelegate mPermissionDelegate = new TCPermissionDelegate(showPermissionToast(), forceFinishIfPermissionNotGranted());

    public TCPermissionDelegate getPermissionDelegate() {
        return mPermissionDelegate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The login delegate sees each result first, and the superclass gets it only when the
        // delegate returns false.
        if (!TCLoginDelegate.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass handles the result first, then it goes to the same delegate that started
        // the check in onActivityCreated.
        mPermissionDelegate.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only one holder is told: the parent fragment if it is a
        // DialogFragmentDismissListenerHolder, otherwise the activity.
        if (getParentFragment() instanceof DialogFragmentDismissListenerHolder) {
            ((DialogFragmentDismissListenerHolder)getParentFragment()).onDialogFragmentDismiss(this, dialog);
        } else if (getActivity() instanceof DialogFragmentDismissListenerHolder) {
            ((DialogFragmentDismissListenerHolder)getActivity()).onDialogFragmentDismiss(this, dialog);
        }
    }
}
