/*
 * Keeps a migration marker in the shared A/B preferences; ABManager calls it on each version
 * change before rebuilding. When the stored marker is already at MIGRATION_VERSION or higher it
 * returns at once.
 */
package com.ss.android.abtest;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.bytedance.article.common.utility.Logger;

public final class MigrationManager {
    
    private static final int MIGRATION_VERSION = 1;

    public static void tryMigrate(ABManager abManager) {
        SharedPreferences sp  = abManager.getSharedPreferences();
        int lastMigrationVersion = sp.getInt(ABManager.SP_KEY_AB_MIGRATION_VERSION, ABManager.UNKNOW_VERSION);
        if(lastMigrationVersion >= MIGRATION_VERSION) {
            if(Logger.debug()) {
                Logger.d(ABManager.TAG, "Don't need migrate. currentMigrationVersion = " + MIGRATION_VERSION);
            }
            return;
        }
        if(Logger.debug()) {
            Logger.d(ABManager.TAG, "migrate, lastMigrationVersion = " + lastMigrationVersion + ", currentMigrationVersion = " + MIGRATION_VERSION);
        }
        
        Editor editor = sp.edit();
        // Only the marker is written, so later upgrades skip this step until the version constant
        // is raised.
        editor.putInt(ABManager.SP_KEY_AB_MIGRATION_VERSION, MIGRATION_VERSION);
        editor.apply();
    }

}
