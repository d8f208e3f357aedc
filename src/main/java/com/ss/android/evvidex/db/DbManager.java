/*
 * Wraps the app's SQLite helper in a lazily created singleton and stores two kinds of data. The
 * first is photo blogs waiting for upload: blog rows go in photo_blog, and their images go in
 * photo_blog_info, linked by blogid. The second is a province, city and area address tree.
 * addUploadPhotoList stores a blog and returns its row id, which is then the key for
 * upadteUploadImageStatus, upadtePHotoBlogStatus and deleteCreatePHotoBlogData.
 * getUplodPotoTaskList rebuilds the newest unfinished blog with its images. Blog queries are
 * scoped to AppUtil.getAccountIdentity(), and failures are logged and swallowed, so callers see 0,
 * null or an empty list instead of an exception.
 */
package com.ss.android.evvidex.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ss.android.evvidex.app.EvviDexApplication;
import com.ss.android.evvidex.applog.LogUtil;
import com.ss.android.evvidex.entity.PhotoUpImageItem;
import com.ss.android.evvidex.entity.PicBlogEntity;
import com.ss.android.evvidex.entity.address.AddressBean;
import com.ss.android.evvidex.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;

public class DbManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static DbManager dbManager = null;

    /**
     * Owns the connection; both database getters below delegate to it.
     */
    private DbHelper dbHelper = null;

    private DbManager(Context appContext) {
        if (dbHelper == null) {
            dbHelper = DbHelper.getInstance(appContext);
        }
    }

    /**
     * Synchronized on this manager, so calls into the helper are made one at a time; every query
     * and update in this class gets its connection here or in getWritableDatabase.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db;
    }

    /**
     * Double-checked lazy creation that uses the application context, so the helper is not bound
     * to the lifetime of any single activity.
     */
    public static DbManager getInstance() {
        if (dbManager == null) {
            synchronized (DbManager.class) {
                if (dbManager == null) {
                    dbManager = new DbManager(EvviDexApplication.getInst().getApplicationContext());
                }
            }
        }
        return dbManager;
    }

    /**
     * Empties both blog tables for every account in one transaction; if either delete fails,
     * neither takes effect.
     */
    public void deleteCreateBlogData() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("photo_blog_info", null, null);
            db.delete("photo_blog", null, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  deleteCreateBlogData = " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Saves a blog and its images in one transaction and returns the new blog row id, or 0 when
     * anything fails. The blog row starts with success 0, which is the value getUplodPotoTaskList
     * selects on.
     */
    public synchronized int addUploadPhotoList(PicBlogEntity pPicBlogEntity) {
        SQLiteDatabase db = getWritableDatabase();

        int mId = 0;
        db.beginTransaction();
        try {

            // REPLACE inserts a row, or, on a unique-key conflict, deletes the old row and inserts
            // this one.
            String sql1 = "REPLACE INTO photo_blog(userid,success,title,tag,events,description) VALUES(?,?,?,?,?,?)";

            // Joins tags with commas and no trailing comma: [a, b, c] gives "a,b,c", and a null or
            // empty list gives "". getUplodPotoTaskList splits on the same comma, so a tag that
            // itself contains a comma reads back as two tags.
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

            // Same joining for the event tags, which are stored in the events column.
            StringBuffer eventsSb = new StringBuffer();
            if (pPicBlogEntity.event_tags != null) {
                int size = pPicBlogEntity.event_tags.size();
                for (int i = 0; i < size; i++) {
                    eventsSb.append(pPicBlogEntity.event_tags.get(i));
                    if (i < size - 1) {
                        eventsSb.append(",");
                    }
                }

            }

            db.execSQL(sql1, new Object[] {
                    AppUtil.getAccountIdentity(),
                    0,
                    pPicBlogEntity.title,
                    tagsSb.toString(),
                    eventsSb.toString(),
                    pPicBlogEntity.description

            });

            // LAST_INSERT_ROWID() is per connection and reports the row just written by the
            // REPLACE above. The FROM clause returns that value once per photo_blog row, and only
            // the first is read. This must run before the image inserts, because they would change
            // it.
            Cursor cur = db.rawQuery("SELECT LAST_INSERT_ROWID() from photo_blog", null);
            boolean hasRow = false;
            try {
                hasRow = cur.moveToFirst();
                if (hasRow) {
                    mId = cur.getInt(0);
                }
            } finally {
                cur.close();
            }
            // Images are written only when a blog id was read; otherwise the blog row still
            // commits and 0 is returned.
            if (hasRow) {

                List<PhotoUpImageItem> plist = pPicBlogEntity.mSelectedPhotoList;

                String sql2 = "REPLACE INTO photo_blog_info(blogid,imageid,imagePath,iamgeuploadid,description) VALUES(?, ?, ?, ?, ?)";

                // Each image row links back through blogid = mId. A null mSelectedPhotoList throws
                // here, and the catch turns that into a rollback and a 0 result.
                for (PhotoUpImageItem item : plist) {

                    db.execSQL(sql2, new Object[] {
                            mId,
                            item.getImageId(),
                            item.getImagePath(),
                            item.getImgUploadId(),
                            item.getDescription(),
                    });

                }

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  addUploadPhotoList = " + e.toString());
            // 0 tells the caller the save failed; endTransaction then rolls back the blog row and
            // any image rows.
            mId = 0;
        } finally {
            db.endTransaction();
        }

        return mId;
    }

    /**
     * Stores the server-side upload id for one image of blog mId. If no row matches, nothing
     * changes and no error is raised.
     */
    public void upadteUploadImageStatus(int mId, String img_id, String web_img_id) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {

            String sql1 = "update photo_blog_info set iamgeuploadid = ? where blogid =? and imageid =?";

            db.execSQL(sql1, new Object[] {
                    web_img_id,
                    mId,
                    img_id
            });

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  upadteUploadImageStatus = " + e.toString());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * When flag is true, this marks the blog successful and then deletes it with its images; when
     * flag is false, nothing is written. The delete opens a nested transaction inside this one,
     * and SQLiteDatabase commits only if every level is marked successful, so a failed delete also
     * undoes the success update.
     */
    public void upadtePHotoBlogStatus(int mId, boolean flag) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {

            if (flag) {

                String sql1 = "update photo_blog set success = ? where userid= ? and id =? ";

                db.execSQL(sql1, new Object[] {
                        1,
                        AppUtil.getAccountIdentity(),
                        mId
                });
                deleteCreatePHotoBlogData(mId);

            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  upadtePHotoBlogStatus = " + e.toString());
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Removes one blog of the current account, plus every image row carrying that blogid, in a
     * single transaction. The image delete filters only on blogid, not on account.
     */
    public void deleteCreatePHotoBlogData(int pBlogId) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {

            String sql1 = "delete from photo_blog where userid= ? and id =? ";

            db.execSQL(sql1, new Object[] {
                    AppUtil.getAccountIdentity(),
                    pBlogId
            });

            String sql2 = "delete from photo_blog_info where blogid =? ";
            db.execSQL(sql2, new Object[] {
                    pBlogId
            });

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  deleteCreatePHotoBlogData = " + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Rebuilds the newest unfinished (success = 0) blog of the current account, with its images.
     * Returns null when there is no such blog or a query fails.
     */
    public PicBlogEntity getUplodPotoTaskList() {
        PicBlogEntity picBlogObj = null;
        Cursor cursor = null;
        Cursor cursor2 = null;

        try {
            SQLiteDatabase db = getWritableDatabase();

            picBlogObj = new PicBlogEntity();
            // Ordered by timedate descending and only the first row is read, so older pending
            // blogs are not returned by this call.
            String sql1 = "select *  from photo_blog where userid= ? and success=0  order by timedate desc";
            cursor = db.rawQuery(sql1, new String[] {
                    AppUtil.getAccountIdentity()
            });

            // 判断是否存在数据
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {

                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String timeDate = cursor.getString(cursor.getColumnIndex("timedate"));
                picBlogObj.id = id;
                picBlogObj.title = cursor.getString(cursor.getColumnIndex("title"));
                picBlogObj.description = cursor.getString(cursor
                        .getColumnIndex("description"));

                // Reverses the comma join from addUploadPhotoList. A stored "" comes back as a
                // one-element list holding "", and Arrays.asList gives a fixed-size list that
                // rejects add and remove.
                picBlogObj.tags = Arrays.asList(cursor.getString(cursor
                        .getColumnIndex("tag")).split(","));

                picBlogObj.event_tags = Arrays.asList(cursor.getString(cursor
                        .getColumnIndex("events")).split(","));

                String sql2 = "SELECT * from photo_blog_info where blogid =?";

                cursor2 = db.rawQuery(sql2, new String[] {
                        String.valueOf(id)
                });

                picBlogObj.mSelectedPhotoList = new ArrayList<PhotoUpImageItem>();
                // IdentityHashMap compares keys by reference, so lookups must use the same String
                // objects held in mSelectedPhotoList; an equal string built elsewhere is not
                // found.
                picBlogObj.uploadedMap = new IdentityHashMap<String, String>();
                // 将Cursor中的数据一行一行取出
                while (cursor2.moveToNext()) {
                    PhotoUpImageItem item = new PhotoUpImageItem();
                    String imgId = cursor2.getString(cursor2
                            .getColumnIndex("imageid"));
                    item.setImageId(imgId);
                    String description = cursor2.getString(cursor2
                            .getColumnIndex("description"));
                    item.setDescription(description);
                    item.setImagePath(cursor2.getString(cursor2
                            .getColumnIndex("imagePath")));
                    String webUpImgId = cursor2.getString(cursor2
                            .getColumnIndex("iamgeuploadid"));
                    item.setImgUploadId(webUpImgId);
                    picBlogObj.mSelectedPhotoList.add(item);
                    // Only images that already have an upload id go into the map; the others are
                    // left out.
                    if (!TextUtils.isEmpty(item.getImgUploadId())) {
                        picBlogObj.uploadedMap.put(item.getImageId(), item.getImgUploadId());
                    }
                }
            } else {
                // No pending blog: the empty entity is discarded so callers get null.
                picBlogObj = null;

            }
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  getUplodPotoTaskList = " + e.toString());
            picBlogObj = null;
        } finally {
            // Both cursors are closed on every path, including after an exception.
            if (cursor2 != null) {
                cursor2.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return picBlogObj;
    }
    /**
     * Writes one address node into the table chosen by type, compared after lowercasing. Area and
     * city rows keep a parent id, and province rows have none. Any other type writes nothing, and
     * a null type throws and is only logged. Each call runs without a transaction and uses
     * REPLACE, so rewriting an existing id replaces its row.
     */
    public synchronized void addAddress(String type,String id,String name,String fatherId){

        try{
            SQLiteDatabase db=getWritableDatabase();
            String sql="";
            if("area".equals(type.toLowerCase())){
                sql="REPLACE INTO t_area(areaid,area,fatherid) VALUES(?,?,?)";
                db.execSQL(sql,new Object[]{
                        id,
                        name,
                        fatherId
                });

            }else if("city".equals(type.toLowerCase())){

                sql="REPLACE INTO t_city(cityid,city,fatherid) VALUES(?,?,?)";
                db.execSQL(sql,new Object[]{
                        id,
                        name,
                        fatherId
                });

            }else if("province".equals(type.toLowerCase())){

                sql="REPLACE INTO t_province(provinceid,province) VALUES(?,?)";
                db.execSQL(sql,new Object[]{
                        id,
                        name
                });
            }


        }catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  addAddress = " + e.toString());
        }

    }

    /**
     * Lists every province, skipping rows with an empty provinceid. On an exception, the provinces
     * read so far are still returned.
     */
    public synchronized List<AddressBean> getAllProvince(){

        List<AddressBean> mList=new ArrayList<AddressBean>();
        AddressBean pBean=null;

        try{
            SQLiteDatabase db = getReadableDatabase();
            String sql="SELECT  *  FROM t_province";
            Cursor cursor=db.rawQuery(sql, null);

            while (cursor.moveToNext()) {

                pBean=new AddressBean();

                // provinceid is the value that city rows store as fatherid, so this id is what
                // getCityWithPrivinceId expects.
                String pid = cursor.getString(cursor.getColumnIndex("provinceid"));
                if(!TextUtils.isEmpty(pid)){
                    pBean.setId(pid);
                    pBean.setName(cursor.getString(cursor.getColumnIndex("province")));
                }else{
                    continue;
                }

                mList.add(pBean);

            }

            cursor.close();

        }catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  getAllProvince = " + e.toString());
        }

        return  mList;
    }

    /**
     * Returns cities whose fatherid equals pid, which is a provinceid from getAllProvince. Cities
     * with empty ids are dropped, and an unknown pid gives an empty list.
     */
    public synchronized List<AddressBean> getCityWithPrivinceId(String pid){

        List<AddressBean> mList=new ArrayList<AddressBean>();
        AddressBean cBean=null;

        try{
            SQLiteDatabase db = getReadableDatabase();
            String sql="SELECT  *  FROM t_city where fatherid =?";
            Cursor cursor=db.rawQuery(sql, new String[]{pid});

            while (cursor.moveToNext()) {

                cBean=new AddressBean();

                String cid = cursor.getString(cursor.getColumnIndex("cityid"));

                if(!TextUtils.isEmpty(cid)){
                    cBean.setId(cid);
                    cBean.setName(cursor.getString(cursor.getColumnIndex("city")));
                }else{
                    continue;
                }

                mList.add(cBean);

            }

            cursor.close();

        }catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  getCityWithPrivinceId = " + e.toString());
        }

        return  mList;
    }

    /**
     * Same lookup one level down: areas whose fatherid equals a cityid, with empty area ids
     * dropped.
     */
    public synchronized List<AddressBean> getAreaWithCityId(String cid){

        List<AddressBean> mList=new ArrayList<AddressBean>();
        AddressBean aBean=null;

        try{
            SQLiteDatabase db = getReadableDatabase();
            String sql="SELECT  *  FROM t_area where fatherid =?";
            Cursor cursor=db.rawQuery(sql, new String[]{cid});

            while (cursor.moveToNext()) {

                aBean=new AddressBean();

                String aid = cursor.getString(cursor.getColumnIndex("areaid"));
                if(!TextUtils.isEmpty(aid)){
                    aBean.setId(aid);
                    aBean.setName(cursor.getString(cursor.getColumnIndex("area")));

                }else{
                    continue;
                }

                mList.add(aBean);

            }

            cursor.close();

        }catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  getAreaWithCityId = " + e.toString());
        }

        return  mList;
    }

}
