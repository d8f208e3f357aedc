/*
 * Finds which Activity and fragment own a View. It unwraps the view's Context to an Activity, maps
 * every fragment's root view to that fragment, then walks up the view's parents until it reaches a
 * mapped view or the content root. Support fragments are searched when the Activity is a
 * FragmentActivity, and platform fragments otherwise. Before API 26, platform fragments are found
 * by probing the FragmentManager by index. getActivityFragmentInfoByView turns the result into a
 * string of class names with hash codes, outermost owner first.
 */
package com.ss.android.evvidex.common.view.explore.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import platform.util.tuple.Tuple3;

public class ViewLogUtils {
    private static final String FRAGMENT_INDEX_KEY = "key";

    /**
     * Scratch map from fragment root view to support fragment. It is filled and then cleared
     * inside each findSupportFragment call, so it is empty between calls.
     */
    private final ArrayMap<View, Fragment> tempViewToSupportFragment = new ArrayMap<>();
    private final ArrayMap<View, android.app.Fragment> tempViewToFragment = new ArrayMap<>();
    /**
     * Reused bundle that carries the probe index into FragmentManager.getFragment during the pre-O
     * scan.
     */
    private final Bundle tempBundle = new Bundle();

    @Nullable
    public static Fragment getFragment(View view) {
        // The static helpers build a fresh instance for each call, so callers never share the
        // scratch maps.
        return new ViewLogUtils().getFragmentByView(view);
    }

    @Nullable
    public static Activity getActivity(View view) {
        return new ViewLogUtils().getActivityByView(view);
    }

    @Nullable
    public Fragment getFragmentByView(View view) {
        if (view == null || view.getContext() == null) {
            return null;
        }
        Activity activity = findActivity(view.getContext());
        // Only a FragmentActivity hosts support fragments, so a plain Activity or no Activity
        // gives null. getActivityFragment, by contrast, falls back to platform fragments.
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        return findSupportFragment(view, (FragmentActivity) activity);
    }

    @Nullable
    public Activity getActivityByView(View view) {
        if (view == null || view.getContext() == null) {
            return null;
        }
        return findActivity(view.getContext());
    }

    public static String getActivityFragmentInfoByView(View view) {
        Tuple3<Activity, Fragment, android.app.Fragment> activityFragment = new ViewLogUtils().getActivityFragment(view);
        // Null only when the view or its context is missing. The result is then an empty string,
        // not null.
        if (activityFragment == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        // Example output: "MainActivity(123) HomeFragment(456) ListFragment(789) ", where each
        // entry ends with a space.
        if (activityFragment.first != null) {
            s.append(activityFragment.first.getClass().getSimpleName());
            s.append("(");
            s.append(activityFragment.first.hashCode());
            s.append(") ");
        }
        if (activityFragment.second != null) {
            List<Fragment> fragmentList = new ArrayList<>();
            Fragment fragment = activityFragment.second;
            // Collects the owning fragment, then its parent, and so on upward. The reversed loop
            // below therefore prints the outermost fragment first.
            do {
                fragmentList.add(fragment);
                fragment = fragment.getParentFragment();
            } while (fragment != null);

            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment fragment2 = fragmentList.get(i);
                s.append(fragment2.getClass().getSimpleName());
                s.append("(");
                s.append(fragment2.hashCode());
                s.append(") ");
            }
        }
        if (activityFragment.third != null) {
            List<android.app.Fragment> fragmentList = new ArrayList<>();
            android.app.Fragment fragment = activityFragment.third;
            do {
                fragmentList.add(fragment);
                fragment = fragment.getParentFragment();
            } while (fragment != null);

            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                android.app.Fragment fragment2 = fragmentList.get(i);
                s.append(fragment2.getClass().getSimpleName());
                s.append("(");
                s.append(fragment2.hashCode());
                s.append(") ");
            }
        }
        return s.toString();
    }

    /**
     * Returns null if the view or context is null, and a tuple of three nulls if no Activity is
     * found. Otherwise at most one of the two fragment slots is set. Both are null when no
     * fragment's view contains the view.
     */
    public Tuple3<Activity, Fragment, android.app.Fragment> getActivityFragment(View view) {
        if (view == null || view.getContext() == null) {
            return null;
        }
        Activity activity = findActivity(view.getContext());
        if (activity == null) {
            return new Tuple3<>(null, null, null);
        }
        Fragment fragment;
        android.app.Fragment fragment2;
        if (activity instanceof FragmentActivity) {
            fragment = findSupportFragment(view, (FragmentActivity) activity);
            return new Tuple3<>(activity, fragment, null);
        } else {
            fragment2 = findFragment(view, activity);
            return new Tuple3<>(activity, null, fragment2);
        }
    }

    @Nullable
    public static Activity findActivity(@NonNull Context context) {
        // Recurses through base contexts: a wrapper around an Activity resolves to that Activity.
        // A chain ending in a non-wrapper context that is not an Activity gives null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            return findActivity(contextWrapper.getBaseContext());
        } else {
            return null;
        }
    }

    private static void findAllSupportFragmentsWithViews(@Nullable Collection<Fragment> fragments, @NonNull Map<View, Fragment> result) {
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            // A fragment without a view cannot contain the target, so it is skipped together with
            // its children.
            if (fragment == null || fragment.getView() == null) {
                continue;
            }
            result.put(fragment.getView(), fragment);
            // Nested fragments are mapped too, so the upward walk meets the innermost fragment's
            // root view before its parent's.
            findAllSupportFragmentsWithViews(fragment.getChildFragmentManager().getFragments(), result);
        }
    }

    @Nullable
    private Fragment findSupportFragment(@NonNull View target, @NonNull FragmentActivity activity) {
        tempViewToSupportFragment.clear();
        findAllSupportFragmentsWithViews(
                activity.getSupportFragmentManager().getFragments(), tempViewToSupportFragment);
        View activityRoot = activity.findViewById(android.R.id.content);
        View current = target;
        Fragment result = null;
        // Stops at the content root before looking it up, at the first view that is a fragment's
        // root, or when the parent is not a View. If the target is the content root itself, the
        // result is null.
        while (!current.equals(activityRoot) && ((result = tempViewToSupportFragment.get(current)) == null)
                && (current.getParent() instanceof View)) {
            current = (View) current.getParent();
        }
        // Clearing drops the view and fragment references, so the instance holds none after
        // returning.
        tempViewToSupportFragment.clear();
        return result;
    }

    @Deprecated
    @Nullable
    private android.app.Fragment findFragment(@NonNull View target, @NonNull Activity activity) {
        tempViewToFragment.clear();
        findAllFragmentsWithViews(activity.getFragmentManager(), tempViewToFragment);
        View activityRoot = activity.findViewById(android.R.id.content);
        View current = target;
        android.app.Fragment result = null;
        while (!current.equals(activityRoot) && ((result = tempViewToFragment.get(current)) == null)
                && (current.getParent() instanceof View)) {
            current = (View) current.getParent();
        }
        tempViewToFragment.clear();
        return result;
    }

    @Deprecated
    @TargetApi(Build.VERSION_CODES.O)
    private void findAllFragmentsWithViews(@NonNull FragmentManager fm,
                                           @NonNull ArrayMap<View, android.app.Fragment> result) {
        // Platform FragmentManager.getFragments exists only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            for (android.app.Fragment fragment : fm.getFragments()) {
                if (fragment.getView() != null) {
                    result.put(fragment.getView(), fragment);
                    findAllFragmentsWithViews(fragment.getChildFragmentManager(), result);
                }
            }
        } else {
            findAllFragmentsWithViewsPreO(fm, result);
        }
    }

    @Deprecated
    private void findAllFragmentsWithViewsPreO(@NonNull FragmentManager fm,
                                               @NonNull ArrayMap<View, android.app.Fragment> result) {
        int index = 0;
        while (true) {
            // Probes indices 0, 1, 2 and so on through the bundle. The first index whose lookup
            // returns null or throws ends the scan.
            tempBundle.putInt(FRAGMENT_INDEX_KEY, index++);
            android.app.Fragment fragment = null;
            try {
                fragment = fm.getFragment(tempBundle, FRAGMENT_INDEX_KEY);
            } catch (Exception e) {
                // A failed lookup is treated as the end of the fragment list.
            }
            if (fragment == null) {
                return;
            }
            if (fragment.getView() != null) {
                result.put(fragment.getView(), fragment);
                // Platform fragments have child fragment managers only from API 17. Below that
                // level only top-level fragments are mapped.
                if (Build.VERSION.SDK_INT >= 17) {
                    findAllFragmentsWithViews(fragment.getChildFragmentManager(), result);
                }
            }
        }
    }
}
