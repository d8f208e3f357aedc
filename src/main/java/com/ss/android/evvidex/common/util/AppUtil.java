/*
 * Static helpers with no shared state of their own. Several small flags and strings are read and
 * written in the SharedPreferences given by SharedPrefHelper, and clearAllAccount also sets the
 * login-operate flag that isLoginSuccessOperate reads. Other helpers copy assets into cache
 * folders, check the top running task, convert between file paths and MediaStore Uris, clear
 * WebView cookies, check email and user-name text against regexes, and open the system
 * notification settings.
 */
package com.ss.android.evvidex.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.android.util.IOUtils;

public class AppUtil {

    /**
     * Returns true once AccountManager has cleared, then sets the login-operate flag to true; if
     * clearing throws, the flag is left as it was and false is returned.
     */
    public static boolean clearAllAccount(){
        boolean isSuccess=false;
        try {
            AccountManager.instance().clear();
            isSuccess=true;
            AppUtil.setLoginOperateState(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSuccess;
    }

    public static boolean clearCreateBloagData(){
        return false;
    }

    /**
     * Reads the version stored under "app_version", or 0 if none was ever saved.
     */
    public  static int getAppVersionCode() {
        return SharedPrefHelper.getInstance().getSp().getInt("app_version", 0);
    }

    /**
     * apply() writes in the background and reports nothing, unlike the commit() used by the other
     * setters here.
     */
    public  static void setAppVersionCode(int appVersionCode) {
        SharedPreferences.Editor editor =  SharedPrefHelper.getInstance().getSp().edit();
        editor.putInt("app_version", appVersionCode);
        editor.apply();
    }

    /**
     * Both keys go into one editor and one commit, so they are stored together; the return value
     * is the commit result.
     */
    public static boolean setTagShareData(String shareUrl,String shareImgUrl) {
        SharedPreferences.Editor editor =  SharedPrefHelper.getInstance().getSp().edit();
        editor.putString("share_tag_url", shareUrl);
        editor.putString("share_tag_image_url", shareImgUrl);
        return editor.commit();
    }

    /**
     * Null when no share URL has been stored or after clearTagShareData.
     */
    public static String getTagShareUrl() {
        return SharedPrefHelper.getInstance().getSp().getString("share_tag_url", null);
    }

    public static String getTagShareImageUrl() {
        return SharedPrefHelper.getInstance().getSp().getString("share_tag_image_url", null);
    }

    /**
     * Removes both share keys in one commit so neither is left without the other.
     */
    public static boolean clearTagShareData() {
        SharedPreferences.Editor editor =  SharedPrefHelper.getInstance().getSp().edit();
        editor.remove("share_tag_url");
        editor.remove("share_tag_image_url");
        return editor.commit();
    }



    public  static boolean isLoginSuccessOperate() {
        return SharedPrefHelper.getInstance().getSp().getBoolean("is_login_success_operate", false);
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded.
     */
    public  static boolean setLoginOperateState(boolean isOperateState) {
        SharedPreferences.Editor editor =  SharedPrefHelper.getInstance().getSp().edit();
        editor.putBoolean("is_login_success_operate", isOperateState);
        return editor.commit();
    }

    /**
     * 从assets文件加载图片
     *
     * @param context
     * @param fileName 文件名
     * @return
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // The bitmap is decoded from the asset stream first, and the same stream is then read on
        // into a file at the disk-cache path, whose parent folder is created if missing. On
        // IOException the stack trace is printed and whatever was decoded so far, or null, is
        // returned.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            File file = new File(ImageLoaderUtils.getDiskCacheDir());
            File dirs = file.getParentFile();
            if(!dirs.exists()){//判断文件目录是否存在
                dirs.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 将assets中的文件复制到缓存目录
     * @return
     * @throws IOException
     */
    public static String copyBigDataToSD(Context context, String strOutFileName) throws IOException {
        // If a file of that name already exists in the disk cache, its path is returned without
        // copying, so a changed asset never replaces an earlier copy.
        String tmpFile = ImageLoaderUtils.getDiskCacheDir() + "/" + strOutFileName;
        File f = new File(tmpFile);
        if(f.exists()) {
            return tmpFile;
        }
        OutputStream myOutput = new FileOutputStream(f.getPath());
        InputStream myInput = context.getAssets().open(strOutFileName);
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        // Copying stops when read returns 0 or -1.
        while(length > 0){
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
        return tmpFile;
    }

    /**
     * Same copy-once logic as copyBigDataToSD, but the target folder comes from
     * EvviDexMethod.getImageCachePath.
     */
    public static String copyBigDataToExternal(Context context, String strOutFileName) throws IOException {
        String tmpFile = EvviDexMethod.getImageCachePath() + "/" + strOutFileName;
        File f = new File(tmpFile);
        if(f.exists()) {
            return tmpFile;
        }
        OutputStream myOutput = new FileOutputStream(f.getPath());
        InputStream myInput = context.getAssets().open(strOutFileName);
        byte[] buffer = new byte[1024];
        int length = myInput.read(buffer);
        while(length > 0){
            myOutput.write(buffer, 0, length);
            length = myInput.read(buffer);
        }
        myOutput.flush();
        myInput.close();
        myOutput.close();
        return tmpFile;
    }

    /**
     * Asks for at most one running task, which is the top one; returns null when the list is null
     * or empty.
     */
    public static ActivityManager.RunningTaskInfo getTopTask(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
        if (appTask != null && !appTask.isEmpty()) {
            return appTask.get(0);
        }
        return null;
    }

    /**
     * True only when both the package name and the full class name of the task's top activity
     * match; a null task gives false.
     */
    public static boolean isTopActivity(ActivityManager.RunningTaskInfo appTask, String packageName, String activityName) {
        if (appTask != null) {
            ComponentName componentName = appTask.topActivity;
            return componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(activityName);
        }
        return false;
    }

	/**
	 * No method in this class reads or writes this flag; code elsewhere sets and reads it.
	 */
	public static boolean isAppOnForeground = false;

	/**
     * 将本地文件路径转化为 MediaStore Uri
     * @param filePath
     * @return uri
     */
    @Nullable
    public static Uri convertPathToUri(String filePath) {
        // Null or empty paths return null before any query is made.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        Cursor cursor = null;

        try {
            ContentResolver resolver = EvviDexApplication.instance().getContentResolver();
            String[] selectionArgs = new String[] { filePath };
            // Finds the image row whose DATA column equals the path exactly and takes its _ID; for
            // example id 42 gives the Uri of images/media/42 under the external content Uri.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.ImageColumns._ID},
                    MediaStore.Images.ImageColumns.DATA + "= ?",
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String uriString = cursor.getString(0);
                Uri scanUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Long.parseLong(uriString));
                return scanUri;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, including when the method returns from inside the
            // try.
            IOUtils.close(cursor);
        }
        return null;
    }

    @Nullable
    public static String convertUriToPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Picks a strategy by scheme: no scheme or "file" returns the Uri path, "http" returns the
        // whole Uri string, and "content" queries the DATA column; any other scheme, including
        // "https", gives null.
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        } else if ("http".equals(scheme)) {
            return uri.toString();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            String filePath = "";

            try {
                ContentResolver resolver = EvviDexApplication.instance().getContentResolver();
                cursor = resolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                }
            } catch (Exception e) {
            } finally {
                IOUtils.close(cursor);
            }

            //build id 兼容性处理: only a media document's id is a media-store image id
            if (TextUtils.isEmpty(filePath) && "com.android.providers.media.documents".equals(uri.getAuthority())) {
                try {
                    ContentResolver resolver = EvviDexApplication.instance().getContentResolver();
                    String imgId = uri.getLastPathSegment();
                    // On API 19 and up, a last segment such as "image:42" is cut down to "42" so
                    // it can be matched against _id.
                    if (Build.VERSION.SDK_INT >= 19 && !TextUtils.isEmpty(imgId) && imgId.contains(":")) {
                        imgId = imgId.split(":")[1];
                    }
                    String[] selectionArgs = new String[] { imgId };
                    cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{ MediaStore.Images.ImageColumns.DATA },
                            "_id= ?",
                            selectionArgs, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                    }
                } catch (Exception e) {
                } finally {
                    IOUtils.close(cursor);
                }
            }

            // For content Uris this returns an empty string, not null, when both lookups fail.
            return filePath;
        }
        return null;
    }

    /**
     * createInstance must run before CookieSyncManager.getInstance; any Throwable is caught, so a
     * failure leaves cookies in place without telling the caller.
     */
    public static void removeCookie(Context context){
        try{
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        }catch (Throwable th){
            th.printStackTrace();
        }
    }

    // 正则校验
    private static final String EMAILREG = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

    /**
     * 正则校验一个字符串是否符合email的规矩
     * @param mail
     * @return
     */
    public static boolean checkEmailFormat(String mail) {
        return checkTextformat(mail, EMAILREG);
    }

    /**
     * 校验用户名
     *
     * @param nickName
     * @return
     */
    public static String checkUserName(Context context, String nickName) {
        // Returns null when the name is valid, otherwise a Chinese error message; nickName must
        // not be null, since it is trimmed first.
        String errMsg = null;
        if (TextUtils.isEmpty(nickName.trim())) {
            errMsg = "请输入用户名";
            return errMsg;
        }
        String name = nickName.trim();
        // Checks run in order: underscore at either end, then more than 20 characters, then fewer
        // than 4, then allowed characters; only the first failure is reported.
        if (checkTextformat(name,"^_.*") || checkTextformat(name,".*_$")) { //不能以下划线开头或结尾
            errMsg = "用户名不能以下划线开头或结尾";
        } else {
            if (name.length() > 20) {
                errMsg = "用户名过长";
            } else if (name.length() < 4) {
                //兼容两个及以上汉字，两个以下验证失败
                if (!checkTextformat(name,"(^[\\u4e00-\\u9fa5]{2}.*)|(.*[\\u4E00-\\u9FA5]{2}$)|(^[\\u4E00-\\u9FA5]+.*[\\u4E00-\\u9FA5]+$)")) {
                    errMsg = "用户名过短";
                }
            } else {
                // From 4 to 20 characters, only letters, digits, underscore and CJK ideographs are
                // allowed; "ab c" fails because of the space. Lengths count UTF-16 chars.
                if (!checkTextformat(name,"[a-zA-Z0-9_\\u4e00-\\u9fa5]{4,20}")) {
                    errMsg = "用户名只能由数字、字母、汉字或下划线组成";
                }
            }
        }
        return errMsg;
    }

    /**
     * 正则校验一个字符串是否符合规矩
     * @return
     */
    public static boolean checkTextformat(final String value, final String pattern) {
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(value);
        return m.matches();
    }

    /**
     * 获取assets中js脚本的内容
     * @param jsFileName
     * @return
     */
    public static String getAssetsJS(String jsFileName) {
        // Reads the whole asset into memory and turns it into a String with the platform default
        // charset; on IOException an empty string is returned.
        try{
            String fileContent = "";
            InputStream in = EvviDexApplication.instance().getResources().getAssets().open(jsFileName);
            if (in != null) {
                byte[] buffer = new byte[1024];
                int length = 0;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                while ((length = in.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                fileContent = outputStream.toString();
            }
            return fileContent;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取app的通知权限
     * @return
     */
    public static boolean getAppNotificationsEnabled() {
        // Reports the app-level notification switch, as NotificationManagerCompat gives it.
        return NotificationManagerCompat.from(EvviDexApplication.instance()).areNotificationsEnabled();
    }

    /**
     * 开启找回push权限
     */
    public static void openAppNotificationSetting(Activity activity) {
        // On API 26 and up the APP_PACKAGE and CHANNEL_ID extras are used, on API 21 to 25
        // "app_package" and "app_uid", and below API 21 nothing is opened. In both branches
        // nothing starts if applicationInfo is null.
        String packageName = EvviDexApplication.instance().getPackageName();
        if (TextUtils.isEmpty(packageName) || activity == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0以上跳转方法
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName);
                ApplicationInfo applicationInfo = EvviDexApplication.instance().getApplicationInfo();
                if (applicationInfo != null) {
                    intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid);
                    activity.startActivity(intent);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                //android5.0-8.0方法
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", packageName);
                ApplicationInfo applicationInfo = EvviDexApplication.instance().getApplicationInfo();
                if (applicationInfo != null) {
                    intent.putExtra("app_uid", applicationInfo.uid);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the app's details settings page is opened instead; this
            // second startActivity is outside any try.
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
            activity.startActivity(intent);
        }
    }
}
