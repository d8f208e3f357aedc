/*
 * Fragment base that drives the shared MediaPlayerController for one track and forwards state to
 * two optional listeners. It differs from the activity base in several ways: each play request
 * carries a tag built from the URL and the class name, mPlayPaused tracks the last explicit pause,
 * and audio starts before the listener hears of the new play. onDestroyView stops and releases the
 * controller only when the controller's current tag still equals this fragment's tag, so a
 * fragment whose view goes away does not tear down audio another controller has since started.
 * needResumeToPlayContinue lets subclasses turn off automatic resume.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.music.MediaPlayerController;

/**
 *  注意：播放器同一时间只允许有一个控制器在控制播放
 *  1.每个Fragment使用播放器都继承BaseMusicPlayFragment
 *  2.当需要播放、暂停、恢复、停止音频的时候
 *       调用playStart、playPause、playContinue、playStop
 */
public abstract class BaseMusicPlayFragment extends BaseFragment {

    /**
     * onResume后是否播放音乐
     *
     * @return true: 播放，false: 不播放
     */
    public boolean needResumeToPlayContinue() {
        // Subclasses override this to return false so onResume never continues playback.
        return true;
    }

    public static final int PAUSE_NOT_INITED = -1;
    public static final int PAUSE_BY_ACTIVITY = 0;
    public static final int PAUSE_BY_USER = 1;
    protected int mPauseStatus = PAUSE_NOT_INITED;

    private IUpdateProgressListener updateProgressListener;
    private IMusicPlayListener iMusicAlbumPlay;

    private String mMusicUrl;//音频地址
    /**
     * True only after playPause; playContinue, playStop and a started prepared player set it back
     * to false.
     */
    public boolean mPlayPaused = false;

    public void setUpdateProgressListener(IUpdateProgressListener updateProgressListener) {
        this.updateProgressListener = updateProgressListener;
    }

    public void setIMusicAlbumPlay(IMusicPlayListener iMusicAlbumPlay) {
        this.iMusicAlbumPlay = iMusicAlbumPlay;
    }

    public void playStart(MusicModel musicModel) {
        // Unlike the activity base there is no active check here; the prepared callback checks
        // isActive instead.
        if (musicModel == null || TextUtils.isEmpty(musicModel.musicUrl)) {
            return;
        } else {
            mMusicUrl = musicModel.musicUrl;
            playStartInner(mMusicUrl);
        }
    }

    private void playStartInner(@NonNull String musicUrl) {
        if (updateProgressListener != null) {
            updateProgressListener.updateProgress();
        }
        // With mMusicUrl "x" in class "F" the tag is "xF"; onDestroyView compares this tag to
        // decide ownership.
        MediaPlayerController.Companion.getInstance().play(
                buildPlayTag(),
                musicUrl,
                new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // If the fragment became inactive before preparation finished, the player
                        // stays unstarted and mPlayPaused keeps its value.
                        if (isActive()) {
                            mp.start();
                            mPlayPaused = false;
                            if (BaseMusicPlayFragment.this.iMusicAlbumPlay != null) {
                                // true marks a new play, so the display base starts its slideshow
                                // timer afresh.
                                BaseMusicPlayFragment.this.iMusicAlbumPlay.startOrResume(true);
                            }
                        }
                }},
                null);
    }

    public void playContinue() {
        mPlayPaused = false;
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().playContinue();
        }
        if (iMusicAlbumPlay != null) {
            iMusicAlbumPlay.startOrResume(false);
        }
        if (updateProgressListener != null) {
            updateProgressListener.updateProgress();
        }
    }

    public void playPause() {
        // Set before the URL check, so it records the pause request even when no track was
        // started.
        mPlayPaused = true;
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().pause();
        }
        if (iMusicAlbumPlay != null) {
            iMusicAlbumPlay.stopOrPause();
        }
    }

    public void playStop() {
        mPlayPaused = false;
        if(!TextUtils.isEmpty(mMusicUrl)){
            MediaPlayerController.Companion.getInstance().stop();
        }
        // Cleared so the lifecycle hooks skip the controller afterwards.
        mMusicUrl = null;
        if (iMusicAlbumPlay != null) {
            iMusicAlbumPlay.stopOrPause();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(mMusicUrl)){
            if (MediaPlayerController.Companion.getInstance().isPlaying()) {
                mPauseStatus = PAUSE_BY_ACTIVITY;
            }
            playPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subclass veto comes first, then a track must be set and the last pause must have
        // come from onPause.
        if (needResumeToPlayContinue()) {
            if(!TextUtils.isEmpty(mMusicUrl)){
                if (mPauseStatus == PAUSE_BY_ACTIVITY) {
                    playContinue();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!TextUtils.isEmpty(mMusicUrl)) {
            // Stops only when the controller still holds this fragment's tag, so audio started by
            // another controller keeps playing.
            if (TextUtils.equals(buildPlayTag(), currentPlayTag())) {
                // playStop clears mMusicUrl before the release call, so the tag check runs at most
                // once per track.
                playStop();
                MediaPlayerController.Companion.getInstance().release();
            }
        }
    }

    public interface IUpdateProgressListener {
        void updateProgress();
    }
    public interface IMusicPlayListener {
        void startOrResume(boolean isNewPlay);
        void stopOrPause();
    }

    protected String buildPlayTag(){
        // Reads mMusicUrl, so the tag changes with the track; when mMusicUrl is null, Java string
        // concatenation yields "null" followed by the class name.
        return mMusicUrl+getClass().getSimpleName();
    }

    protected String currentPlayTag(){
        return MediaPlayerController.Companion.getInstance().getMTag();
    }
}
