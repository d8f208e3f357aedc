// Stand-in for the maker's TTVideoEngine (video player SDK, served by no registry). It decodes and
// renders nothing. It takes its source (local file, direct URL, strategy source, video model, or
// video id with a DataSource whose play-info answer it fetches over OkHttp), moves through the
// player states when asked and tells the registered listeners on the main thread, in a player's
// order: prepare, video info, prepared, playable, video size, render start, playing; paused;
// completion then stopped (or a new loop); seek completion. Playback states: 0 stopped, 1 playing,
// 2 paused, 3 error; load states: 1 playable, 3 error. The position runs on the clock (times the
// speed) while playing, up to the duration where that is known without decoding: from the
// container's metadata of a file or URL, or from the video model.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.View;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.strategy.source.StrategySource;
import com.ss.ttvideoengine.utils.Error;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TTVideoEngine {
    private static final String TAG = "TTVideoEngine";
    private static final int STOPPED = 0, PLAYING = 1, PAUSED = 2, ERROR = 3;
    private static OkHttpClient httpClient;
    private static boolean httpDnsFirst;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final SparseIntArray intOptions = new SparseIntArray();
    private VideoEngineListener listener;
    private VideoInfoListener videoInfoListener;
    private VideoEngineCallback callback;

    private String localUrl, directUrl, videoId;
    private DataSource dataSource;
    private VideoModel videoModel;
    private int apiVersion;
    private String auth;

    private Surface surface;
    private View displayView;
    private int displayMode;
    private boolean mute, looping, cacheControl;
    private float volume = -1;
    private float speed = 1f;
    private Resolution resolution;

    private int state = STOPPED;
    private boolean preparing, prepared, infoHeld, wantPlay, renderStarted, started, released;
    private int generation;
    private int startTime;
    private long durationMs, positionMs, anchorUptime, watchedMs;
    private int videoWidth, videoHeight;
    private final Runnable completion = this::onReachEnd;

    public TTVideoEngine(Context context, int type) {
        this.context = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static void setHTTPDNSFirst(boolean first) {
        httpDnsFirst = first;
    }

    public void setListener(VideoEngineListener listener) {
        this.listener = listener;
    }

    public void setVideoInfoListener(VideoInfoListener listener) {
        this.videoInfoListener = listener;
    }

    public void setVideoEngineCallback(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void setPlayAPIVersion(int version, String auth) {
        this.apiVersion = version;
        this.auth = auth;
    }

    public void setIntOption(int key, int value) {
        intOptions.put(key, value);
    }

    public void setCacheControlEnabled(boolean enabled) {
        cacheControl = enabled;
    }

    // ---- sources: each one replaces the one before ----

    public void setLocalURL(String path) {
        newSource();
        localUrl = path;
    }

    public void setDirectURL(String url) {
        newSource();
        directUrl = url;
    }

    /** The stand-in keeps no cache, so the key is not used. */
    public void setDirectUrlUseDataLoader(String url, String cacheKey) {
        setDirectURL(url);
    }

    public void setStrategySource(StrategySource source) {
        newSource();
        if (source != null) {
            videoId = source.vid();
            List<String> urls = source.urls();
            directUrl = urls.isEmpty() ? null : urls.get(0);
        }
    }

    public void setVideoModel(VideoModel model) {
        newSource();
        videoModel = model;
    }

    public void setVideoID(String vid) {
        newSource();
        videoId = vid;
    }

    /** The data source is kept across sources; setVideoID uses it. */
    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    /** A new source ends the one before: playback stops there, and the next play() prepares again. */
    private void newSource() {
        if (state == PLAYING) {
            holdPosition();
        }
        cancelRun();
        if (state == PLAYING || state == PAUSED) {
            setState(STOPPED);
        }
        localUrl = directUrl = videoId = null;
        videoModel = null;
        preparing = prepared = infoHeld = renderStarted = false;
        durationMs = positionMs = 0;
        videoWidth = videoHeight = 0;
        generation++;
    }

    // ---- output ----

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void setDisplayMode(View view, int mode) {
        this.displayView = view;
        this.displayMode = mode;
    }

    public void setIsMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    /** Until set, the media stream's volume. */
    public float getVolume() {
        if (volume >= 0) {
            return volume;
        }
        AudioManager am = audioManager();
        return am == null ? 1f : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public float getMaxVolume() {
        AudioManager am = audioManager();
        return am == null ? 1f : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private AudioManager audioManager() {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setStartTime(int msec) {
        startTime = msec;
    }

    public void setPlaybackParams(PlaybackParams params) {
        if (params == null || params.getSpeed() <= 0) {
            return;
        }
        positionMs = position();
        anchorUptime = SystemClock.uptimeMillis();
        speed = params.getSpeed();
        scheduleEnd();
    }

    public void configResolution(Resolution resolution) {
        Resolution old = this.resolution;
        this.resolution = resolution;
        VideoInfo info = infoFor(resolution);
        if (old != resolution && info != null && info.mVWidth > 0 && info.mVHeight > 0 && prepared) {
            sizeChanged(info.mVWidth, info.mVHeight);
        }
    }

    public Resolution getCurrentResolution() {
        return resolution;
    }

    /** The resolutions the video model's streams name, lowest first; empty when unknown. */
    public Resolution[] supportedResolutionTypes() {
        List<Resolution> list = new ArrayList<>();
        if (videoModel != null && videoModel.getVideoRef() != null) {
            for (VideoInfo info : videoModel.getVideoRef().mVideoList) {
                Resolution r = info == null ? null : info.getResolution();
                if (r != null && !list.contains(r)) {
                    list.add(r);
                }
            }
        }
        Resolution[] out = list.toArray(new Resolution[0]);
        java.util.Arrays.sort(out);
        return out;
    }

    // ---- state ----

    public int getPlaybackState() {
        return state;
    }

    public boolean isStarted() {
        return started;
    }

    public int getDuration() {
        return (int) durationMs;
    }

    public int getCurrentPlaybackTime() {
        return (int) position();
    }

    public int getWatchedDuration() {
        return (int) (watchedMs + (state == PLAYING ? SystemClock.uptimeMillis() - anchorUptime : 0));
    }

    private long position() {
        long p = positionMs;
        if (state == PLAYING) {
            p += (long) ((SystemClock.uptimeMillis() - anchorUptime) * speed);
        }
        return durationMs > 0 ? Math.min(p, durationMs) : p;
    }

    // ---- commands ----

    public void play() {
        if (released) {
            return;
        }
        wantPlay = true;
        if (!prepared) {
            if (!preparing) {
                prepare();
            }
            return;
        }
        if (state != PLAYING) {
            startPlaying();
        }
    }

    public void pause() {
        wantPlay = false;
        if (state == PLAYING) {
            holdPosition();
            setState(PAUSED);
        }
    }

    public void stop() {
        wantPlay = false;
        int old = state;
        cancelRun();
        if (old == PLAYING) {
            holdPosition();
        }
        preparing = prepared = infoHeld = renderStarted = false;
        positionMs = 0;
        generation++;
        if (old != STOPPED) {
            setState(STOPPED);
        }
    }

    public void seekTo(int msec, SeekCompletionListener seekListener) {
        positionMs = durationMs > 0 ? Math.max(0, Math.min(msec, durationMs)) : Math.max(0, msec);
        anchorUptime = SystemClock.uptimeMillis();
        scheduleEnd();
        if (seekListener != null) {
            main.post(() -> seekListener.onCompletion(prepared));
        }
    }

    public void release() {
        if (state == PLAYING) {
            holdPosition();
        }
        cancelRun();
        generation++;
        released = true;
        state = STOPPED;
        listener = null;
        videoInfoListener = null;
        callback = null;
        surface = null;
    }

    public void releaseAsync() {
        release();
    }

    // ---- the run ----

    /** Runs after the caller's play() has returned, as a player's preparation does. */
    private void prepare() {
        preparing = true;
        final int gen = generation;
        main.post(() -> {
            if (gen == generation && !released) {
                prepareSource(gen);
            }
        });
    }

    private void prepareSource(final int gen) {
        TTVideoEngineLog.d(TAG, "prepare");
        if (listener != null) {
            listener.onPrepare(this);
        }
        if (infoHeld || videoModel != null || (videoId != null && directUrl == null && localUrl == null)) {
            if (videoModel != null || infoHeld) {
                afterInfo(gen);
            } else {
                fetchInfo(gen);
            }
        } else {
            final String source = localUrl != null ? localUrl : directUrl;
            new Thread(() -> {
                long[] meta = readMetadata(source);
                main.post(() -> {
                    if (gen != generation) {
                        return;
                    }
                    if (meta == null) {
                        fail(-1, "cannot open " + source);
                        return;
                    }
                    durationMs = meta[0];
                    videoWidth = (int) meta[1];
                    videoHeight = (int) meta[2];
                    becomePrepared();
                });
            }, TAG).start();
        }
    }

    /** Duration (ms), width and height from the container, or null when the source can't be opened. */
    private long[] readMetadata(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                retriever.setDataSource(source, new HashMap<String, String>());
            } else {
                retriever.setDataSource(source);
            }
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long w = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            long h = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return rotation % 180 == 0 ? new long[]{duration, w, h} : new long[]{duration, h, w};
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Asks the data source for the play-info address and reads the answer into a video model. */
    private void fetchInfo(final int gen) {
        Map<String, String> params = new HashMap<>();
        params.put("video_id", videoId);
        if (auth != null && !auth.isEmpty()) {
            params.put("auth", auth);
        }
        final String url = dataSource == null ? null : dataSource.apiForFetcher(params, apiVersion);
        if (url == null || url.isEmpty()) {
            fail(-2, "no play-info address for video " + videoId);
            return;
        }
        new Thread(() -> {
            VideoModel model = null;
            String problem = null;
            try {
                synchronized (TTVideoEngine.class) {
                    if (httpClient == null) {
                        httpClient = new OkHttpClient();
                    }
                }
                try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        problem = "play-info HTTP " + response.code();
                    } else {
                        VideoRef ref = new VideoRef();
                        ref.extractFields(new JSONObject(response.body().string()));
                        model = new VideoModel();
                        model.setVideoRef(ref);
                    }
                }
            } catch (Exception e) {
                problem = "play-info: " + e;
            }
            final VideoModel fetched = model;
            final String error = problem;
            main.post(() -> {
                if (gen != generation) {
                    return;
                }
                if (fetched == null) {
                    fail(-3, error);
                } else {
                    videoModel = fetched;
                    afterInfo(gen);
                }
            });
        }, TAG).start();
    }

    private void afterInfo(int gen) {
        VideoRef ref = videoModel == null ? null : videoModel.getVideoRef();
        if (!infoHeld) {
            if (ref != null) {
                durationMs = (long) (ref.mVideoDuration * 1000);
            }
            if (videoInfoListener != null && videoModel != null && videoInfoListener.onFetchedVideoInfo(videoModel)) {
                // The app holds playback (e.g. to ask before mobile data); the next play() goes on.
                infoHeld = true;
                preparing = false;
                return;
            }
        }
        if (gen != generation || released) {
            return;
        }
        VideoInfo info = infoFor(resolution);
        if (info == null && ref != null && !ref.mVideoList.isEmpty()) {
            info = ref.mVideoList.get(0);
        }
        if (info != null) {
            videoWidth = info.mVWidth;
            videoHeight = info.mVHeight;
        }
        becomePrepared();
    }

    private VideoInfo infoFor(Resolution r) {
        if (r == null || videoModel == null || videoModel.getVideoRef() == null) {
            return null;
        }
        for (VideoInfo info : videoModel.getVideoRef().mVideoList) {
            if (info != null && info.getResolution() == r) {
                return info;
            }
        }
        return null;
    }

    private void becomePrepared() {
        preparing = false;
        prepared = true;
        positionMs = startTime > 0 ? (durationMs > 0 ? Math.min(startTime, durationMs) : startTime) : 0;
        TTVideoEngineLog.d(TAG, "prepared, duration " + durationMs);
        if (listener != null) {
            listener.onPrepared(this);
            listener.onLoadStateChanged(this, 1);
        }
        if (videoWidth > 0 && videoHeight > 0) {
            sizeChanged(videoWidth, videoHeight);
        }
        if (wantPlay && state != PLAYING) {
            startPlaying();
        }
    }

    private void sizeChanged(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (listener != null) {
            listener.onVideoSizeChanged(this, width, height);
        }
    }

    private void startPlaying() {
        started = true;
        if (durationMs > 0 && positionMs >= durationMs) {
            positionMs = 0;
        }
        anchorUptime = SystemClock.uptimeMillis();
        if (!renderStarted) {
            renderStarted = true;
            if (listener != null) {
                listener.onRenderStart(this);
            }
        }
        setState(PLAYING);
        scheduleEnd();
    }

    private void scheduleEnd() {
        main.removeCallbacks(completion);
        if (state == PLAYING && durationMs > 0) {
            long left = (long) Math.ceil((durationMs - position()) / speed);
            main.postDelayed(completion, Math.max(0, left));
        }
    }

    private void onReachEnd() {
        if (state != PLAYING) {
            return;
        }
        holdPosition();
        positionMs = durationMs;
        if (looping) {
            positionMs = 0;
            anchorUptime = SystemClock.uptimeMillis();
            notifyCompletion();
            scheduleEnd();
            return;
        }
        state = STOPPED;
        wantPlay = false;
        notifyCompletion();
        if (state == STOPPED && listener != null) {
            listener.onPlaybackStateChanged(this, STOPPED);
        }
    }

    private void notifyCompletion() {
        if (listener != null) {
            listener.onCompletion(this);
        }
        if (callback != null) {
            callback.onCompletion(this);
        }
    }

    private void holdPosition() {
        long now = SystemClock.uptimeMillis();
        positionMs = position();
        watchedMs += now - anchorUptime;
        anchorUptime = now;
        main.removeCallbacks(completion);
    }

    private void setState(int newState) {
        state = newState;
        TTVideoEngineLog.d(TAG, "playback state " + newState);
        if (listener != null) {
            listener.onPlaybackStateChanged(this, newState);
        }
    }

    private void fail(int code, String description) {
        preparing = false;
        wantPlay = false;
        state = ERROR;
        TTVideoEngineLog.d(TAG, "error " + code + " " + description);
        if (listener != null) {
            listener.onLoadStateChanged(this, 3);
            listener.onError(new Error(code, description));
        }
    }

    private void cancelRun() {
        main.removeCallbacks(completion);
    }
}
