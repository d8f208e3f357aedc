package com.bytedance.frameworks.core.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.frameworks.core.monitor.model.BatteryLogEntity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BatteryLogManager {

    /**
     * Both bounds are inclusive: a maxId of 10 flags the row with _id 10 as well as every lower
     * one.
     */
    private static String WHERE_CLAUSE_ID_LESS_THAN = "_id" + " <= ? ";
    private static String WHERE_TIME_LESS_THAN = "time" + " <= ? ";

    /**
     * Projection used by getLogs. getColumnIndex returns -1 for any column left out here, and
     * reading index -1 fails, which the catch turns into an empty list.
     */
    private static final String[] BATTERY_LOG_COL_ARRAY = {
            "_id",
            "front",
            "type",
            "time",
            "accumulation",
            "version_id",
            "source",
            "status",
            "scene",
            "process",
            "main_process",
            "start_uuid"
    };

    /**
     * Main-process rows have no time bound and no placeholder, so getLogs passes null selection
     * arguments with this clause.
     */
    private static String WHERE_CLAUSE_MAIN_PROCESS =
        "main_process" + " = 1 AND "
                + "delete_flag" + " = 0 ";

    /**
     * Rows from other processes also need time <= ?, so getLogs binds its time argument to the
     * single placeholder here.
     */
    private static String WHERE_CLAUSE_NOT_MAIN_PROCESS =
            "main_process" + " = 0 AND "
                    + "delete_flag" + " = 0 AND "
                    + "time" + " <= ? ";

    private Context mContext;
    private String mPackageName;
    private Uri mBatteryContentUri;

    public BatteryLogManager(Context context) {
        mContext = context;
        mPackageName = mContext.getPackageName();
    }

    private Uri getBatteryContentUri() {
        if (mBatteryContentUri == null) {
            mBatteryContentUri  = Uri.parse("content://" + mPackageName
                    + ".monitor" + "/battery");
        }
        return mBatteryContentUri;
    }

    /**
     * Returns 1 when the provider hands back a row Uri, not the row id. It returns -1 for a null
     * context or entity, a null Uri, or any exception.
     */
    public synchronized long saveLog(BatteryLogEntity logEntity) {
        if (mContext == null || logEntity == null) {
            return -1;
        }
        try {

            ContentValues values = new ContentValues();
            // Booleans are stored as 1 or 0. getLogs reads front and status back with != 0, but
            // main_process with == 1.
            values.put("front", logEntity.isFront() ? 1 : 0);
            values.put("source", logEntity.getSource());
            values.put("type", logEntity.getType());
            values.put("time", logEntity.getTime());
            values.put("accumulation", logEntity.getAccumulation());
            values.put("version_id", logEntity.getVersionId());
            values.put("status", logEntity.isStatus() ? 1 : 0);
            values.put("scene", logEntity.getScene());
            values.put("main_process", logEntity.isMainProcess() ? 1 : 0);
            values.put("process", logEntity.getProcessName());
            values.put("start_uuid", logEntity.getStartUuid());

            Uri bModelUri = mContext.getContentResolver().insert(getBatteryContentUri(), values);

            return bModelUri != null ? 1 : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns rows in ascending _id order as a LinkedList. If the context is null or the query
     * fails, the result is an empty immutable list. The time argument is used only when
     * isMainProcess is false.
     */
    public synchronized List<BatteryLogEntity> getLogs(boolean isMainProcess, long time) {
        if (mContext == null) {
            return Collections.emptyList();
        }
        Cursor cursor = null;
        try {
            if (isMainProcess) {
                cursor = mContext.getContentResolver().query(getBatteryContentUri(),
                        BATTERY_LOG_COL_ARRAY,
                        WHERE_CLAUSE_MAIN_PROCESS,
                        null,
                        "_id");
            } else {
                cursor = mContext.getContentResolver().query(getBatteryContentUri(),
                        BATTERY_LOG_COL_ARRAY,
                        WHERE_CLAUSE_NOT_MAIN_PROCESS,
                        new String[]{String.valueOf(time)},
                        "_id");
            }
            // Column indexes are looked up once before the loop rather than for every row.
            int indexOfId = cursor.getColumnIndex("_id");
            int indexOfFront = cursor.getColumnIndex("front");
            int indexOfType = cursor.getColumnIndex("type");
            int indexOfTime = cursor.getColumnIndex("time");
            int indexOfAccum = cursor.getColumnIndex("accumulation");
            int indexOfVersion = cursor.getColumnIndex("version_id");
            int indexOfSource = cursor.getColumnIndex("source");
            int indexOfStatus = cursor.getColumnIndex("status");
            int indexOfScene = cursor.getColumnIndex("scene");
            int indexOfProcess = cursor.getColumnIndex("process");
            int indexOfMainProcess = cursor.getColumnIndex("main_process");
            int indexOfStartUuid = cursor.getColumnIndex("start_uuid");

            LinkedList<BatteryLogEntity> resultLs = new LinkedList<>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(indexOfId);
                long front = cursor.getLong(indexOfFront);
                String type = cursor.getString(indexOfType);
                long t = cursor.getLong(indexOfTime);
                long accum = cursor.getLong(indexOfAccum);
                long version = cursor.getLong(indexOfVersion);
                String source = cursor.getString(indexOfSource);
                long status = cursor.getLong(indexOfStatus);
                String scene = cursor.getString(indexOfScene);
                int mp = cursor.getInt(indexOfMainProcess);
                String process = cursor.getString(indexOfProcess);

                // The constructor takes only seven fields. The id, version, process name,
                // main-process flag and start uuid are set afterwards through setters.
                BatteryLogEntity logEntity = new BatteryLogEntity(front != 0, t,
                        type, status != 0,
                        scene, accum,
                        source);
                logEntity.setProcessName(process);
                logEntity.setId(id);
                logEntity.setVersionId(version);
                logEntity.setMainProcess(mp == 1);
                logEntity.setStartUuid(cursor.getString(indexOfStartUuid));

                resultLs.add(logEntity);
            }

            return resultLs;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the return and the exception path, so the cursor is released either
            // way.
            safeCloseCursor(cursor);
        }
        return Collections.emptyList();
    }

    /**
     * Soft delete: flagged rows stay in the table but both getLogs clauses exclude them through
     * delete_flag = 0.
     */
    public synchronized void updateDeleteFlag(long maxId) {
        if (mContext == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("delete_flag", 1);

            mContext.getContentResolver().update(getBatteryContentUri(),
                    values,
                    WHERE_CLAUSE_ID_LESS_THAN,
                    new String[]{String.valueOf(maxId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hard delete by time with an inclusive bound. It ignores delete_flag, so rows are removed
     * whether or not they were flagged.
     */
    public synchronized void deleteLogs(long time) {
        try {
            mContext.getContentResolver().delete(getBatteryContentUri(),
                    WHERE_TIME_LESS_THAN, new String[]{String.valueOf(time)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips a null or already closed cursor, and prints any error from close instead of passing it
     * to the caller.
     */
    protected static void safeCloseCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
