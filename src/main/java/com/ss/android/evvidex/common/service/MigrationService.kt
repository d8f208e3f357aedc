/*
 * Runs cleanup on IntentService's worker thread: each delivered intent calls migration, which
 * deletes the directory from EvviDexMethod.getLargeImageFileDirBeforeV2_5 through FileUtil.
 */
package com.ss.android.evvidex.common.service

import android.app.IntentService
import android.content.Intent
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.util.FileUtil

class MigrationService : IntentService {

    constructor(name:String?):super(name)

    constructor() :this("MigrationService")

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The super call queues the intent for onHandleIntent, so it must stay even though its
        // return value is discarded.
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY means a killed service is not restarted to finish the cleanup.
        return START_NOT_STICKY
    }

    override fun onHandleIntent(intent: Intent?) {
        migration()
    }

    fun migration() {
        migrationLargeImage()
    }

    fun migrationLargeImage() {
        LogUtil.i("cut large image to DCIM");
        FileUtil.deleteFolderFile(EvviDexMethod.getLargeImageFileDirBeforeV2_5(), true)
    }
}
