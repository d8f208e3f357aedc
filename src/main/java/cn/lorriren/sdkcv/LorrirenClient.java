/*
 * SDK entry point: init builds one process-wide client on top of the shared EpSdkCommonClient, and
 * the accessors hand out the people, moment, search, gif-moment and asset-store APIs it created
 * once. init must run before getInstance, which returns null until then. Recognition is switched
 * on and off through a flag in the DI app component, and progress is read from the same component.
 */
package cn.lorriren.sdkcv;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.lorriren.cv.domain.people.entity.CvProgress;
import cn.lorriren.dicomponent.DiComponents;
import cn.lorriren.sdkcommon.asset.SdkAssetStoreApi;
import cn.lorriren.sdkcommon.config.EpSdkCommonClient;
import cn.lorriren.sdkcommon.config.LorrirenClientConfig;
import cn.lorriren.sdkcv.gifmoment.GifMomentApi;
import cn.lorriren.sdkcv.gifmoment.GifMomentApiImpl;
import cn.lorriren.sdkcv.moment.MomentApi;
import cn.lorriren.sdkcv.moment.MomentApiImpl;
import cn.lorriren.sdkcv.people.PeopleApi;
import cn.lorriren.sdkcv.people.PeopleApiImpl;
import cn.lorriren.sdkcv.search.SearchApi;
import cn.lorriren.sdkcv.search.SearchApiImpl;
import cn.lorriren.utils.concurrent.EpSchedulers;

import com.bytedance.cvlibrary.CvConfig;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public final class LorrirenClient {
    /**
     * Same array object as EpSdkCommonClient.PERMISSION, so a change through either field is seen
     * by both.
     */
    public static final String[] PERMISSION = cn.lorriren.sdkcommon.config.EpSdkCommonClient.PERMISSION;

    private static LorrirenClient instance;
    private final EpSdkCommonClient sdkCommonClient;
    private PeopleApi peopleApi;
    private MomentApi momentApi;
    private SearchApi searchApi;
    private SdkAssetStoreApi assetStoreApi;
    private GifMomentApi gifMomentApi;

    private LorrirenClient(@NonNull EpSdkCommonClient sdkCommonClient) {
        this.sdkCommonClient = sdkCommonClient;

        peopleApi = new PeopleApiImpl();
        momentApi = new MomentApiImpl();
        searchApi = new SearchApiImpl();
        // Taken from the common client rather than constructed here like the other APIs.
        assetStoreApi = sdkCommonClient.assetStoreApi();
        gifMomentApi = new GifMomentApiImpl();
    }

    public static LorrirenClient getInstance() {
        return instance;
    }

    public static void init(@NonNull Context context, LorrirenClientConfig config) {
        // Double-checked locking: the outer test skips the lock once an instance exists, and the
        // inner one stops a thread that waited on the lock from initializing a second time. Later
        // calls, even with a different config, do nothing.
        if (instance == null) {
            synchronized (LorrirenClient.class) {
                if (instance == null) {
                    // Must come first because the constructor below reads
                    // EpSdkCommonClient.getInstance(); config must also be non-null since
                    // isDynamicSoMode is called on it.
                    EpSdkCommonClient.init(context, config);
                    CvConfig.setDynamicSoMode(config.isDynamicSoMode());
                    instance = new LorrirenClient(EpSdkCommonClient.getInstance());

                    // Background warm-up on the io scheduler: asset entries and the tag store are
                    // set up at once, then after 2 seconds the core init runs and the people
                    // manager starts. init returns without waiting, and an error only prints a
                    // stack trace.
                    Observable.just(0)
                            .doOnNext(c -> DiComponents.getAppComponent().assetEntryMgr().init())
                            .doOnNext(c -> DiComponents.getAppComponent().tagStore())
                            .delay(2, TimeUnit.SECONDS)
                            .doOnNext(c -> DiComponents.getAppComponent().coreInit().init())
                            .doOnNext(c -> DiComponents.getAppComponent().peopleMgr().startWorking())
                            .subscribeOn(EpSchedulers.io())
                            .subscribe(c -> { }, Throwable::printStackTrace);
                }
            }
        }
    }

    public PeopleApi peopleApi() {
        return peopleApi;
    }

    public SdkAssetStoreApi assetStoreApi() {
        return assetStoreApi;
    }

    public MomentApi momentApi() {
        return momentApi;
    }

    public SearchApi searchApi() {
        return searchApi;
    }

    public GifMomentApi gifMomentApi() {
        return gifMomentApi;
    }

    public int sdkVersionCode() {
        return sdkCommonClient.sdkVersionCode();
    }

    /**
     * Runs core init before setting the enable flag, so this can be called before the delayed
     * warm-up from init has reached that step.
     */
    public void startRecognition() {
        DiComponents.getAppComponent().coreInit().init();
        DiComponents.getAppComponent().setCvEnable().set(true);
    }

    /**
     * Only clears the flag; the core init done by startRecognition is not undone.
     */
    public void stopRecognition() {
        DiComponents.getAppComponent().setCvEnable().set(false);
    }

    public Observable<CvProgress> getProgressInfo() {
        return DiComponents.getAppComponent().getCvDebugInfo().getAllInfo();
    }
}
