/*
 * Stores welcome-screen image records in the welcome_images SQLite table and tracks each record's
 * download state: 0 not finished, 1 finished, -1 lost. addAllWelcomeImages writes the plain list
 * as type 0 and the timed list as type 1, keeping any earlier download state. It then marks rows
 * not refreshed within 48 hours as -1, and deleteLoseImagesData later removes those rows and their
 * cached files. Readers get pending or finished rows as WelcomeImgListEntity lists built by
 * getImagsList, or null when there are none.
 */
package com.ss.android.evvidex.common.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.evvidex.common.app.EvviDexApplication;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.entity.WelcomeImgEntity;
import com.ss.android.evvidex.common.entity.WelcomeImgListEntity;
import com.ss.android.evvidex.common.entity.WelcomeImgTimingEntity;
import com.ss.android.evvidex.common.entity.WelcomeImgsResult;
import com.ss.android.evvidex.common.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBWelcomeImagesManager {

    /**
     * Static, so every instance shares one DbManager, fetched by the first constructor call.
     */
    private static DbManager dbManager = null;

    public DBWelcomeImagesManager() {
        if (dbManager == null) {
            dbManager = DbManager.getInstance();
        }
    }

    /**
     * Clears every row in one transaction; on an exception, setTransactionSuccessful is skipped,
     * so endTransaction rolls back. Cached image files are left on disk.
     */
    public void deleteWelcomeImagesAllData() {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        database.beginTransaction(); // 手动设置开始事务

        try {
            database.delete("welcome_images", null, null);
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  deleteWelcomeImagesAllData = " + e.toString());
        } finally {
            database.endTransaction(); // 处理完成
        }
    }

    /**
     * 添加welcome images数据
     */
    public void addAllWelcomeImages(WelcomeImgsResult pWelcomeImgsResult) {

        // A null result does nothing. Both inserts stamp update_time with the current time before
        // checkLoseImagesData runs, so the records just received are never marked lost by that
        // check.
        if (pWelcomeImgsResult != null) {

            addWelcomeImages(pWelcomeImgsResult.app);
            addTimingWelcomeImages(pWelcomeImgsResult.app_timing);

            checkLoseImagesData();
        }
    }

    /**
     * 添加welcome images数据
     */
    public synchronized void addWelcomeImages(List<WelcomeImgEntity> pWelcomeImgList) {
        // A null list throws inside the try; the error is only logged and that insert is rolled
        // back.
        SQLiteDatabase database = dbManager.getWritableDatabase();
        database.beginTransaction(); // 手动设置开始事务

        try {
            String sql = "REPLACE INTO welcome_images(v_id,type,title,author_name,image_url,update_time,dowload_status,evvidex_url) VALUES(?,?,?,?,?,?,?,?)";
            for (WelcomeImgEntity item : pWelcomeImgList) {

                // The old dowload_status is read first because REPLACE swaps in a whole new row.
                // Passing the old value keeps a status of 1 at 1 and -1 at -1; an unknown id
                // starts at 0. Columns not listed, such as start_at and end_at, get their
                // defaults.
                String sqlSelect = "SELECT dowload_status FROM welcome_images where v_id =?";
                Cursor selectCous = database.rawQuery(sqlSelect, new String[]{item.id});
                int status = 0;
                if (selectCous.moveToNext()) {
                    status = selectCous.getInt(selectCous.getColumnIndex("dowload_status"));
                }
                selectCous.close();
                // Type 0 marks images without a time window; update_time is set to now for each
                // one.
                database.execSQL(sql, new Object[]{item.id, 0,
                        item.title, item.author_name, item.image_url, System.currentTimeMillis(), status, item.evvidex_url});
            }
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  addWelcomeImages = " + e.toString());
        } finally {
            database.endTransaction(); // 处理完成
        }
    }


    /**
     * 添加timing welcome images数据
     */
    public synchronized void addTimingWelcomeImages(List<WelcomeImgTimingEntity> pTimeWelcomeImgList) {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        database.beginTransaction(); // 手动设置开始事务

        try {
            String sql = "REPLACE INTO welcome_images(v_id,type,title,author_name,image_url,start_at,end_at,update_time,dowload_status,evvidex_url) VALUES(?,?,?,?,?,?,?,?,?,?)";
            for (WelcomeImgTimingEntity item : pTimeWelcomeImgList) {

                String sqlSelect = "SELECT dowload_status FROM welcome_images where v_id =?";
                Cursor selectCous = database.rawQuery(sqlSelect, new String[]{item.id});
                int status = 0;
                if (selectCous.moveToNext()) {
                    status = selectCous.getInt(selectCous.getColumnIndex("dowload_status"));
                }
                selectCous.close();
                // Type 1 marks timed images, and their start_at and end_at are stored as received.
                database.execSQL(sql, new Object[]{item.id, 1,
                        item.title, item.author_name, item.image_url, item.start_at, item.end_at, System.currentTimeMillis(), status, item.evvidex_url});
            }
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  addTimingWelcomeImages = " + e.toString());
        } finally {
            database.endTransaction(); // 处理完成
        }
    }

    /**
     * 更新下载状态
     * status 0 未下载完成
     * 1 下载完成
     * -1 丢失数据
     */
    public void updateWelcomeImagesStatus(String vid, int status) {
        // An unknown vid matches no row and changes nothing, without error.
        SQLiteDatabase database = dbManager.getWritableDatabase();
        database.beginTransaction(); // 手动设置开始事务
        try {
            String sql = "update welcome_images set dowload_status = ? where v_id =? ";
            database.execSQL(sql, new Object[]{status, vid});
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e("SQLite", " << SQL Exception >>  updateWelcomeImagesStatus = " + e.toString());
        } finally {
            database.endTransaction(); // 处理完成
        }
    }

    //检查两天未更新数据
    public void checkLoseImagesData() {
        SQLiteDatabase database = dbManager.getWritableDatabase();

        try {
            // 48 hours is 1000*60*60*48 = 172,800,000 ms, which fits in an int; the cutoff is the
            // current time minus that.
            Long LastTime = System.currentTimeMillis() - 1000 * 60 * 60 * 48;

            String sql = "select *  from welcome_images where update_time< " + LastTime;
            Cursor cursor = database.rawQuery(sql, new String[]{});
            ArrayList<WelcomeImgListEntity> list = getImagsList(cursor);
            if (list != null) {

                for (WelcomeImgListEntity item : list) {
                    // Each row is marked through updateWelcomeImagesStatus, so each update runs in
                    // its own transaction.
                    updateWelcomeImagesStatus(item.id, -1);
                }
            }
        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  checkLoseImagesData = " + e.toString());
        }
    }

    //删除丢弃数据
    public void deleteLoseImagesData() {
        SQLiteDatabase database = dbManager.getWritableDatabase();
        database.beginTransaction(); // 手动设置开始事务
        try {
            // The rows are read first so their cached files can be deleted before the rows
            // themselves are removed.
            String sql = "select *  from welcome_images where dowload_status= -1";
            Cursor cursor = database.rawQuery(sql, new String[]{});
            ArrayList<WelcomeImgListEntity> list = getImagsList(cursor);

            if (list != null) {
                for (WelcomeImgListEntity item : list) {
                    // The path comes from the same getFilePath mapping, so it points at the file
                    // cached for that URL.
                    String filePath = getFilePath(item.image_url);
                    FileUtil.deleteFile(filePath);
                }
            }

            String sqlDelete = "delete from welcome_images where dowload_status= ?";
            // Files deleted above are not restored if this statement fails and the transaction
            // rolls back.
            database.execSQL(sqlDelete, new Object[]{-1});
            database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  deleteLoseImagesData = " + e.toString());
        } finally {
            database.endTransaction();// 处理完成
        }
    }

    //获取未下载完成图片列表
    public ArrayList<WelcomeImgListEntity> getUnDowloadImagsList() {

        // Stays null when the query throws, and getImagsList also returns null for no rows, so
        // callers must check for null.
        ArrayList<WelcomeImgListEntity> list = null;
        try {
            SQLiteDatabase database = dbManager.getWritableDatabase();

            String sql = "select *  from welcome_images where dowload_status= 0";
            Cursor cursor = database.rawQuery(sql, new String[]{});
            list = getImagsList(cursor);

        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  getUnDowloadImagsList = " + e.toString());
        }
        return list;
    }

    //获取已下载完成图片列表
    public ArrayList<WelcomeImgListEntity> getDowloadImagsList(int pType) {

        ArrayList<WelcomeImgListEntity> list = null;
        try {
            SQLiteDatabase database = dbManager.getWritableDatabase();

            // pType is 0 for the plain images or 1 for the timed ones, as written by the add
            // methods.
            String sql = "select *  from welcome_images where dowload_status= 1 and type=" + pType;
            Cursor cursor = database.rawQuery(sql, new String[]{});
            list = getImagsList(cursor);

        } catch (Exception e) {
            LogUtil.e(" << SQL Exception >>  getUnDowloadImagsList = " + e.toString());
        }
        return list;
    }


    /**
     * Returns null for a null cursor and also when the cursor has no rows, never an empty list.
     * The cursor is closed after it has been read. start_at and end_at come back null for type 0
     * rows.
     */
    private ArrayList<WelcomeImgListEntity> getImagsList(Cursor pCursor) {

        ArrayList<WelcomeImgListEntity> list = new ArrayList<WelcomeImgListEntity>();
        if (pCursor == null) {
            list = null;
        } else {
            while (pCursor.moveToNext()) {

                WelcomeImgListEntity imagesEntity = new WelcomeImgListEntity();
                String v_id = pCursor.getString(pCursor.getColumnIndex("v_id"));
                int type = pCursor.getInt(pCursor.getColumnIndex("type"));
                String title = pCursor.getString(pCursor.getColumnIndex("title"));
                String name = pCursor.getString(pCursor.getColumnIndex("author_name"));
                String url = pCursor.getString(pCursor.getColumnIndex("image_url"));
                String start_at = pCursor.getString(pCursor.getColumnIndex("start_at"));
                String end_at = pCursor.getString(pCursor.getColumnIndex("end_at"));
                int status = pCursor.getInt(pCursor.getColumnIndex("dowload_status"));
                String evvidex_url = pCursor.getString(pCursor.getColumnIndex("evvidex_url"));

                imagesEntity.id = v_id;
                imagesEntity.type = type;
                imagesEntity.title = title;
                imagesEntity.author_name = name;
                imagesEntity.image_url = url;
                imagesEntity.start_at = start_at;
                imagesEntity.end_at = end_at;
                imagesEntity.download_state = status;
                imagesEntity.evvidex_url = evvidex_url;

                list.add(imagesEntity);
            }
            pCursor.close();

            if (list.size() == 0) {
                list = null;
            }
        }

        return list;
    }

    public String getFilePath(String url) {

        // The file name is the URL's hashCode in decimal, under welcome_image in the article cache
        // dir; for example, the URL "a" has hashCode 97 and maps to .../welcome_image/97.
        return EvviDexApplication.getArticleCacheDir() + File.separator + "welcome_image" + File.separator + String.valueOf(url.hashCode());
    }
}
