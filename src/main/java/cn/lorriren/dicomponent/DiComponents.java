/*
 * Keeps one process-wide AppComponent, built lazily for the current human uid, and rebuilds it
 * when the media import directory or the user changes. Both refresh methods reuse the builder, so
 * each rebuild changes one binding and keeps the other.
 */
package cn.lorriren.dicomponent;

import cn.lorriren.repository.persistent.AppDatabase;
import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.user.domain.entity.ProfileStore;

public final class DiComponents {

    private DiComponents() {
    }

    private static AppComponent appComponent;

    private static AppComponent.Builder builder;

    private static void init() {
        builder = DaggerAppComponent.builder();
        appComponent = builder.mediaImportDir(null).userId(getUid()).build();
    }

    /**
     * The first call creates both the builder and the component. Each refresh method calls this
     * before touching builder, so builder is never null there.
     */
    public static synchronized AppComponent getAppComponent() {
        if (appComponent == null) {
            synchronized (DiComponents.class) {
                if (appComponent == null) {
                    init();
                }
            }
        }

        return appComponent;
    }

    /**
     * The order matters: the old component clears the current user's database and switches off CV,
     * tagging and location updates before the replacement is built and initialized.
     */
    public static synchronized void refreshAppComponent(String mediaImportDir) {
        AppDatabase.getDatabase(String.valueOf(getAppComponent().getCurrentUser().exec().id));
        AppDatabase.clearDB();
        getAppComponent().setCvEnable().set(false);
        getAppComponent().setTagStoreEnable().set(false);
        getAppComponent().getLocationUpdateWorker().stop();
        appComponent = builder.mediaImportDir(mediaImportDir).build();
        getAppComponent().coreInit().init();
    }

    public static synchronized void refreshUser() {
        getAppComponent().setCvEnable().set(false);
        getAppComponent().setTagStoreEnable().set(false);
        appComponent = builder.userId(getUid()).build();
    }

    private static String getUid() {
        return ProfileStore.getHumanUid();
    }

    public static void clearDb(Profile profile) {
        AppDatabase.getDatabase(String.valueOf(profile.id));
        AppDatabase.clearDB();
    }

}
