/*
 * Runs category classification through the CV SDK and records the results. Three entry points
 * share one pipeline. It guards with isWorking, filters out images FileUtils rejects, appends the
 * asset path to a log file, converts the entry to bitmap info and task params, then calls the SDK.
 * The single-entry calls log categories through LogUtils. The batch call appends them to the file
 * under each path. The constructor recreates the log file, and setStart and setDone publish the
 * running state on progress.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.Category;
import cn.lorriren.cv.domain.people.entity.CvStore;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.PathUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ExecCategoryTask {
    private static final String TAG = "ExecCategoryTask";

    /**
     * Target of every append made by writeInLog; it is set once by initLogFile.
     */
    private File logFile;
    public BehaviorSubject<Boolean> progress = BehaviorSubject.create();
    volatile boolean isWorking = false;

    /**
     * Resolved when the instance is created, from the external storage path plus a fixed file
     * name.
     */
    private String path = PathUtils.getExternalStoragePath() + File.separator +
                 "category_result.log";
    private CvStore cvStore;
    private CvSdkRepository cvSdkRepository;
    @Inject
    public ExecCategoryTask(CvStore cvStore, CvSdkRepository cvSdkRepository) {
        this.cvStore = cvStore;
        this.cvSdkRepository = cvSdkRepository;

        // Runs on every construction, so each new instance starts from an empty log file.
        initLogFile();
    }

    /**
     * Deletes any existing file and then creates a new one. An IOException is only printed, so the
     * file may not exist afterwards.
     */
    private void initLogFile() {
        logFile = new File(path);
        if (logFile.exists()) {
            logFile.delete();
        }

        try {
            logFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Classifies one entry. The filter and later steps read the captured assetEntry, not the
     * emitted value. setDone runs on termination, which covers errors as well as completion.
     */
    public Disposable exec(AssetEntry assetEntry) {
        return Observable.just(0).flatMap(new Function<Integer, ObservableSource<AssetEntry>>() {
            @Override
            public ObservableSource<AssetEntry> apply(Integer integer) throws Exception {
                if (isWorking) {
                    return Observable.empty();
                }
                setStart();
                return Observable.just(assetEntry);
            }
        }).filter(entry -> !FileUtils.isInvalidCvImage(null, assetEntry.resourcePath))
            .doOnNext(
                entry -> {writeInLog(assetEntry.resourcePath);})
            .concatMap(entry -> cvStore.convert2BitmapInfo(assetEntry))
            .map(info -> cvStore.buildTaskParams(info))
            .map(params -> cvSdkRepository.calculateCategory(params))
            .doOnNext(categories -> {
                printLog(categories);
            })
            .doOnTerminate(() -> setDone())
            .doOnComplete(() -> {
                setDone();
                LogUtils.d(TAG, "calculateCategory complete");
            })
            .subscribeOn(Schedulers.single())
            .subscribe(categories -> {}, throwable -> LogUtils.d(TAG, "calculateCategory error: " + throwable));
    }

    /**
     * Same pipeline as exec(AssetEntry), except that the result comes from calculateC2. That
     * result is a List<Category>, because printLog consumes it.
     */
    public Disposable execC2(AssetEntry assetEntry) {
        return Observable.just(0).flatMap(new Function<Integer, ObservableSource<AssetEntry>>() {
            @Override
            public ObservableSource<AssetEntry> apply(Integer integer) throws Exception {
                if (isWorking) {
                    return Observable.empty();
                }
                setStart();
                return Observable.just(assetEntry);
            }
        }).filter(entry -> !FileUtils.isInvalidCvImage(null, assetEntry.resourcePath))
            .doOnNext(
                entry -> {writeInLog(assetEntry.resourcePath);})
            .concatMap(entry -> cvStore.convert2BitmapInfo(assetEntry))
            .map(info -> cvStore.buildTaskParams(info))
            .map(params -> cvSdkRepository.calculateC2(params))
            .doOnNext(categories -> {
                printLog(categories);
            })
            .doOnTerminate(() -> setDone())
            .doOnComplete(() -> {
                setDone();
                LogUtils.d(TAG, "calculateCategory complete");
            })
            .subscribeOn(Schedulers.single())
            .subscribe(categories -> {}, throwable -> LogUtils.d(TAG, "calculateCategory error: " + throwable));
    }

    /**
     * Batch version. fromIterable emits each entry, and the filter and conversion use that entry's
     * own path. concatMap keeps entries in order, so in the file each path line is followed by
     * that entry's categories.
     */
    public Disposable exec(Collection<AssetEntry> assetEntries) {
        return Observable.just(0).flatMap(new Function<Integer, ObservableSource<AssetEntry>>() {
            @Override
            public ObservableSource<AssetEntry> apply(Integer integer) throws Exception {
                if (isWorking) {
                    return Observable.empty();
                }
                setStart();
                // Logs the size of the whole input, counted before any entries are filtered out.
                LogUtils.d(TAG, "photo size : " + assetEntries.size());
                return Observable.fromIterable(assetEntries);
            }
        }).filter(entry -> !FileUtils.isInvalidCvImage(null, entry.resourcePath))
            .doOnNext(
                entry -> { writeInLog(entry.resourcePath); })
            .concatMap(entry -> cvStore.convert2BitmapInfo(entry))
            .map(info -> cvStore.buildTaskParams(info))
            .map(params -> cvSdkRepository.calculateCategory(params))
            .doOnNext(categories -> {
                writeInLog(buildCategoriesLogs(categories));
            })
            .doOnTerminate(() -> setDone())
            .doOnComplete(() -> {
                setDone();
                LogUtils.d(TAG, "calculateCategory complete");
            })
            .subscribeOn(Schedulers.single())
            .subscribe(categories -> {}, throwable -> LogUtils.d(TAG, "calculateCategory error: " + throwable));
    }

    /**
     * Each call opens the file in append mode and closes it again, so earlier content is kept. It
     * writes a line of '=' characters, then the content and a newline. getBytes uses the platform
     * default charset.
     */
    private void writeInLog(String content) {
        StringBuffer buffer = new StringBuffer()
            .append("===============================================================================\n")
            .append(content).append("\n");

        try {
            FileOutputStream out = new FileOutputStream(logFile, true);
            out.write(buffer.toString().getBytes());
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one line per category. For example, id 3, name sky, prob 0.5 and satisfied true gives
     * "id: 3, name: sky, prob: 0.500000, satisfied: true ". An empty list yields an empty string,
     * and writeInLog still writes its separator for it.
     */
    private String buildCategoriesLogs(List<Category> categories) {
        StringBuffer buffer = new StringBuffer();
        for (Category c : categories) {
            buffer.append(String.format("id: %d, name: %s, prob: %f, satisfied: %s \n", c.id, c.name, c.prob, c.satisfied ? "true" : "false"));
        }
        return buffer.toString();
    }

    /**
     * Same format as buildCategoriesLogs, but each category goes to LogUtils as its own line
     * without a trailing newline.
     */
    private void printLog(List<Category> categories) {
        for (Category c : categories) {
            LogUtils.d(TAG, String.format("id: %d, name: %s, prob: %f, satisfied: %s ", c.id, c.name, c.prob, c.satisfied ? "true" : "false"));
        }
    }

    /**
     * Clears the flag and publishes false. The SDK is not released here.
     */
    private void setDone() {
        isWorking = false;
        progress.onNext(isWorking);
    }

    /**
     * The flag is set before initCv, and true is published only after init returns.
     */
    private void setStart() {
        isWorking = true;
        cvSdkRepository.initCv();
        progress.onNext(isWorking);
    }
}
