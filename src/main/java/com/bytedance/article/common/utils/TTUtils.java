/*
 * Collects static helpers used around the UI. They cache the screen size, supply a dimming filter
 * for night mode, and load URLs into a WebView with an optional Referer header. They also turn
 * network exceptions into error codes and then into string resources, start the gallery or camera
 * once permissions are granted, resolve a Uri to a file path, and make a few screen and layout
 * checks. The only shared state is the screen size cache, filled on the first call to either size
 * getter. The error mapping is a two-step path: checkApiException yields an int code, which
 * getApiErrorStringRes turns into a message resource.
 */
package com.bytedance.article.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.bytedance.article.common.utility.UIUtils;
import com.ss.android.tccommon.AppConsts;
import com.ss.android.common.R;
import com.ss.android.common.app.permission.PermissionsManager;
import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.common.config.AppConfig;
import com.ss.android.common.util.HoneyCombMR2V13Compat;
import com.ss.android.common.util.JellyBeanV16Compat;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.newmedia.webview.SSWebView;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Has only static members and no instance state, so every method can be called without an object.
 */
public class TTUtils {
    private static final String TAG = "TTUtils";

    /**
     * Offset added to each colour channel by the night filter; zero means no channel is
     * brightened.
     */
    final static float CF_bright = 0f;
    /**
     * Scale applied to red, green and blue by the night filter; 0.5 halves each channel.
     */
    final static float CF_contr = 0.5f;

    /**
     * Screen size in pixels, adjusted to rotation 0. Both values stay zero until initDeviceData
     * runs.
     */
    private static int displayMetricsWidthPixels;
    private static int displayMetricsHeightPixels;
    /**
     * Set once and never cleared, so the cached size keeps its first reading even after the device
     * rotates.
     */
    private static boolean deviceDataInited = false;
    /**
     * Colour matrix that multiplies R, G and B by CF_contr, adds CF_bright and leaves alpha
     * unchanged. For example, a pixel of (200, 120, 40, 255) becomes (100, 60, 20, 255).
     */
    protected static final ColorFilter mNightColorFilter = new ColorMatrixColorFilter(new float[] {
            CF_contr,  0f,  0f,  0f,  CF_bright,
            0f,  CF_contr,  0f,  0f,  CF_bright,
            0f,  0f,  CF_contr,  0f,  CF_bright,
            0f,  0f,  0f,  1f,  0f
    });


    /**
     * Reads the default display's metrics and stores width and height as they would be at rotation
     * 0.
     */
    public static void initDeviceData(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int rotation = wm.getDefaultDisplay().getOrientation();
        // At 90 or 270 degrees the metrics report the sides swapped, so they are swapped back. For
        // example, 1920x1080 in landscape is stored as width 1080 and height 1920.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            displayMetricsWidthPixels = dm.heightPixels;
            displayMetricsHeightPixels = dm.widthPixels;
        } else {
            displayMetricsWidthPixels = dm.widthPixels;
            displayMetricsHeightPixels = dm.heightPixels;
        }

        deviceDataInited = true;
    }

    /**
     * Fills the cache on first use. Any non-null Context that can supply the window service is
     * enough.
     */
    public static int getEquipmentWidth(Context context) {
        if (!deviceDataInited) {
            initDeviceData(context);
        }
        return displayMetricsWidthPixels;
    }

    public static int getEquipmentHeight(Context context) {
        if (!deviceDataInited) {
            initDeviceData(context);
        }
        return displayMetricsHeightPixels;
    }

    /**
     * Returns one shared filter instance rather than a new one for each caller.
     */
    public static ColorFilter getNightColorFilter() {
        return mNightColorFilter;
    }

    public static boolean isHttpUrl(String url) {
        return !StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Sends no explicit referer but asks for the default one, so http(s) URLs get
     * AppConsts.http_refer.
     */
    public static void loadWebViewUrl(String url, WebView webView) {
        loadWebViewUrl(url, webView, null, true);
    }

    /**
     * Works out the Referer header and hands it to the map overload. An empty map there means a
     * plain load with no headers.
     */
    public static void loadWebViewUrl(String url, WebView webView, String referer, boolean defaultReferer) {
        if (webView == null || StringUtils.isEmpty(url)) {
            return;
        }

        boolean isHttpUrl = isHttpUrl(url);
        if (isHttpUrl && defaultReferer && StringUtils.isEmpty(referer)) {
            referer = AppConsts.http_refer;
        }
        // Non-http URLs, such as file or javascript ones, never carry a Referer, even one the
        // caller passed in.
        if (!isHttpUrl) {
            referer = null;
        }
        HashMap<String, String> refMap = new HashMap<String, String>();
        if (!StringUtils.isEmpty(referer)) {
            refMap.put("Referer", referer);
        }
        loadWebViewUrl(url, webView, refMap);
    }

    /**
     * Returns quietly on a null view or an empty URL.
     */
    public static void loadWebViewUrl(String url, WebView webView, HashMap<String, String> refMap) {
        if (webView == null || StringUtils.isEmpty(url)) {
            return;
        }

        boolean isHttpUrl = isHttpUrl(url);
        Context context = webView.getContext();
        // Passes http(s) URLs through AppConfig.filterUrlOnUIThread only when the view is not an
        // SSWebView. SSWebView URLs are loaded as given.
        if (!(webView instanceof SSWebView)) {
            if (isHttpUrl && context != null) {
                AppConfig config = AppConfig.getInstance(context);
                url = config.filterUrlOnUIThread(url);
            }
        }
        // With headers to send, the WebView's own loadUrl with a header map is used. Otherwise the
        // load goes through LoadUrlUtils.
        if (refMap != null && !refMap.isEmpty()) {
            webView.loadUrl(url, refMap);
        } else {
            LoadUrlUtils.loadUrl(webView, url);
        }
    }

    /**
     * Turns a failure into an int code that getApiErrorStringRes can map to a message. Tests run
     * from most to least specific type. SocketException, SocketTimeoutException and
     * SSLPeerUnverifiedException are all IOExceptions, so the IOException branch must stay after
     * them or it would catch them first.
     */
    public static int checkApiException(Context appContext, Throwable ex) {
        int strId;
        if (ex instanceof ConnectTimeoutException) {
            strId = 13;
        } else if (ex instanceof SocketTimeoutException) {
            strId = 14;
        } else if (ex instanceof SocketException) {
            Logger.v(TAG, "api socket exception: " + ex);
            strId = 15;
        } else if (ex instanceof SSLPeerUnverifiedException) {
            Logger.v(TAG, "api ssl exception: " + ex);
            strId = 21;
        } else if (ex instanceof HttpResponseException) {
            HttpResponseException errorResponse = (HttpResponseException) ex;
            // A 503 status gets its own code, which maps to the service unavailable message. Every
            // other status shares the server error code.
            if (errorResponse.getStatusCode() == 503) {
                strId = 19;
            } else {
                strId = 16;
            }
            Logger.w(TAG, "server error: " + ex);
        }  else if (ex instanceof IOException) {
            strId = 15;
            Logger.v(TAG, "api io exception: " + ex);
        } else {
            strId = 18;
            Logger.w(TAG, "api exception: " + ex);
        }
        // Only the general network and timeout codes are re-checked against connectivity, and only
        // when a Context is given. For example, a SocketTimeoutException gives 14, which becomes
        // 12 if no network is available.
        if (appContext != null && (strId == 15 || strId == 14)) {
            boolean isNetworkErr = !NetworkUtils.isNetworkAvailable(appContext);
            if (isNetworkErr) {
                strId = 12;
            }
        }
        return strId;
    }

    /**
     * Maps the codes from checkApiException to string resources. Any other value, including 18 for
     * exceptions of an unknown type, falls to the unknown error message.
     */
    public static int getApiErrorStringRes(int resId) {
        switch (resId) {
            case 12:
                return R.string.ss_error_no_connections;
            case 15:
                return R.string.ss_error_network_error;
            case 14:
                return R.string.ss_error_network_timeout;
            case 13:
                return R.string.ss_error_connect_timeout;
            case 19:
                return R.string.ss_error_service_unavailable;
            case 16:
                return R.string.ss_error_server_error;
            case 17:
                return R.string.ss_error_api_error;
            default:
                return R.string.ss_error_unknown;
        }
    }

    /**
     * Asks for storage permission before opening an image picker. The result goes to the fragment
     * when one is given, so its onActivityResult receives it.
     */
    public static void startGalleryActivity(final Activity context,
                                            final Fragment fragment, final int requestCode) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted
                        // storage it shows a toast and opens no picker.
                        if (!"mounted".equals(Environment.getExternalStorageState())) {
                            UIUtils.displayToastWithIcon(context, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        try {
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, requestCode);
                            } else {
                                context.startActivityForResult(intent, requestCode);
                            }
                        } catch (Exception e) {
                            UIUtils.displayToastWithIcon(context, R.drawable.close_popup_textpage, R.string.photo_error_no_gallery);
                        }
                    }

                    // Denial is ignored, so the caller gets no callback at all.
                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }

    /**
     * Asks for camera and storage permission, then starts image capture with the output written to
     * path/name. The caller learns the file location only from the arguments it passed in.
     */
    public static void startCameraActivity(final Activity context, final Fragment fragment,
                                           final int requestCode, final String path, final String name) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        if (!"mounted".equals(Environment.getExternalStorageState())) {
                            UIUtils.displayToastWithIcon(context, R.drawable.close_popup_textpage, R.string.photo_error_no_sdcard);
                            return;
                        }

                        Intent intent = new Intent();
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        File file = new File(path);
                        // Creates the whole directory chain if it is missing, so the capture app
                        // has somewhere to write the file.
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File imagePath = new File(file, name);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imagePath));
                        try {
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, requestCode);
                            } else {
                                context.startActivityForResult(intent, requestCode);
                            }
                        } catch (Exception e) {
                            UIUtils.displayToastWithIcon(context, R.drawable.close_popup_textpage, R.string.photo_error_no_camera);
                        }
                    }

                    // Denial is ignored here as well, so no result arrives for requestCode.
                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }

    @SuppressLint("NewApi")
    public static String convertUriToPath(Context context, Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // A Uri with no scheme is treated as a plain file path.
            if (StringUtils.isEmpty(scheme) || "file".equals(scheme)) {
                path = uri.getPath();
            } else if ("http".equals(scheme)) {
                path = uri.toString();
            } else if ("content".equals(scheme)) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                // Starting from an empty string lets the fallback below run when the first query
                // finds nothing.
                path = "";
                try {
                    // Reads the DATA column, which holds the file path, straight from the Uri's
                    // own provider.
                    cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(0);
                    }
                    if (cursor != null)
                        cursor.close();
                } catch (Exception e) {
                } finally {
                    try {
                        if (cursor != null)
                            cursor.close();
                    } catch (Exception e) {
                    }
                }

                // fall back to looking the image up in the media store by its id
                if (StringUtils.isEmpty(path)) {
                    // Looks the image up by row id in the external images table. The id is the
                    // Uri's last path segment.
                    try {
                        ContentResolver contentResolver = context.getContentResolver();
                        String whereClause = MediaStore.Images.ImageColumns._ID + "= ?";
                        String whereArgs = uri.getLastPathSegment();
                        // On KitKat and later a segment such as "image:42" is cut to the part
                        // after the first colon, giving "42". Without a colon the segment is used
                        // as it is.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                                && !StringUtils.isEmpty(whereArgs) && whereArgs.contains(":"))
                            whereArgs = whereArgs.split(":")[1];
                        String[] whereValue = {whereArgs};
                        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn,
                                whereClause, whereValue, null);
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    } catch (Exception e) {

                    } finally {
                        try {
                            if (cursor != null)
                                cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return path;
    }

    /**
     * Reports true only on API 21 or later, when the app's notification_title colour equals the
     * textColor in its NotificationTitle style. On earlier versions or a null Context it returns
     * false.
     */
    public static boolean isMaterialNotification(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH && context != null) {

            TypedArray sys_notification = null;
            int default_notification_title_color;
            int sys_notification_title_color;
            // Any failure while reading the colour or the style makes the check return false.
            try {
                default_notification_title_color = context.getResources().getColor(R.color.notification_title);
                sys_notification = context.obtainStyledAttributes(R.style.NotificationTitle,
                        new int[]{
                                android.R.attr.textColor,
                                android.R.attr.textSize});
                sys_notification_title_color = sys_notification.getColor(0, 0);
            } catch (Throwable throwable) {
                return false;
            } finally {
                // The TypedArray is recycled in finally so it is released on both the success and
                // the failure path.
                if (sys_notification != null) {
                    try {
                        sys_notification.recycle();
                    } catch (Throwable throwable) {
                    }
                }
            }

            if (default_notification_title_color == sys_notification_title_color) {
                return true;
            }
        }
        return false;
    }

    /**
     * Delegates to JellyBeanV16Compat.setViewBackground.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        JellyBeanV16Compat.setViewBackground(view, drawable);
    }

    /**
     * Both arguments must be non-null, or the result is false.
     */
    public static boolean isRecycleViewCanScroll(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        if (recyclerView == null || adapter == null) {
            return false;
        }
        //条目比childView的数量多
        return adapter.getItemCount() > recyclerView.getChildCount() || isChildWidthCountLTParentWidth(recyclerView);
    }

    /**
     * Adds up the laid-out widths of the direct children and compares them with the parent's
     * width. Before layout all widths are zero, so the result is false. For example, three 400px
     * children in a 1080px parent total 1200, which gives true.
     */
    public static boolean isChildWidthCountLTParentWidth(ViewGroup viewGroup) {
        if (viewGroup == null || viewGroup.getChildCount() == 0) {
            return false;
        }

        int childCount = viewGroup.getChildCount();
        int childTotalWidth = 0;
        int parentWidth = viewGroup.getWidth();

        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            childTotalWidth += view.getWidth();
        }
        return childTotalWidth > parentWidth;
    }

    /**
     * Reads the display size into a Point and passes x as the max edge and y as the min edge to
     * the overload below.
     */
    public static boolean isLargeScreenPad(Display display, Context context) {
        Point point = new Point();
        HoneyCombMR2V13Compat.getDisplaySize(display, point);
        return isLargeScreenPad(context, point.x, point.y);
    }

    /**
     * Both edges must reach their dimension thresholds, converted to pixels for the current
     * density. If either one falls short, the result is false.
     */
    public static boolean isLargeScreenPad(Context context, int realScreenMaxEdge, int realScreenMinEdge) {
        Resources resources = context.getResources();
        int largePadMinEdge = resources.getDimensionPixelSize(R.dimen.large_pad_min_width);
        int largePadMinHeight = resources.getDimensionPixelSize(R.dimen.large_pad_min_height);
        return realScreenMaxEdge >= largePadMinEdge && realScreenMinEdge >= largePadMinHeight;
    }
}
