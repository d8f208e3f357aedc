/*
 * Wraps one shared SQLite database, reached through DbHelper, that holds two kinds of data:
 * photo-album drafts waiting to upload and a province/city/area address hierarchy.
 * addUploadPhotoList writes a draft as one photo_blog row plus one photo_blog_info row per image,
 * linked by blogid. upadteUploadImageStatus records each image's upload id, getUplodPotoTaskList
 * rebuilds the current user's newest unfinished draft, and upadtePHotoBlogStatus or
 * deleteCreatePHotoBlogData remove it. addAddress fills the address rows, which are read back
 * level by level, each level filtered by its parent id. Errors are logged and swallowed, so
 * callers get 0, null or an empty list rather than an exception.
 */
package com.ss.android.evvidex.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.entity.PicBlogEntity;
import com.ss.android.evvidex.common.entity.address.AddressBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Process-wide singleton; every caller goes through getInstance and so shares one DbHelper.
 */
public class DbManager {

	private DbHelper dbHelper = null;
	private static DbManager dbManager = null;
	private DbManager(Context context){
		if (dbHelper == null){
			dbHelper = DbHelper.getInstance(context);
		}
	}
	
	/**
	 * Both accessors are synchronized on this instance, so opening the database through the helper
	 * happens one call at a time.
	 */
	public synchronized SQLiteDatabase getReadableDatabase(){
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		return database;
	}
	
	public synchronized SQLiteDatabase getWritableDatabase(){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		return database;
	}

	/**
	 * Lazily creates the instance with double-checked locking on the class, built from the
	 * application context rather than an activity.
	 */
	public static DbManager getInstance() {
		if (null == dbManager) {
			synchronized (DbManager.class) {
				if (null == dbManager) {
					dbManager = new DbManager(EvviDexApplication.getInst()
							.getApplicationContext());
				}
			}
		}
		return dbManager;
	}
	
	/**删除所有的草稿图*/
	public void deleteCreateBlogData(){
		// Clears both draft tables for every user inside one transaction; on an exception the
		// transaction is not marked successful, so neither table is emptied.
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			database.delete("photo_blog_info", null, null);
			database.delete("photo_blog", null, null);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  deleteCreateBlogData = " + e.toString());
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * Saves a draft album and returns its new photo_blog row id, or 0 if anything fails. The whole
	 * write is one transaction, so a failure part way leaves no partial draft. The row is stored
	 * with success 0, which is what getUplodPotoTaskList selects on.
	 */
	public synchronized int addUploadPhotoList(PicBlogEntity pPicBlogEntity) {
		int id = 0;
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			// 缓存图片列表数据结构
			String insertSql = "REPLACE INTO photo_blog" +
					"(userid,path,success,title,tag,events,description) "
					+ "VALUES(?,?,?,?,?,?,?)";
			// Tags are joined with commas, e.g. ["sea", "sky"] becomes "sea,sky";
			// getUplodPotoTaskList splits them back on the same separator.
			StringBuffer tagsSb = new StringBuffer();
			if (pPicBlogEntity.tags != null) {
				int size = pPicBlogEntity.tags.size();
				for (int i = 0; i < size; i++) {
					tagsSb.append(pPicBlogEntity.tags.get(i));
					if (i < size - 1) {
						tagsSb.append(",");
					}
				}
			}

			// A null event id is stored as an empty string, so this method never writes null to
			// the events column.
			String eventId = "";
			if (pPicBlogEntity.eventId != null) {
				eventId = pPicBlogEntity.eventId;
			}
			database.execSQL(insertSql, new Object[] {
					AccountManager.instance().getUserId(),
					pPicBlogEntity.filePath, 0, pPicBlogEntity.title,
					tagsSb.toString(), eventId, pPicBlogEntity.description });
			// LAST_INSERT_ROWID() gives the rowid of the REPLACE just run on this connection; that
			// id becomes the blogid of every image row, linking them to this draft.
			Cursor cur = database.rawQuery("SELECT LAST_INSERT_ROWID() from photo_blog", null);
			if (cur.moveToFirst()) {
				id = cur.getInt(0);
				List<PhotoUpImageItem> plist = pPicBlogEntity.mSelectedPhotoList;
				// 保存图集中每张图片的信息
				String insertSqlUpdata = "REPLACE INTO photo_blog_info"
						+ "(blogid,imageid,imagePath,iamgeuploadid,description) "
						+ "VALUES(?, ?, ?, ?, ?)";
				// A null image list throws here; the catch then returns 0, and the transaction
				// rolls back the blog row as well.
				for (PhotoUpImageItem item : plist) {
					database.execSQL(insertSqlUpdata, new Object[] { id,
							item.getImageId(), item.getImagePath(),
							item.getImgUploadId(), item.getDescription() });
				}
			}

			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  addUploadPhotoList = " + e.toString());
			// Reset so a caller never receives the id of a row whose transaction was rolled back.
			id = 0;
		} finally {
			database.endTransaction();
		}
		return id;
	}

	
	/**
	 * 更新上传图片的状态 
	 * @param mId
	 * @param img_id 需要上传的图片
	 * @param web_img_id 上传后新的图片ID
	 */
	public void upadteUploadImageStatus(int mId,String img_id,String web_img_id){
		// Stores the upload id for one image, matched by draft id and local image id;
		// getUplodPotoTaskList later collects the non-empty values into uploadedMap.
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			String sql = "update photo_blog_info" +
					" set iamgeuploadid = ? where blogid =? and imageid =?";
			database.execSQL(sql, new Object[] {web_img_id,mId,img_id});
			
			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  upadteUploadImageStatus = " + e.toString());
		} finally {
			database.endTransaction();
		}
	}
	
	
	/**
	 * 更新图集的上传状态，上传成功后删除该图集
	 * 
	 * @param mId
	 * @param success
	 */
	public void upadtePHotoBlogStatus(int mId, boolean success) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			// Nothing is written when success is false. On success the flag is set and the draft
			// is then deleted through deleteCreatePHotoBlogData. That call's transaction nests
			// inside this one, so the two commit or roll back together.
			if (success) {
					String sql = "update photo_blog" +
							" set success = ? where userid= ? and id =? ";
					database.execSQL(sql, new Object[] { 1, AccountManager.instance().getUserId(), mId });
					deleteCreatePHotoBlogData(mId);
			}
			 

			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  upadtePHotoBlogStatus = " + e.toString());
		} finally {
			database.endTransaction();
		}
	}
	
	
	/**
	 * 删除数据
	 * @param pBlogId
	 */
	public void deleteCreatePHotoBlogData(int pBlogId) {
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();
		try {
			// The draft row is matched on the current user, but the image rows are deleted by
			// blogid alone, so they go even if the first statement matched nothing.
			String sql = "delete from photo_blog" +
					" where userid= ? and id =? ";
			database.execSQL(sql, new Object[] { AccountManager.instance().getUserId(), pBlogId });
			
			sql = "delete from photo_blog_info where blogid =? ";
			database.execSQL(sql, new Object[] {pBlogId});
			

			database.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  deleteCreatePHotoBlogData = "
							+ e.toString());
		} finally {
			database.endTransaction();
		}
	}
	
	/**
	 * 查询正在上传的图集信息
	 * @return
	 */
	public PicBlogEntity getUplodPotoTaskList() {
		// Loads only the current user's newest unfinished draft, the first row after ordering by
		// timedate descending; returns null when there is none or when reading fails.
		try {
			SQLiteDatabase database = getWritableDatabase();
			PicBlogEntity picBlogObj = new PicBlogEntity();
			String sql = "select *  from photo_blog where userid= ? and success=0  order by timedate desc";
			Cursor cs = database.rawQuery(sql, new String[] {AccountManager.instance().getUserId()});

			if (null != cs && cs.getCount() > 0 && cs.moveToFirst()) {
				int id = cs.getInt(cs.getColumnIndex("id"));
				cs.getString(cs.getColumnIndex("timedate"));

				picBlogObj.id = id;
				picBlogObj.filePath = cs.getString(cs.getColumnIndex("path"));
				picBlogObj.title = cs.getString(cs.getColumnIndex("title"));
				picBlogObj.description = cs.getString(cs.getColumnIndex("description"));
				// Reverses the comma join in addUploadPhotoList: "sea,sky" gives ["sea","sky"],
				// while an empty tag column gives a one-element list holding an empty string.
				// Arrays.asList returns a fixed-size list, so adding to or removing from tags
				// throws.
				picBlogObj.tags = Arrays.asList(cs.getString(cs.getColumnIndex("tag")).split(","));
				picBlogObj.eventId = cs.getString(cs.getColumnIndex("events"));

				sql = "SELECT * from photo_blog_info where blogid =?";
				Cursor itemscs = database.rawQuery(sql, new String[] { String.valueOf(id)});
				picBlogObj.mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();
				// IdentityHashMap compares keys by reference, so an entry is found only with the
				// same String instance read here, such as the image id held by the matching item
				// in mSelectedPhotoList.
				picBlogObj.uploadedMap = new IdentityHashMap<String, String>();
				while (itemscs.moveToNext()) {
					PhotoUpImageItem item = new PhotoUpImageItem();
					item.setImageId(itemscs.getString(itemscs.getColumnIndex("imageid")));
					item.setDescription(itemscs.getString(itemscs.getColumnIndex("description")));
					item.setImagePath(itemscs.getString(itemscs.getColumnIndex("imagePath")));
					item.setImgUploadId(itemscs.getString(itemscs.getColumnIndex("iamgeuploadid")));
					picBlogObj.mSelectedPhotoList.add(item);

					// Only images that already have an upload id go into the map.
					if (!TextUtils.isEmpty(item.getImgUploadId())) {
						picBlogObj.uploadedMap.put(item.getImageId(), item.getImgUploadId());
					}
				}

			} else {
				picBlogObj = null;
			}
			return picBlogObj;

		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  getUplodPotoTaskList = " + e.toString());
			return null;
		}
	}
	
	
	/**添加地址*/
	public synchronized void addAddress(String type,String id,String name,String parentId){
		// type picks the table case-insensitively, so "Area", "CITY" and "province" all match. Any
		// other value writes nothing, and a null type throws inside the try and is only logged.
		// REPLACE overwrites a row that clashes on a unique key instead of failing.
		try {
			SQLiteDatabase database = getWritableDatabase();
			//area
			if ("area".equals(type.toLowerCase())){
				String insertSql = "REPLACE INTO t_area" +
						"(areaid,area,fatherid) "+ "VALUES(?,?,?)";
				database.execSQL(insertSql, new Object[] { id, name, parentId});
			}else if ("city".equals(type.toLowerCase())){
				String insertSql = "REPLACE INTO t_city" +
						"(cityid,city,fatherid) "+ "VALUES(?,?,?)";
				database.execSQL(insertSql, new Object[] { id, name,  parentId});
			}else if ("province".equals(type.toLowerCase())){
				// Provinces are the top level, so parentId is not stored.
				String insertSql = "REPLACE INTO t_province" +
						"(provinceid,province) "+ "VALUES(?,?)";
				database.execSQL(insertSql, new Object[] { id, name });
			}
		} catch (Exception e) {
			LogUtil.e("SQLite", " << SQL Exception >>  addAddress = " + e.toString());
		} 
	}
	
	/**
	 * Returns every province, skipping rows with an empty id. On an error it returns whatever was
	 * collected so far and never returns null.
	 */
	public synchronized List<AddressBean> getAllProvince(){
		List<AddressBean> provinces = new ArrayList<>();
		try{
			SQLiteDatabase database = getReadableDatabase();
			String sql = "SELECT  *  FROM t_province";
			Cursor cursor = database.rawQuery(sql, null);
			while (cursor.moveToNext()){
				AddressBean pBean = new AddressBean();

				String pid = cursor.getString(cursor.getColumnIndex("provinceid"));

				if (!TextUtils.isEmpty(pid)){
					pBean.setId(pid);
					pBean.setName(cursor.getString(cursor.getColumnIndex("province")));
					provinces.add(pBean);
				}
			}
			cursor.close();
		}catch (Exception e){
			LogUtil.e("SQLite", " << SQL Exception >>  getAllProvince = " + e.toString());
		}
		
		return provinces;
	}
	
	/**
	 * Returns the cities of one province, matched on fatherid, with the same skipping and error
	 * behavior as getAllProvince.
	 */
	public synchronized List<AddressBean> getCityWithPrivinceId(String provinceId){
		List<AddressBean> cities = new ArrayList<>();
		try{
			SQLiteDatabase database = getReadableDatabase();
			String sql = "SELECT  *  FROM t_city where fatherid =?";
			Cursor cursor = database.rawQuery(sql, new String[]{provinceId});
			while (cursor.moveToNext()){
				AddressBean cBean = new AddressBean();
				String cid = cursor.getString(cursor.getColumnIndex("cityid"));
				if (!TextUtils.isEmpty(cid)){
					cBean.setId(cid);
					cBean.setName(cursor.getString(cursor.getColumnIndex("city")));
					cities.add(cBean);
				}
			}
			cursor.close();
		}catch (Exception e){
			LogUtil.e("SQLite", " << SQL Exception >>  getCityWithPrivinceId = " + e.toString());
		}
		
		return cities;
	}
	
	//获取区域
	public synchronized List<AddressBean> getAreaWithCityId(String cityId){
		List<AddressBean> areas = new ArrayList<>();
		try{
			SQLiteDatabase database = getReadableDatabase();
			// The third level is matched on the city id that addAddress stored as fatherid.
			String sql = "SELECT  *  FROM t_area where fatherid =?";
			Cursor cursor = database.rawQuery(sql, new String[]{cityId});
			while (cursor.moveToNext()){
				AddressBean aBean = new AddressBean();
				
				String aid = cursor.getString(cursor.getColumnIndex("areaid"));
				if (!TextUtils.isEmpty(aid)){
					aBean.setId(aid);
					aBean.setName(cursor.getString(cursor.getColumnIndex("area")));
					areas.add(aBean);
				}
				
			}
			cursor.close();
		}catch (Exception e){
			LogUtil.e("SQLite", " << SQL Exception >>  getAreaWithCityId = " + e.toString());
		}
		
		return areas;
	}
	
	
	
}
