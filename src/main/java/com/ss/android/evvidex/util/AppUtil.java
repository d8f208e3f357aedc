/*
 * Static helpers that keep the signed-in account, profile fields, message counters, notification
 * and share settings and launch-time values as key/value pairs in the one SharedPreferences object
 * returned by SharedPrefHelper, plus helpers for assets, running tasks and media-store image
 * lookups. Each setter opens one Editor, writes its keys and returns the boolean from a
 * synchronous commit, while each getter reads a single key with a null, zero or false default.
 * Several groups share keys, so user_name and user_icon are written by setMineSite,
 * setUserInfoData and the single-field setters, and removed by both clearMineSite and
 * clearUserInfoData. Login state is derived only from the keys setAccountData writes.
 */
package com.ss.android.evvidex.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.common.util.StringUtils;
import com.ss.android.evvidex.db.DbManager;
import com.ss.android.evvidex.entity.SiteEntity;
import com.ss.android.evvidex.entity.UserInfoEntity;
import com.ss.android.evvidex.util.sharedpref.SharedPrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class AppUtil {

	
	/**
	 * Signed in means token and identity are both non-empty and the tagmarks flag is false; for
	 * example after setAccountData(type, "t", "i", true) this returns false, and after
	 * clearAccountData it returns false because the token is gone.
	 */
	public static boolean checkLoginState(){
		boolean isOk = false;
		
			if(!TextUtils.isEmpty(getAccountToken()) 
			&& !TextUtils.isEmpty(getAccountIdentity()) 
			&& !getAccountTagmarks()){
				isOk = true;
			}
		return isOk;
	}
	
	/**
	 *  注销账户
	 * 
	 * @return
	 */
	public static  boolean clearAllAccount(){
		boolean isOk = false;
		
		try{
			// The other groups are cleared only after the account keys were committed, and their
			// own commit results are ignored, so true means the account keys were removed and no
			// exception was thrown.
			if(AppUtil.clearAccountData()){
				AppUtil.clearMineSite();
				AppUtil.clearUserInfoData();
				AppUtil.clearNotifySetting();
				isOk = true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	public static  boolean clearCreateBloagData(){
		boolean isOk = false;
		
		try{
			// Deletion is left entirely to DbManager; any exception it throws is printed and not
			// rethrown.
			DbManager.getInstance().deleteCreateBlogData();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return isOk;
	}
	
	/**
	 * METHOD: 用户官方帐号信息
	 * @return
	 */
	public static  String getAccountType(){
		String string = null ; 
		// Written by setAccountData and removed by clearAccountData, so it is null once the
		// account is cleared.
		string =  SharedPrefHelper.getInstance().getSp().getString("user_type", null);
		return string;
	}
	
	public static  String getDeviceId(){
		String string = null ; 
		// Null until setDeviceId has committed a value; clearAllAccount does not remove it, so it
		// survives sign-out.
		string =  SharedPrefHelper.getInstance().getSp().getString("device_id", null);
		return string;
	}
	
	public static  boolean setDeviceId(String deviceId){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("device_id", deviceId);
		// commit writes synchronously and returns whether the change reached storage, so a caller
		// on the main thread waits for the disk write.
		return editor.commit();
	}

	public static  String getVid(){
		String string = null ; 
		// Like the device id, user_vid is not touched by clearAllAccount.
		string =  SharedPrefHelper.getInstance().getSp().getString("user_vid", null);
		return string;
	}
	
	public static  boolean setVid(String vid){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_vid", vid);
		return editor.commit();
	}
	
	/**
	 * METHOD: 个人令牌信息
	 * @return
	 */
	public static  String getAccountToken(){
		String string = null ; 
        //得到反馈的值
		string =  SharedPrefHelper.getInstance().getSp().getString("user_token", null);
		//返回信息
		return string;
	}
	public static  String getAccountIdentity(){
		String string = null ; 
		// One of the two strings checkLoginState requires to be non-empty.
		string =  SharedPrefHelper.getInstance().getSp().getString("user_identity", null);
		return string;
	}
	
	public static  boolean getAccountTagmarks(){
		boolean string = false ; 
		// A missing key reads as false, which checkLoginState treats as not blocking login.
		string =  SharedPrefHelper.getInstance().getSp().getBoolean("user_tagmarks", false);
		return string;
	}
	
	public static  boolean setAccountTagmarks(Boolean marks){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// putBoolean takes a primitive, so the Boolean is unboxed and a null argument throws
		// NullPointerException before anything is committed.
		editor.putBoolean("user_tagmarks", marks);
		return editor.commit();
	}
	
	public static  boolean setAccountData(String type, String token, String identity, boolean tagmarks){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// All four account keys go into one commit, so they are stored together or not at all; a
		// null string given to putString removes that key instead of storing a value.
		Editor editor = sp.edit();
		editor.putString("user_type", type);
		editor.putString("user_token", token);
		editor.putString("user_identity", identity);
		editor.putBoolean("user_tagmarks", tagmarks);
		return editor.commit();
	}
	
	public static boolean clearAccountData(){
		// Removes exactly the four keys setAccountData writes, and clearAllAccount relies on its
		// result to decide whether to clear the rest.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.remove("user_type");
		editor.remove("user_token");
		editor.remove("user_identity");
		editor.remove("user_tagmarks");
		return editor.commit();
	}
	
	//-------------MineSite-----------
	
	public static  boolean setUserName(String name){
		// user_name is also written by setMineSite and setUserInfoData, so whichever commits last
		// decides what getUserName returns.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_name", name);
		return editor.commit();
	}
	public static  String getUserName(){
		String string = null ; 
		string =  SharedPrefHelper.getInstance().getSp().getString("user_name", null);
		return string;
	}
	
	public static  boolean setUserIcon(String url){
		// Shares user_icon with setMineSite, which stores the result of getIcon, and with
		// setUserInfoData, which stores the icon field.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_icon", url);
		return editor.commit();
	}
	public static  String getUserIcon(){
		String string = null ; 
		string =  SharedPrefHelper.getInstance().getSp().getString("user_icon", null);
		return string;
	}
	
	
	public static  boolean setUserAddress(String address){
		// Stored under user_location, the same key setUserInfoData fills and clearUserInfoData
		// removes.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_location", address);
		return editor.commit();
	}
	public static  String getUserAddress(){
		String string = null ; 
		string =  SharedPrefHelper.getInstance().getSp().getString("user_location", null);
		return string;
	}
	
	public static  boolean setUserDescription(String description){
		// Stored under user_desc, also written by setUserInfoData from its description field.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_desc", description);
		return editor.commit();
	}
	public static  String getUserDescription(){
		String string = null ; 
		string =  SharedPrefHelper.getInstance().getSp().getString("user_desc", null);
		return string;
	}
	
	
	
	public static  boolean setMineSite(SiteEntity pSite){
		// A null pSite throws NullPointerException before any put, so nothing is committed;
		// following, followers, domain and url are only removed again by clearMineSite.
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putString("user_name", pSite.name);
		editor.putString("user_icon", pSite.getIcon());
		editor.putString("user_following",  pSite.following);
		editor.putString("user_followers", pSite.followers);
		editor.putString("user_domain", pSite.domain);
		editor.putString("user_url", pSite.url);
		return editor.commit();
	}
	
	public static  boolean clearMineSite(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// user_name and user_icon are removed here and again by clearUserInfoData; removing a key
		// that is already absent has no effect.
		Editor editor = sp.edit();
		editor.remove("user_name");
		editor.remove("user_icon");
		editor.remove("user_following");
		editor.remove("user_followers");
		editor.remove("user_domain");
		editor.remove("user_url");
		return editor.commit();
	}
	
	//-------------UserInfoData-----------
	public static  boolean setUserInfoData(UserInfoEntity mUserInfoEntity){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// name_updated is stored as a string under user_name_updated and the separate flag
		// name_update under user_name_update; a null entity throws before any write.
		editor.putString("user_name", mUserInfoEntity.name);
		editor.putString("user_icon", mUserInfoEntity.icon);
		editor.putString("user_location", mUserInfoEntity.user_location);
		editor.putString("user_desc", mUserInfoEntity.description);
		editor.putString("user_homepage", mUserInfoEntity.user_homepage);
		editor.putString("user_registered", mUserInfoEntity.user_registered);
		editor.putString("user_name_updated", mUserInfoEntity.name_updated);
		editor.putBoolean("user_name_update", mUserInfoEntity.name_update);
		return editor.commit();
	}
	
	public static  boolean clearUserInfoData(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// Removes the eight keys setUserInfoData writes, including user_name and user_icon shared
		// with the site group.
		Editor editor = sp.edit();
		editor.remove("user_name");
		editor.remove("user_icon");
		editor.remove("user_location");
		editor.remove("user_desc");
		editor.remove("user_homepage");
		editor.remove("user_registered");
		editor.remove("user_name_updated");
		editor.remove("user_name_update");
		return editor.commit();
	}
	
	//-------------MessageCount-----------
	public static  boolean setMessageCount(int total, int newsTotal, int commentsTotal, int followers){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// The four counters are committed together; total is stored as passed in and is not
		// computed from the other three.
		Editor editor = sp.edit();
		editor.putInt("alltotal", total);
		editor.putInt("newstotal", newsTotal);
		editor.putInt("commentstotal", commentsTotal);
		editor.putInt("followerstotal", followers);
		return editor.commit();
	}
	
	public static  boolean clearMessageCount(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// Removes all four counters, after which getAllMessageCount returns null and the other
		// count getters return 0.
		Editor editor = sp.edit();
		editor.remove("alltotal");
		editor.remove("newstotal");
		editor.remove("commentstotal");
		editor.remove("followerstotal");
		return editor.commit();
	}
	
	public static  String getAllMessageCount(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// contains is checked first so that a missing total yields null rather than "0"; for
		// example after setMessageCount(5, 2, 2, 1) this returns "5", and after clearMessageCount
		// it returns null.
		String  string =  sp.contains("alltotal") ? String.valueOf(sp.getInt("alltotal", 0)) : null;
		return string;
	}
	
	public static  int getNewsMessageCount(){
		int number=0 ; 
		// Returns 0 both when nothing is stored and when 0 was stored, unlike getAllMessageCount,
		// which tells the two apart.
		number =  SharedPrefHelper.getInstance().getSp().getInt("newstotal", 0);
		return number;
	}
	
	public static  boolean clearNewsMessageCount(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// Only newstotal is removed; alltotal keeps its old value and is not reduced by this call.
		editor.remove("newstotal");
		return editor.commit();
	}
	
	public static  int getCommentMessageCount(){
		int number=0 ; 
		// Defaults to 0 when commentstotal is absent.
		number =  SharedPrefHelper.getInstance().getSp().getInt("commentstotal", 0);
		return number;
	}
	
	public static  boolean clearCommentMessageCount(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// Like clearNewsMessageCount, this leaves alltotal unchanged.
		editor.remove("commentstotal");
		return editor.commit();
	}
	
	public static  int getFollowersMessageCount(){
		int number=0 ; 
		// Defaults to 0 when followerstotal is absent.
		number =  SharedPrefHelper.getInstance().getSp().getInt("followerstotal", 0);
		return number;
	}
	
	public static  boolean clearFollowersMessageCount(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.remove("followerstotal");
		return editor.commit();
	}
	
	public static  boolean setNotifySetting(String setting){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// Stored as a single string; clearAllAccount removes it through clearNotifySetting.
		editor.putString("notify_setting", setting);
		return editor.commit();
	}
	
	public static  String getNotifySetting(){
		String  string =  SharedPrefHelper.getInstance().getSp().getString("notify_setting", null);
		return string;
	}
	
	public static  boolean clearNotifySetting(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.remove("notify_setting");
		return editor.commit();
	}
	
	
	public static  boolean setTagShareData(String url, String imagurl){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// Both share values go into one commit so they are stored together.
		editor.putString("share_tag_url", url);
		editor.putString("share_tag_image_url", imagurl);
		return editor.commit();
	}
	
	public static  String getTagShareUrl(){
		String  string =  SharedPrefHelper.getInstance().getSp().getString("share_tag_url", null);
		return string;
	}
	
	public static  String getTagShareImageUrl(){
		String  string =  SharedPrefHelper.getInstance().getSp().getString("share_tag_image_url", null);
		return string;
	}
	
	
	public static  boolean clearTagShareData(){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		// clearAllAccount does not call this, so the share data outlives sign-out.
		Editor editor = sp.edit();
		editor.remove("share_tag_url");
		editor.remove("share_tag_image_url");
		return editor.commit();
	}
	
	
	public static  boolean setAppStartTime(long time){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		// Stored as a long; getAppStartTime reads 0 when nothing has been stored.
		editor.putLong("app_start_time", time);
		return editor.commit();
	}
	
	public static  long getAppStartTime(){
		long time = SharedPrefHelper.getInstance().getSp().getLong("app_start_time",0);
		return time;
	}
	
	
	public static  int getEventRateTime(){
		// Reads 0 until setEventRateTime has stored a value.
		int rate = SharedPrefHelper.getInstance().getSp().getInt("event_rate_time",0);
		return rate;
	}
	
	public static  boolean setEventRateTime(int rate){
		SharedPreferences sp = SharedPrefHelper.getInstance().getSp();
		Editor editor = sp.edit();
		editor.putInt("event_rate_time", rate);
		return editor.commit();
	}

	
	
	
	public static Bitmap getImageFromAssetsFile(Context context,String fileName)
	{
	    Bitmap image = null;
	    // Returns the bitmap decoded before any later IOException, or null if the asset could not
	    // be opened; BitmapFactory also returns null for data it cannot decode.
	    AssetManager am = context.getResources().getAssets();
	    try
	    {
	        InputStream is = am.open(fileName);
	        image = BitmapFactory.decodeStream(is);
	        
	        File newFile = new File(ImageLoaderUtils.getImageLoader().getDiscCache().getDirectory().getPath());
	        File parent = newFile.getParentFile();
	        // FileOutputStream does not create missing directories, so the parent is created
	        // first.
	        if(!parent.exists()){
	        	parent.mkdirs();
	        }
	        
	        
	        FileOutputStream fs = new FileOutputStream(newFile);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = is.read(buffer)) != -1) { 
				fs.write(buffer, 0, byteread);
			}
			fs.close();
	        is.close();
	        
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	    }

	    return image;
	}
	
	public static String copyBigDataToSD(Context context, String strOutFileName) throws IOException 
	{ 
	    // The copy lands in the image loader's disc cache directory under the asset's own name,
	    // and that full path is returned whether or not a copy was made.
	    String path = ImageLoaderUtils.getImageLoader().getDiscCache().getDirectory().getPath() + "/" + strOutFileName;
	    File newFile = new File(path);
	    // An existing file is kept as it is and not rewritten, so a changed asset is not picked up
	    // while the old copy remains; any IOException reaches the caller.
	    if(!newFile.exists()){
	    	InputStream myInput; 
		    OutputStream myOutput = new FileOutputStream(newFile); 
		    myInput = context.getAssets().open(strOutFileName); 
		    byte[] buffer = new byte[1024]; 
		    int length = myInput.read(buffer); 
		    // read returns -1 at end of stream, which ends the loop together with a 0 result.
		    while (length > 0) { 
		        myOutput.write(buffer, 0, length); 
		        length = myInput.read(buffer); 
		    } 
		    myOutput.flush(); 
		    myInput.close(); 
		    myOutput.close();
	    }
	     
	    return path;
	} 
	
	
	
	/**
     * 得到栈中最上面的Activity
     */
    public  RunningTaskInfo getTopTask(Context context){
        // Asks for at most one task, the most recent, and returns null for a null or empty list;
        // this is an instance method, so callers need an AppUtil object.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> task = activityManager.getRunningTasks(1);
        return ((task==null || task.isEmpty())?null:task.get(0));
    }


    /**
     * 判断应用是否在前台显示
     * @param taskInfo 运行的task info，由getTopTask获取
     * @param packageName 包名
     * @param Activity Activity名称
     * @return
     */
    public  boolean isTopActivity( RunningTaskInfo taskInfo,String packageName,String Activity){
        boolean result = false;
        // A null taskInfo yields false; otherwise both the package and the full class name of the
        // top activity must match exactly, and a null argument never matches.
        if(taskInfo != null){
            ComponentName name=taskInfo.topActivity;
            if(name.getPackageName().equals(packageName) && name.getClassName().equals(Activity)){
                result=true;
            }
        }
        return result;
    }
	
	
	/**
	 * 转换文件路径到Uri,  convert image file path to android media store url.
	 * 
	 * 其原来的文件路径为: /mnt/sdcard/xxx.png, 转换到相册数据库中的媒体文件路径为：content://media/external/images/media/19464
	 * 
	 * @param context
	 * @param imagePath
	 * @return
	 */
	public static Uri convertPathToUri(Context context, String imagePath){
		// A null or empty path returns null without querying.
		if(StringUtils.isEmpty(imagePath)){
			return null;
		}
		
		Uri imageUri = null;
		
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			String where = MediaStore.Images.Media.DATA + "= ?";
			String[] args = { imagePath };
			String[] projection = { MediaStore.Images.Media._ID };
			// Looks up the image row whose DATA column equals the path exactly and appends its _ID
			// to the external images URI, so a row with id 42 gives that URI ending in /42; no row
			// leaves null, and an exception, including a null cursor, also yields null.
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  projection, where, args, null);
			if (cursor.moveToFirst()) {
				String columnId = cursor.getString(0); 
				imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(columnId));
			} 
			
		}catch (Exception e){
			e.printStackTrace();
			imageUri = null;
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		
		return imageUri;
	}
	
	/**
	 * 转换URI到文件路径,  convert android media store url to image file path. <br/>
	 * 
	 * 媒体文件路径为：content://media/external/images/media/19464, 原来的文件路径为: /mnt/sdcard/xxx.png 
	 * @param context
	 * @param imageUri
	 * @return
	 */
	public static String convertUriToPath(Context context, Uri imageUri){
		// A null URI returns null at once.
		if(imageUri == null){
			return null;
		}
		String filePath = null;
		
		String scheme = imageUri.getScheme();
		// A URI with no scheme or a file scheme is treated as a plain path; http URIs are returned
		// whole, and any other non-content scheme falls through and returns null.
		if(StringUtils.isEmpty(scheme) || "file".equals(scheme)){
			return imageUri.getPath();
		}
		if ("http".equals(scheme)) { 
			return imageUri.toString();
		}
		
		if("content".equals(scheme)){ // content://media/external/images/media/19464
			
			String[] projection = { MediaStore.Images.Media.DATA };  
			Cursor cursor = null;
			// Inside the content branch the result starts as an empty string, so a URI found by
			// neither lookup returns "" rather than null.
			filePath = ""; 

			try {
				// The first attempt reads DATA directly from the given URI; exceptions are
				// swallowed and the cursor is closed in finally.
				cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
				if (cursor.moveToFirst()) {  
					filePath = cursor.getString(0);  
				} 
				
			} catch(Exception e){
			} finally{
				try {
					if(cursor != null){
						cursor.close();
					}
				} catch (Exception ex) {
				}
			}
			

			// fall back to looking the image up by its id in the media store
			if(StringUtils.isEmpty(filePath)){
				cursor = null;
				try {
					ContentResolver cr = context.getContentResolver();
					String where = MediaStore.Images.Media._ID + "= ?";
					String imageID = imageUri.getLastPathSegment();
					// From KitKat on, a last segment such as "image:31" keeps the part after the
					// first colon, giving "31"; without a colon the segment is used as the id
					// unchanged.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !StringUtils.isEmpty(imageID) && imageID.contains(":")){
						imageID = imageID.split(":")[1];// 5579    image:5579
					}
					String[] args = { imageID };
					// The id is matched against _ID in the external images table, reusing the DATA
					// projection so the path comes back directly.
					cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  projection, where, args, null);
					if (cursor.moveToFirst()) {  
						filePath = cursor.getString(0);  
					} 
				}catch (Exception e){
				}finally{
					try {
						if(cursor != null){
							cursor.close();
						}
					}catch (Exception e){
					}
				}
			}
		}
		return filePath;
	}
}
