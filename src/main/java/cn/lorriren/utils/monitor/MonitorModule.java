/*
 * Defines a fixed set of monitoring modules. Each is a named, enabled ModuleConfig that registers
 * its event names and the parameter keys each event carries. Every module is a nested subclass,
 * built once into a static field when the class initializes. Each constructor passes its name and
 * true to ModuleConfig, then calls register once per event, in the order shown. Most subclasses
 * override register only to tag the event parameter with their own MonitorEvents annotation, then
 * delegate to ModuleConfig unchanged.
 */
package cn.lorriren.utils.monitor;

/**
 * Both constructors are private, so only the nested classes below can extend this abstract class.
 */
abstract class MonitorModule extends ModuleConfig {
    /**
     * Each field is typed as ModuleConfig and created eagerly at class initialization, so each
     * module's registrations run once, when this class is first initialized.
     */
    static final ModuleConfig EPERROR = new EpError();
    static final ModuleConfig BACKUP = new Backup();
    static final ModuleConfig SYNC = new Sync();
    static final ModuleConfig MEDIA_IMPORT = new MediaImport();
    static final ModuleConfig WORKER = new Worker();
    static final ModuleConfig CV = new CV();
    static final ModuleConfig MOMENT = new Moment();
    static final ModuleConfig LIB = new Lib();


    /**
     * Passes only the name and leaves the enabled state to ModuleConfig's one-argument
     * constructor; every subclass shown uses the two-argument form instead.
     */
    private MonitorModule(String name) {
        super(name);
    }

    private MonitorModule(String name, boolean enabled) {
        super(name, enabled);
    }


    static class Lib extends MonitorModule {
        private Lib() {
            super("Lib", true);

            // Each register call pairs one event name with the parameter keys that event reports,
            // here the single key msSinceLaunchApp.
            register("libCreate", "msSinceLaunchApp");
            register("libShow", "msSinceLaunchApp");
        }

        /**
         * The constructor calls register, so this override runs during construction; that is
         * harmless because it only passes the call straight to super.
         */
        @Override
        protected void register(@MonitorEvents.Lib String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

    static class Sync extends MonitorModule {
        private Sync() {
            super("Sync", true);
            register("pullRequest", "code", "durationMs", "assets", "tags");
            register("pushRequest", "code", "durationMs", "actions");
            // syncValidateError carries the cloud and local values of the max media id and bloom
            // md5 side by side in one event.
            register("syncValidateError", "cloudMaxMediaId", "cloudBloomMd5",
                    "localMaxMediaId", "localBloomMd5");

            register("pushError", "code", "message");
            register("pullError", "code", "message");

        }

        @Override
        protected void register(@MonitorEvents.Sync String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

    static class Moment extends MonitorModule {
        private Moment() {
            super("Moment", true);
            register("refreshMoment", "duration", "elapsedRealtime",
                    "momentSize", "assetSize", "orderNo", "increasedMomentSize",
                    "increasedPhotoSize");
            register("refreshGifMoment", "totalSize", "type");
            register("refreshGifMomentDetail", "id", "contentTime", "size", "type");
        }

        @Override
        protected void register(@MonitorEvents.Moment String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

    static class CV extends MonitorModule {
        CV() {
            super("CV", true);
            register("filterPorn", "totalCount", "singleTimeCount");
            register("assetCategory", "totalTagCount", "totalClassifiedCount",
                    "singleTimeTagCount", "singleTimeClassifiedCount");

            // These category names become the parameter keys of categoryTags; passing the array
            // straight to the varargs register hands over all 22 keys, with other last.
            String[] categories = {"baby", "beach", "building", "car", "cartoon", "cat", "dog", "flower", "food", "group", "hill", "indoor", "lake", "nightScape", "selfie", "sky", "statue", "street", "sunset", "text", "tree", "other"};

            register("categoryTags", categories);

            register("calculateFeature", "totalFacedAssetCount", "totalFaceCount", "singleTimeFacedAssetCount", "singleTimeFaceCount");
            register("filterBigBrother", "totalCount", "singleTimeCount");
            register("cvTask", "elapsedDuration", "singleTimeDuration", "isDone");
            register("bitmapOom", "bitmap", "bitmapCount", "byteBuffer", "byteBufferCount");
        }

        @Override
        protected void register(@MonitorEvents.CV String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }


    static class Worker extends MonitorModule {
        Worker() {
            super("Worker", true);
            register("locationUpdate", "duration", "updateSize");
            register("peopleUpdate", "duration", "updateSize");
        }

        @Override
        protected void register(@MonitorEvents.Worker String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

    static class MediaImport extends MonitorModule {
        MediaImport() {
            super("MediaImport", true);
            register("importLocalAssets", "duration", "mediaSize", "folderSize");
        }

        @Override
        protected void register(@MonitorEvents.MediaImport String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

    /**
     * Backup is the only module that doesn't override register, so its events reach ModuleConfig's
     * register without a module annotation on the event.
     */
    static class Backup extends MonitorModule {

        private Backup() {
            super("Backup", true);
            register("backupException", "code", "message");
            register("singleAssetBackupResult", "code", "message", "durationMs", "mediaId", "md5", "fileSize", "speed", "mime", "backupType");
            register("backupTask", "backupType", "durationMs", "error", "all", "errorRatio");
            register("backupDataLengthInconsistent", "assetSize", "fileLength", "path", "md5");
        }
    }

    static class EpError extends MonitorModule {

        EpError() {
            super("EpError", true);
            register("epError", "errorCode", "detailMessage");
            // clientError adds Java heap, system and native memory figures to the code and
            // message: for each, a total or used amount, a max and a used ratio.
            register("clientError", "errorCode", "detailMessage",
                    "jTotalMem", "jMaxMem", "jUsedRatio",
                    "sysUsedMem", "sysMaxMem", "sysUsedRatio",
                    "nativeUsedMem", "nativeMaxMem", "nativeUsedRatio");
            register("serverError", "errorCode", "detailMessage");
            register("serverInternalError", "errorCode", "detailMessage");
            register("persistenceError", "errorCode", "detailMessage");
        }

        @Override
        protected void register(@MonitorEvents.EpError String event, String... paramKey) {
            super.register(event, paramKey);
        }
    }

}
