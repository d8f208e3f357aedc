package com.ss.android.evvidex.common.app;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.base.TCReactNativeObject;

/**
 * Start-up steps that the application runs in every process.
 */
public class EvviDexApplicationPart {

    /** Sets up the hot-update client of the React Native bundles. */
    public static void initGeckoClient() {
        TCReactNativeObject.INSTANCE.initializeGecko(EvviDexApplication.instance());
    }

    /**
     * One loading-layout look for every pull-to-refresh view: the style attribute (index 12)
     * picks rotate (0) or flip (else), always with the app's text color and progress drawable.
     */
    public static void initPullToRefresh() {
        PullToRefreshBase.setAnimationStyle(new PullToRefreshBase.IAnimationStyle() {
            @Override
            public LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
                int style = attrs != null ? attrs.getInteger(12, 1) : 1;
                LoadingLayout loadingLayout = style == 0
                        ? PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, scrollDirection, attrs)
                        : PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, scrollDirection, attrs);
                loadingLayout.setTextColor(context.getResources().getColor(R.color.sezhi_4));
                loadingLayout.setExtraEnabled(false);
                loadingLayout.setProgressDrawable(context.getResources().getDrawable(R.drawable.ss_progressbar));
                return loadingLayout;
            }
        });
    }
}
