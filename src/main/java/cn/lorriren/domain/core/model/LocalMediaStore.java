/*
 * Keeps an in-memory, de-duplicated set of LocalMedia and publishes a copied list of it through a
 * BehaviorSubject. When mediaImportDir is non-empty, each request re-reads that directory and
 * replaces the set. Otherwise the first request starts a monitor that reloads everything from the
 * media-store repository whenever either repository reports a change. Writers change the set under
 * the instance lock and then publish. Deletion is passed on to the media-store repository.
 */
package cn.lorriren.domain.core.model;

import android.text.TextUtils;

import cn.lorriren.domain.core.entity.LocalMedia;
import cn.lorriren.domain.core.repository.FileSystemRepository;
import cn.lorriren.domain.core.repository.MediaStoreRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocalMediaStore {

    private static final String TAG = "LocalMediaStore";
    /**
     * Set once the monitor has been started, so later requests on the empty-directory path return
     * early.
     */
    private volatile boolean inited;
    /**
     * A LinkedHashSet drops entries equal to ones already held and keeps insertion order.
     */
    private Set<LocalMedia> medias = new LinkedHashSet<>();
    /**
     * Replays the most recent list to each new subscriber, so late callers get the current state
     * at once.
     */
    private Subject<List<LocalMedia>> subject = BehaviorSubject.create();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private final MediaStoreRepository mediaStoreRepository;
    private final FileSystemRepository fileSystemRepository;

    private final String mediaImportDir;

    @Inject
    public LocalMediaStore(MediaStoreRepository mediaStoreRepository, FileSystemRepository fileSystemRepository,
        String mediaImportDir) {
        this.mediaStoreRepository = mediaStoreRepository;
        this.fileSystemRepository = fileSystemRepository;
        this.mediaImportDir = mediaImportDir;
        LogUtils.d(TAG, fileSystemRepository.toString() + "| Thread:" + Thread.currentThread());
    }

    /**
     * Triggers loading on every call, then returns the one shared stream.
     */
    public Observable<List<LocalMedia>> getLocalMedias() {
        init();
        return subject;
    }

    /**
     * Shares the lock with the writers, so the count is never taken between a replace's clear and
     * addAll.
     */
    public synchronized int getSize() {
        return this.medias.size();
    }

    /**
     * With an import directory, the read runs on the calling thread after disposing the monitor's
     * subscriptions. Without one, startMonitor runs on EpSchedulers.io(), and retry(3) re-runs it
     * up to three more times if it throws.
     */
    private void init() {
        if (!TextUtils.isEmpty(mediaImportDir)) {
            compositeDisposable.dispose();
            loadFromFileSysByPath();
        } else {
            if (inited) {
                return;
            }
            inited = true;
            Observable.just("")
                .doOnNext((s) -> startMonitor())
                .subscribeOn(EpSchedulers.io())
                .retry(3)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String string) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Once retries run out, whatever is held is published, even an empty list,
                        // so subscribers still get a value.
                        notifyMedias();
                        LogUtils.e(TAG, "init.err" + ':' + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        }

    }

    /**
     * combineLatest emits only after both sources have emitted once. startWith gives the
     * media-store side a value at once, so the first load waits only on the file-system side.
     * throttleLatest passes the first signal, then at most one every five seconds, keeping the
     * latest, so a burst of changes causes one reload.
     */
    private void startMonitor() {
        Observable.combineLatest(mediaStoreRepository
            .observeChange()
            .doOnNext(s -> LogUtils.v("lalala", "mediastore change"))
            .observeOn(EpSchedulers.io())
            .startWith("initRead"), fileSystemRepository.observeChanges(), (s, s2) -> "")
            .throttleLatest(5, TimeUnit.SECONDS, EpSchedulers.io())
            .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(String string) {
                    loadFromMediaStore();
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Merges instead of replacing: held items stay, and equal ones are not added twice.
     */
    private void loadFromFileSys() {
        LogUtils.d(TAG, "loadFromFileSys()");
        List<LocalMedia> remoteMedias = fileSystemRepository.getAllMedia();
        LogUtils.d(TAG, "loadFromFileSys() ，" + " size = " + remoteMedias.size());
        appendMedias(remoteMedias);
    }

    private void loadFromMediaStore() {
        List<LocalMedia> remoteMedias = mediaStoreRepository.getAllMedia();
        LogUtils.d(TAG, "loadFromMediaStore() ，" + " size = " + remoteMedias.size());
        setMedias(remoteMedias);
    }

    private void loadFromFileSysByPath() {
        LogUtils.d(TAG, "loadFromFileSysByPath");
        List<LocalMedia> all = fileSystemRepository.getAllMediaByPath(mediaImportDir);
        setMedias(all);
    }

    private synchronized void appendMedias(List<LocalMedia> append) {
        medias.addAll(append);
        notifyMedias();
    }

    /**
     * Full replace: an empty list clears the set and publishes an empty list.
     */
    private synchronized void setMedias(List<LocalMedia> allMedias) {
        medias.clear();
        medias.addAll(allMedias);
        notifyMedias();
    }

    private void notifyMedias() {
        LogUtils.d(TAG, "notifyMedias.size" + ':' + medias.size());
        // A copy is published so subscribers' lists don't change with later clears or additions.
        subject.onNext(new ArrayList<>(medias));
    }

    /**
     * The in-memory set is not touched here; it changes only when a later load replaces it.
     */
    public boolean delete(List<String> uris, List<String> paths) {
        String[] uriArray = new String[uris.size()];
        uris.toArray(uriArray);
        String[] pathArray = new String[paths.size()];
        paths.toArray(pathArray);
        return mediaStoreRepository.delete(uriArray, pathArray);
    }
}
