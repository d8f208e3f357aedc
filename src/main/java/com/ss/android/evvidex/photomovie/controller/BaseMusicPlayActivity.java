/*
 * Base activity that drives the shared MediaPlayerController for one music track and forwards
 * state changes to two optional listeners. playStart records the model and URL and asks the
 * controller to play; audio actually starts in the prepared callback, and only if the activity is
 * still active. playPause, playContinue and playStop touch the controller only when a URL is set,
 * but they notify the play listener in every case. The lifecycle hooks pause on onPause, continue
 * on onResume only when onPause interrupted live audio, and stop and release on onDestroy.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.base.BaseActivity;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.music.MediaPlayerController;

/**
 *  注意：播放器同一时间只允许有一个控制器在控制播放
 *  1.每个Activity使用播放器都继承BaseMusicPlayActivity
 *  2.当需要播放、暂停、恢复、停止音频的时候
 *       调用playStart、playPause、playContinue、playStop
 */
public abstract class BaseMusicPlayActivity extends BaseActivity {
    /**
     * Why playback last paused: -1 before any lifecycle pause, 0 when onPause interrupted playing
     * audio (onResume continues it), 1 for a user pause (onResume leaves it paused).
     */
    public static final int PAUSE_NOT_INITED = -1;
    public static final int PAUSE_BY_ACTIVITY = 0;
    public static final int PAUSE_BY_USER = 1;
    protected int mPauseStatus = PAUSE_NOT_INITED;

    private IUpdateProgressListener updateProgressListener;
    private IMusicPlayListener iMusicAlbumPlay;

    protected MusicModel mMusicModel = null;
    private String mMusicUrl;

    public void setUpdateProgressListener(IUpdateProgressListener updateProgressListener) {
        this.updateProgressListener = updateProgressListener;
    }

    public void setIMusicAlbumPlay(IMusicPlayListener iMusicAlbumPlay) {
        this.iMusicAlbumPlay = iMusicAlbumPlay;
    }

    public void playStart(MusicModel musicModel) {
        // When rejected, mMusicModel and mMusicUrl keep their earlier values.
        if (isFinishing() || !isActive || musicModel == null || TextUtils.isEmpty(musicModel.musicUrl)) {
            return;
        }
        mMusicModel = musicModel;
        mMusicUrl = musicModel.musicUrl;
        playStartInner(mMusicUrl);
    }

    public void playMute(Boolean isMute) {
        MediaPlayerController.Companion.getInstance().setMute(isMute);
    }

    private void playStartInner(@NonNull String musicUrl) {
        if (updateProgressListener != null) {
            // The progress bar is refreshed before audio is requested, so it reflects the current
            // slide right away.
            updateProgressListener.updateProgress();
        }

        // The URL is passed both as the first, tag argument and as the source.
        MediaPlayerController.Companion.getInstance().play(musicUrl,
                musicUrl,
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Preparation is asynchronous; if the activity became inactive meanwhile,
                        // the player is left unstarted and the listener is not told.
                        if (isActive) {
                            if (BaseMusicPlayActivity.this.iMusicAlbumPlay != null) {
                                // isNewPlay true makes the display base start its timer as a new
                                // play and open a timing interval.
                                BaseMusicPlayActivity.this.iMusicAlbumPlay.startOrResume(false,true);
                            }
                            mp.start();
                        }
                }},
                null);
    }

    protected void playContinue() {
        // The controller is only touched once a track was started, but the listener below is still
        // notified, so the slideshow resumes even without audio.
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().playContinue();
        }
        if (iMusicAlbumPlay != null) {
            iMusicAlbumPlay.startOrResume(false,false);
        }
        if (updateProgressListener != null) {
            updateProgressListener.updateProgress();
        }
    }

    protected void playPause() {
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().pause();
        }
        if (iMusicAlbumPlay != null) {
            iMusicAlbumPlay.stopOrPause(false,false);
        }
    }

    public void playStop() {
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().stop();
        }
        // Cleared after stopping so later pause, continue and lifecycle hooks skip the controller.
        mMusicModel = null;
        mMusicUrl = null;
        if (iMusicAlbumPlay != null) {
            // isNewPlay true makes the display base call timeStop(false) and close the timing
            // interval.
            iMusicAlbumPlay.stopOrPause(false,true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playStop clears mMusicUrl, so this check must come before it, and the release happens
        // only when a track was set.
        if(!TextUtils.isEmpty(mMusicUrl)){
            playStop();
            MediaPlayerController.Companion.getInstance().release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(mMusicUrl)){
            // Checked before pausing so a track the user already paused is not marked for
            // automatic resume.
            if (MediaPlayerController.Companion.getInstance().isPlaying()) {
                mPauseStatus = PAUSE_BY_ACTIVITY;
            }
            playPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(mMusicUrl)){
            if (mPauseStatus == PAUSE_BY_ACTIVITY) {
                playContinue();
            }
        }
    }

    public interface IUpdateProgressListener {
        void updateProgress();
    }
    public interface IMusicPlayListener {
        void startOrResume(boolean fromPager,boolean isNewPlay);
        void stopOrPause(boolean fromPager,boolean isNewPlay);
    }
}
