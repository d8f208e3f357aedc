/*
 * Turns one video asset into highlight clips. exec reads the video info, scales the frame size
 * using BitmapUtils.calculateSample with a 1080 bound, and decodes frames at the times given by
 * getFrameTimes. It scores each frame in the SDK and, after the last frame, reads the SDK's
 * summaries. Each summary becomes a clip Asset stored in AssetStore, and the clips' local IDs are
 * emitted. Progress for each frame goes out on the progress subject, and setStart and setDone
 * bracket SDK initialization and release. The frame counter and summaries live in instance fields
 * that carry over between frame callbacks.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvProgress;
import cn.lorriren.cv.domain.people.entity.TaskParams;
import cn.lorriren.cv.domain.people.entity.VideoFrameInfo;
import cn.lorriren.cv.domain.people.entity.VideoSummary;
import cn.lorriren.cv.domain.people.repository.CvSdkRepository;
import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.utils.BitmapUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GetVideoSummary {
    private volatile boolean isWorking = false;

    /**
     * Index of the frame the next callback handles. After the last frame it is set to -1 and then
     * incremented, so the next run starts at 0.
     */
    private int frameIndex = 0;
    /**
     * Filled only when the callback for the last frame runs, and read back after getVideoFrame
     * returns.
     */
    List<VideoSummary> videoSummaries = new ArrayList<>();
    /**
     * A PublishSubject, so a listener receives only the progress events emitted after it
     * subscribes.
     */
    public PublishSubject<CvProgress> progress = PublishSubject.create();


    /**
     * One object is updated and re-emitted for every event, so listeners always receive the same
     * instance.
     */
    private CvProgress cvProgress = new CvProgress();

    private AssetStore assetStore;
    private AssetEntryMgr assetEntryMgr;
    private CvSdkRepository cvSdkRepository;

    @Inject
    public GetVideoSummary(AssetStore assetStore, AssetEntryMgr assetEntryMgr, CvSdkRepository cvSdkRepository) {
        this.assetStore = assetStore;
        this.assetEntryMgr = assetEntryMgr;
        this.cvSdkRepository = cvSdkRepository;
    }

    public Observable<ArrayList<String>> exec(AssetEntry assetEntry) {
        return Observable.just(0)
            .map(i -> assetEntry)
            .doOnSubscribe((disposable -> setStart()))
            .map(asset -> cvSdkRepository.getVideoInfo(asset))
            .map((srcVideoInfo -> {
                // The decode size is the source size divided by this factor. For example, with a
                // scale of 2.0, a 3840×2160 source is decoded at 1920×1080.
                double scale = BitmapUtils.calculateSample(srcVideoInfo.width, srcVideoInfo.height, 1080);
                int width = (int) (srcVideoInfo.width / scale);
                int height = (int) (srcVideoInfo.height / scale);

                int[] frameTimes = cvSdkRepository.getFrameTimes(srcVideoInfo.duration);
                // 解码frame
                cvSdkRepository.getVideoFrame(assetEntry.resourcePath, frameTimes, width, height, (bytes, w, h, time) -> {
                    // The row stride is passed as w * 4, meaning four bytes per pixel; a 1920-wide
                    // frame has 7680 bytes per row.
                    TaskParams taskParams = VideoFrameInfo.create(
                        bytes.array(),
                        w, h, w * 4,
                        BitmapUtils.rotationMapToCvOrient(srcVideoInfo.rotation),
                        time,
                        assetEntry.asset.getDisplayTime(),
                        assetEntry.asset.getLocalId()).convert();
                    // The frame is scored before progress is reported, so the done count includes
                    // this frame.
                    cvSdkRepository.calculateAssetScore(taskParams);

                    // For example, with 10 frame times, the callback for frameIndex 3 reports 4
                    // done out of 10.
                    cvProgress.allAssetCount = frameTimes.length;
                    cvProgress.doneAssetCount = frameIndex + 1;
                    progress.onNext(cvProgress);

                    // next stays false only for the last frame; for every earlier frame it is
                    // true.
                    boolean next = false;
                    // 仅当计算完成所有的 frames 时才能断开
                    if (frameIndex == frameTimes.length - 1) {
                        // The summaries are read only after the last frame has been scored.
                        videoSummaries = cvSdkRepository.getVideoSummary();
                        // Set to -1 so that the increment below brings it back to 0 for the next
                        // run.
                        frameIndex = -1;
                    } else {
                        next = true;
                    }
                    frameIndex++;
                    return next;
                });
                // This holds new summaries only if the callback for the last frame ran; otherwise
                // it still holds the previous run's list.
                return videoSummaries;
            }))
            .map(summaries -> handleVideoSummary(summaries, assetEntry))
            .doOnTerminate(() -> setDone())
            .subscribeOn(EpSchedulers.io());
    }

    /**
     * Emits the starting progress right away, so listeners see the run begin before any frame is
     * done.
     */
    private void setStart() {
        cvSdkRepository.initCv();
        isWorking = true;
        progress.onNext(cvProgress);
    }

    /**
     * Chained with doOnTerminate, so this runs on completion and on error.
     */
    private void setDone() {
        isWorking = false;
        cvSdkRepository.releaseCv();
        // Emits the last progress state, so listeners learn that the run has ended.
        progress.onNext(cvProgress);
    }

    public PublishSubject<CvProgress> getProgress() {
        return progress;
    }

    /**
     * Makes one clip Asset per summary from its start, end, highlight time and score. A
     * CloneNotSupportedException skips only that summary. All clips are inserted in one call, and
     * their local IDs are returned in summary order. An empty summary list inserts an empty list
     * and returns no IDs.
     */
    private ArrayList<String> handleVideoSummary(List<VideoSummary> summaries, AssetEntry assetEntry) {
        if (summaries == null) {
            return null;
        }
        List<Asset> assetList = new ArrayList<>();
        ArrayList<String> assetIds = new ArrayList<>(assetList.size());

        if (summaries.size() > 0) {
            for (VideoSummary summary : summaries) {
                try {
                    Asset subAsset = Asset.createVideoClip(assetEntry.asset,
                        summary.timeStart, summary.timeEnd, summary.timeHighLight, summary.score);
                    assetList.add(subAsset);
                    assetIds.add(subAsset.getLocalId());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        assetStore.insertAssetsIgnoreExist(assetList);
        return assetIds;
    }


}
