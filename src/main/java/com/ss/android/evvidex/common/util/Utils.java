package com.ss.android.evvidex.common.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Small helpers shared by the screens: network state, follow button texts, search highlights,
 * time texts, keyboard, clipboard and a few bitmap steps.
 */
public class Utils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWIFI(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** The follow button text: mutual, following, follow back, or follow. */
    public static String getFollowText(boolean isFollowing, boolean isFollower) {
        int res;
        if (isFollowing) {
            res = isFollower ? R.string.circle_following_and_followed : R.string.circle_following_and_unfollowed;
        } else {
            res = isFollower ? R.string.circle_unfollowing_and_followed : R.string.circle_unfollowing_and_unfollowed;
        }
        return EvviDexApplication.instance().getString(res);
    }

    public static String getSearchFollowText(boolean isFollowing, boolean isFollower) {
        return getFollowText(isFollowing, isFollower);
    }

    public static String getSiteEntityFollowText(boolean isFollowing, boolean isFollower) {
        return getFollowText(isFollowing, isFollower);
    }

    /**
     * Appends text to builder (a new one when null) with the search hit ranges in hlp, each
     * {start, end}, drawn in the theme color. Ranges outside the text are skipped.
     */
    public static SpannableStringBuilder getHighlightText(String text, List<? extends List<Integer>> hlp, SpannableStringBuilder builder) {
        SpannableStringBuilder result = builder != null ? builder : new SpannableStringBuilder();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        int offset = result.length();
        result.append(text);
        if (hlp != null) {
            int color = EvviDexApplication.instance().getResources().getColor(R.color.theme_1);
            for (List<Integer> range : hlp) {
                if (range == null || range.size() < 2) {
                    continue;
                }
                int start = range.get(0);
                int end = range.get(1);
                if (start < 0 || end > text.length() || start >= end) {
                    continue;
                }
                result.setSpan(new ForegroundColorSpan(color), offset + start, offset + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /** text with the characters from start to end in color. */
    public static SpannableStringBuilder setTextColor(Context context, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (start >= 0 && end <= builder.length() && start < end) {
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /** A server time ("yyyy-MM-dd HH:mm:ss") as the lists show it. */
    public static String getTimeStr(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return DateTimeUtils.formatPretty(DateTimeUtils.parse(time));
    }

    /** Hides the soft keyboard of the activity's focused window. */
    public static void hideKeyBoard(Activity activity, int flags) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), flags);
        }
    }

    /** Puts text on the clipboard; false when there is no clipboard. */
    public static boolean clipCopy(String text) {
        ClipboardManager cm = (ClipboardManager) EvviDexApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** Shrinks bitmap in steps until it is at most maxSizeKb as JPEG; smaller ones come back as they are. */
    public static Bitmap imageZoom(Bitmap bitmap, double maxSizeKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        double sizeKb = baos.toByteArray().length / 1024.0;
        if (sizeKb <= maxSizeKb) {
            return bitmap;
        }
        double scale = Math.sqrt(sizeKb / maxSizeKb);
        Matrix matrix = new Matrix();
        matrix.postScale((float) (1 / scale), (float) (1 / scale));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture in a base64 text (a leading "," of a data url is dropped), or null. */
    public static Bitmap onDecodeClicked(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64.startsWith(",") ? base64.substring(1) : base64;
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The values of the given query keys that url has; keys it lacks are left out. */
    public static HashMap<String, String> parseUrlParameter(String url, List<String> keys) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(url) || keys == null) {
            return result;
        }
        Uri uri = Uri.parse(url);
        for (String key : keys) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                result.put(key, value);
            }
        }
        return result;
    }
}
