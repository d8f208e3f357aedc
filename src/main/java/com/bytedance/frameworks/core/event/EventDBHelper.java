/*
 * Stores analytics events and the screen records they belong to in two SQLite tables of a local
 * database, shared through one process-wide instance. Every public operation is synchronized on
 * that instance and returns early with -1, false or null when the database could not be opened or
 * was closed. insertEvent writes a screen row once per screen_id and session_id pair, then the
 * event row. A reader can page screens with getScreenByMinId, fetch their events with getEvents
 * and pass the id it returns to deleteEvents, then remove the screen with deleteScreen.
 * cleanExpireEvent removes old events by timestamp.
 */
package com.bytedance.frameworks.core.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

class EventDBHelper
{
    /**
     * Selection that matches one row by primary key, with the id bound as the only argument;
     * deleteScreen uses it.
     */
    private static final String whereId = EventDBHelper.COL_ID + " = ?";
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static EventDBHelper sInstance;

    /**
     * Stays null if the context was null or opening failed, and becomes null again after
     * closeDatabase; isOpen guards every use.
     */
    private SQLiteDatabase mDb;

    // 数据库名称
    static final String DB_NAME = "core_event.db";
    // 数据库版本
    static final int    DB_VERSION = 1;
    static final String TABLE_SCREEN = "screen";
    static final String TABLE_EVENT = "event";
    // 表字段
    static final String COL_ID = "_id";
    static final String COL_SCREEN_ID = "screen_id";
    static final String COL_TYPE = "type";
    static final String COL_TIMESTAMP = "timestamp";
    /**
     * Holds the JSON text of the serialized event or screen record.
     */
    static final String COL_VALUE = "value";
    static final String COL_SESSION_ID = "session_id";
    // 创建表语句
    static final String createTableEvent =
            "CREATE TABLE " + TABLE_EVENT + " ( " +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_SCREEN_ID + " TEXT, " +
            COL_SESSION_ID + " INTEGER, " +
            COL_TYPE + " INTEGER NOT NULL DEFAULT 0, " +
            COL_TIMESTAMP + " INTEGER, " +
            COL_VALUE + " TEXT )";
    /**
     * The screen table has no uniqueness constraint; insertEvent keeps one row per screen_id and
     * session_id pair by querying before it inserts.
     */
    static final String createTableScreen =
            "CREATE TABLE " + TABLE_SCREEN + " ( " +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_SCREEN_ID + " TEXT, " +
            COL_SESSION_ID + " INTEGER, " +
            COL_VALUE + " TEXT )";
    // 查询列
    static final String[] QUEUE_SCREEN_COLS = { COL_ID, COL_SCREEN_ID, COL_SESSION_ID, COL_VALUE };

    /**
     * 获取数据库单例
     * @param context
     * @return EventDbHelper
     */
    static EventDBHelper getInstance(Context context)
    {
        // Double-checked locking: only the first call uses the context argument, and later calls
        // return the existing instance whatever context they pass.
        if (sInstance == null)
        {
            synchronized (EventDBHelper.class)
            {
                if (sInstance == null)
                {
                    sInstance = new EventDBHelper(context);
                }
            }
        }

        return sInstance;
    }

    private EventDBHelper(Context context)
    {
        // A null context, or an exception while opening, leaves mDb null, so every method reports
        // the database as not open.
        if (context != null)
        {
            try
            {
                OpenHelper helper = new OpenHelper(context.getApplicationContext());
                // On first use of a new database file this triggers OpenHelper.onCreate, which
                // creates both tables.
                mDb = helper.getWritableDatabase();
            }
            catch (Exception e)
            {
                Log.e("EventDB", "build failed");
            }
        }
    }

    /**
     * 数据库是否已经打开
     * @return boolean
     */
    synchronized boolean isOpen()
    {
        // Logs each time the check fails, so a closed database produces one log line per call.
        if (mDb != null && mDb.isOpen())
        {
            return true;
        }
        else
        {
            EventLib.log("db not establish and open");
            return false;
        }
    }

    /**
     * 关闭数据库
     */
    synchronized void closeDatabase()
    {
        try
        {
            if (isOpen())
            {
                mDb.close();
                // mDb is assigned only in the constructor and the singleton is never rebuilt, so
                // after this the database stays closed for the rest of the process.
                mDb = null;
            }
        }
        catch (Throwable e)
        {
            EventLib.log("closeDatabase error: " + e);
        }
    }

    /**
     * 更新一条屏幕数据
     * @param screen_id
     * @param session_id
     * @param record
     * @return long
     */
    synchronized long updateScreen(String screen_id, long session_id, ScreenRecord record)
    {
        long result = -1;
        // Returns -1 for rejected input; otherwise update returns the number of changed rows,
        // which is 0 when no matching screen row exists.
        if (isOpen() == false || TextUtils.isEmpty(screen_id) || record == null)
        {
            return result;
        }

        String value = record.toJson().toString();
        if (TextUtils.isEmpty(value) == true)
        {
            return result;
        }

        if (EventLib.debug() == true)
        {
            EventLib.log("update screen: " + record.screen_id);
        }

        try
        {
            ContentValues values = new ContentValues();
            values.put(COL_VALUE, value);

            // Only the value column is replaced; session_id is concatenated as a number and
            // screen_id is bound as a parameter.
            String where = COL_SCREEN_ID + " = ?" + " and " + COL_SESSION_ID + " = " + session_id;
            result = mDb.update(TABLE_SCREEN, values, where, new String[] {
                    screen_id
            });
        }
        catch (Exception e)
        {
            Log.e("EventDB", "update failed e = " + e.getMessage());
        }

        return result;
    }

    /**
     * Returns the row id of the new event row, or -1 when the input is rejected or the insert
     * fails; the screen insert result is not returned.
     */
    synchronized long insertEvent(Event obj)
    {
        long result = -1;
        if (isOpen() == false || obj == null)
        {
            return result;
        }

        String value = obj.toJson().toString();
        if (TextUtils.isEmpty(value) == true)
        {
            return result;
        }

        ScreenRecord record = obj.screenRecord;
        // Any failure while handling the screen row is only logged, and the event is still
        // inserted.
        if (record != null)// screen 自己有错误，不影响事件发送过程
        {
            Cursor cursor = null;
            try
            {
                String[] columns = {
                        COL_ID
                };
                String where = COL_SESSION_ID + " = " + record.session_id + " and " + COL_SCREEN_ID
                        + " = ?";
                cursor = mDb.query(TABLE_SCREEN, columns, where, new String[] {
                        record.screen_id
                }, null, null, null);
                // An existing screen row is left as it is; updateScreen is the method that changes
                // its value.
                if (cursor.moveToNext()) // 如果screen已经存在，不处理
                {
                }
                else
                {
                    String screenValue = record.toJson().toString();
                    if (TextUtils.isEmpty(screenValue) == true)
                    {
                        // screen 数据出现问题
                    }
                    else
                    {
                        ContentValues values = new ContentValues();
                        values.put(COL_SCREEN_ID, record.screen_id);
                        values.put(COL_SESSION_ID, record.session_id);
                        values.put(COL_VALUE, screenValue);

                        result = mDb.insert(TABLE_SCREEN, null, values);
                        // If the screen row id reaches Long.MAX_VALUE, the screen table is dropped
                        // and recreated, which discards every stored screen row.
                        if (result >= Long.MAX_VALUE)
                        {
                            recreateTableScreen();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                EventLib.log("insertEvent exception " + e);
            }
            finally
            {
                safeCloseCursor(cursor);
            }
        }

        // 插入事件
        try
        {
            ContentValues values = new ContentValues();
            // Events without a screen record get a null screen_id, so getEvents, deleteEvents and
            // hasEvent never match them; only cleanExpireEvent removes them.
            if (record != null)
            {
                values.put(COL_SCREEN_ID, record.screen_id);
            }
            values.put(COL_SESSION_ID, obj.session_id);
            values.put(COL_TYPE, obj.type);
            values.put(COL_TIMESTAMP, obj.timestamp);
            values.put(COL_VALUE, value);

            result = mDb.insert(TABLE_EVENT, null, values);
        }
        catch (Exception e)
        {
            Log.e("EventDB", "insert failed e = " + e.getMessage());
            // mDb.insert itself returns -1 on a failed insert without throwing, so -1 is the
            // failure result on both paths.
            return -1;
        }

        return result;
    }

    /**
     * Drops and recreates the event table, which deletes every stored event; failures are only
     * logged.
     */
    synchronized void recreateTableEvent()
    {
        if (isOpen() == false)
        {
            return;
        }

        try
        {
            if (EventLib.debug() == true)
            {
                EventLib.log("EventQueue recreateTableEvent");
            }
            mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT);
            mDb.execSQL(createTableEvent);
        }
        catch (Exception e)
        {
            EventLib.log("recreateTableQueue db exception " + e);
        }
    }

    synchronized void recreateTableScreen()
    {
        if (isOpen() == false)
        {
            return;
        }

        try
        {
            if (EventLib.debug() == true)
            {
                EventLib.log("EventQueue recreateTableScreen");
            }
            mDb.execSQL("DROP TABLE IF EXISTS " + TABLE_SCREEN);
            mDb.execSQL(createTableScreen);
        }
        catch (Exception e)
        {
            EventLib.log("recreateTableQueue db exception " + e);
        }
    }

    /**
     * One screen table row as read back by getScreenByMinId.
     */
    static class ScreenModel
    {
        long id;
        String screen_id;
        long session_id;
        String value;

        public boolean valid()
        {
            // A model counts as valid only when both screen_id and value are non-empty.
            return !(TextUtils.isEmpty(screen_id) || TextUtils.isEmpty(value));
        }
    }

    /**
     * Pages through screens by id: returns the row with the smallest id greater than minId, or
     * null when there is none or the query fails. For example, with ids 3, 8 and 12, minId 0 gives
     * 3, minId 3 gives 8, and minId 12 gives null.
     */
    synchronized ScreenModel getScreenByMinId(long minId)
    {
        ScreenModel result = null;

        if (isOpen() == false)
        {
            return result;
        }

        Cursor cursor = null;

        try
        {
            String orderBy = COL_ID + " ASC";
            String limit = "1";
            String selection = COL_ID + " > ?";
            String[] selectionArgs = new String[] {
                String.valueOf(minId)
            };

            cursor = mDb.query(TABLE_SCREEN, QUEUE_SCREEN_COLS, selection, selectionArgs, null, null, orderBy, limit);
            if (cursor.moveToNext())
            {
                result = new ScreenModel();
                // Column indexes follow the order of QUEUE_SCREEN_COLS: id, screen_id, session_id,
                // value.
                result.id = cursor.getLong(0);
                result.screen_id = cursor.getString(1);
                result.session_id = cursor.getLong(2);
                result.value = cursor.getString(3);
            }
        }
        catch (Exception e)
        {
            EventLib.log("getScreen exception " + e);
        }
        finally
        {
            safeCloseCursor(cursor);
        }

        return result;
    }

    /**
     * 获取数据库中事件的数量
     *
     * @param where
     * @return
     */
    synchronized long getEventCount(String where)
    {
        long result = -1;
        if (isOpen() == false)
        {
            return result;
        }

        Cursor cursor = null;
        try
        {
            String sql = "select count(*) from " + TABLE_EVENT;

            if (!TextUtils.isEmpty(where))
            {
                sql = sql + " " + where;
            }

            cursor = mDb.rawQuery(sql, null);
            if (cursor.moveToNext())
            {
                result = cursor.getLong(0);
            }
        }
        catch (Exception e)
        {
            EventLib.log("getEventCount exception " + e);
        }
        finally
        {
            safeCloseCursor(cursor);
        }

        return result;
    }

    synchronized boolean hasEvent(String screen_id, long session_id)
    {
        boolean ret = false;
        if (isOpen() == false || TextUtils.isEmpty(screen_id) )
        {
            return ret;
        }

        // rawQuery is called without bound arguments, so screen_id is escaped into a quoted SQL
        // literal here.
        String where = " where " + COL_SCREEN_ID + " = " + DatabaseUtils.sqlEscapeString(screen_id)
                + " and " + COL_SESSION_ID + " = " + session_id;

        // A failed count returns -1, which is treated the same as having no events.
        if (getEventCount(where) > 0)
        {
            ret = true;
        }

        return ret;
    }
    /**
     * 删除一条屏幕数据
     * @param id
     * @return boolean
     */
    synchronized boolean deleteScreen(long id)
    {
        boolean ret = false;
        if (isOpen() == false )
        {
            return ret;
        }

        try
        {
            int count = mDb.delete(TABLE_SCREEN, EventDBHelper.whereId, new String[]
                { String.valueOf(id) });
            ret = (count > 0);
        }
        catch (Exception e)
        {
            Log.e("EventDB", "delete failed e = " + e.getMessage());
        }

        return ret;
    }

    /**
     * 从数据库中读取指定个数的数据并将其转化为JSONObject
     * @param count
     * @return
     */
    synchronized long getEvents(JSONArray results, String screen_id, long session_id, int count)
    {
        long ret = -1;
        if (isOpen() == false || results == null || TextUtils.isEmpty(screen_id))
        {
            return ret;
        }

        Cursor cursor = null;
        try
        {
            String orderBy = COL_ID + " ASC";
            if (count <= 0)
            {
                count = 100;
            }

            String limit = String.valueOf(count);
            String selection = COL_SCREEN_ID + " = ?" + " and " + COL_SESSION_ID + " = " + session_id;
            cursor = mDb.query(TABLE_EVENT, new String[] {
                    COL_ID, COL_VALUE
            }, selection, new String[]
                { screen_id }, null, null, orderBy, limit);
            while (cursor.moveToNext())
            {
                // The id is taken before the value is checked, so skipped rows are still covered
                // when the returned id is passed to deleteEvents.
                ret = cursor.getLong(0);
                String value = cursor.getString(1);
                if (!TextUtils.isEmpty(value))// 取出的数据为空，直接跳过错误数据
                {
                    JSONObject obj;
                    try
                    {
                        obj = new JSONObject(value);
                    }
                    catch (Exception e)
                    {
                        obj = null;
                    }

                    if (obj != null)// 转为 JSONObject 失败，直接跳过错误数据
                    {
                        results.put(obj);
                    }
                }
            }
        }
        catch (Exception e)
        {
            EventLib.log("getEvents exception " + e);
        }
        finally
        {
            safeCloseCursor(cursor);
        }

        return ret;
    }

    synchronized int deleteEvents(long maxId, String screen_id, long session_id)
    {
        int result = -1;
        // maxId below zero rejects the -1 that getEvents returns when nothing matched.
        if (isOpen() == false || maxId < 0 || TextUtils.isEmpty(screen_id))
        {
            return result;
        }

        try
        {
            // Deletes every row of the pair with id up to maxId; rows inserted later get larger
            // AUTOINCREMENT ids and are kept.
            String whereClause = COL_SCREEN_ID + " = ?" + " and " + COL_SESSION_ID + " = " + session_id +" and " + COL_ID + " <= " + maxId;
            String[] whereArgs = new String[] { screen_id };
            result = mDb.delete(TABLE_EVENT, whereClause, whereArgs);
        }
        catch (Exception e)
        {
            EventLib.log("getEvents exception " + e);
        }

        return result;
    }

    /**
     * expireTimeByMil is an age in milliseconds: with the clock at 1,000,000 and an age of 60,000,
     * events with timestamp at or below 940,000 are deleted. Screen rows are not touched.
     */
    synchronized void cleanExpireEvent(long expireTimeByMil)
    {
        if (isOpen() == false )
        {
            return;
        }
        String selection = COL_TIMESTAMP + " <= ? ";
        long expireTime = System.currentTimeMillis() - expireTimeByMil;
        String[] selectionArgs = new String[] {
            String.valueOf(expireTime)
        };

        try
        {
            int count = mDb.delete(TABLE_EVENT, selection, selectionArgs);
            if (EventLib.debug())
            {
                EventLib.log("cleanExpireEvent, delete count = " + count);
            }
        }
        catch (Exception e)
        {
            EventLib.log("delete expire log error:" + e);
        }
    }

    /**
     * Close errors are swallowed so the finally blocks that call this never throw.
     */
    static void safeCloseCursor(Cursor cursor)
    {
        try
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {

        }
    }

    private static class OpenHelper extends SQLiteOpenHelper
    {
        public OpenHelper(Context context)
        {
            super(context, EventDBHelper.DB_NAME, null, EventDBHelper.DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // If creation throws, the error is only logged and the tables may be missing; later
            // queries then fail inside their own catch blocks.
            try
            {
                db.execSQL(createTableScreen);
                db.execSQL(createTableEvent);
            }
            catch (Exception e)
            {
                EventLib.log("create db exception " + e);
            }
        }

        /**
         * No upgrade steps exist; with DB_VERSION at 1 this is not called.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {}
    }
}
