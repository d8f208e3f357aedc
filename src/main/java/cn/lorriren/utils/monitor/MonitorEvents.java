/*
 * Lists the event names of monitoring modules as string constants and groups them with
 * source-retained StringDef annotations, one per module. Annotating a String parameter or field
 * with, for example, @MonitorEvents.Sync lets Android lint flag constants outside that group; the
 * annotations are dropped at compile time and do nothing at run time. Constants named in no group,
 * such as BACKUP_TASK or SINGLE_ASSET_BACKUP_RESULT, get no such check.
 */
package cn.lorriren.utils.monitor;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MonitorEvents {

    public static final String ASSET_CATEGORY = "assetCategory";
    public static final String IMPORT_LOCAL_ASSETS = "importLocalAssets";
    public static final String FILTER_BIG_BROTHER = "filterBigBrother";
    public static final String FILTER_PORN = "filterPorn";
    public static final String CATEGORY_TAGS = "categoryTags";
    public static final String CV_TASK = "cvTask";
    public static final String PEOPLE_UPDATE = "peopleUpdate";
    public static final String LOCATION_UPDATE = "locationUpdate";
    public static final String BACKUP_TASK = "backupTask";
    public static final String PULL_REQUEST = "pullRequest";
    public static final String PUSH_REQUEST = "pushRequest";

    /**
     * The field names carry a SYNC_ prefix but the values do not, so the event is recorded as
     * pullError or pushError, and both belong to the Sync group.
     */
    public static final String SYNC_PULL_ERROR = "pullError";
    public static final String SYNC_PUSH_ERROR = "pushError";

    public static final String REFRESH_GIF_MOMENT = "refreshGifMoment";
    public static final String REFRESH_GIF_MOMENT_DETAIL = "refreshGifMomentDetail";
    public static final String REFRESH_MOMENT = "refreshMoment";
    public static final String LIB_CREATE = "libCreate";
    public static final String LIB_SHOW = "libShow";
    public static final String CLIENT_ERROR = "clientError";
    public static final String EP_ERROR = "epError";
    public static final String PERSISTENCE_ERROR = "persistenceError";
    public static final String SYNC_VALIDATE_ERROR = "syncValidateError";
    public static final String BACKUP_SPEED = "backupSpeed";
    public static final String BACKUP_DATA_LENGTH_INCONSISTENT = "backupDataLengthInconsistent";
    public static final String BACKUP_EXCEPTION = "backupException";
    public static final String BITMAP_OOM = "bitmapOom";
    public static final String SERVER_INTERNAL_ERROR = "serverInternalError";
    public static final String SERVER_ERROR = "serverError";

    public static final String CALCULATE_FEATURE = "calculateFeature";

    public static final String SINGLE_ASSET_BACKUP_RESULT = "singleAssetBackupResult";

    /** The event names of each MonitorModule module. */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LIB_CREATE, LIB_SHOW})
    public @interface Lib {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PULL_REQUEST, PUSH_REQUEST, SYNC_VALIDATE_ERROR, SYNC_PUSH_ERROR, SYNC_PULL_ERROR})
    public @interface Sync {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({REFRESH_MOMENT, REFRESH_GIF_MOMENT, REFRESH_GIF_MOMENT_DETAIL})
    public @interface Moment {
    }

    /**
     * BITMAP_OOM belongs to CV rather than EpError, so lint flags it when it is passed where an
     * EpError value is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({FILTER_PORN, ASSET_CATEGORY, CATEGORY_TAGS, CALCULATE_FEATURE, FILTER_BIG_BROTHER, CV_TASK, BITMAP_OOM})
    public @interface CV {
    }

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LOCATION_UPDATE, PEOPLE_UPDATE})
    public @interface Worker {
    }

    /**
     * MediaImport admits a single constant, so an annotated value has exactly one valid choice.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({IMPORT_LOCAL_ASSETS})
    public @interface MediaImport {
    }

    /**
     * The sync errors are grouped under Sync rather than here, so lint flags them where an
     * EpError-annotated value is expected.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({EP_ERROR, CLIENT_ERROR, SERVER_ERROR, SERVER_INTERNAL_ERROR, PERSISTENCE_ERROR})
    public @interface EpError {
    }
}
