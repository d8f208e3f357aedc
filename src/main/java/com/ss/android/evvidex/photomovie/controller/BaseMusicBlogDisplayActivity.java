/*
 * Ties a MusicAlbumPlayerView slideshow to the music callbacks of BaseMusicPlayActivity, keeping
 * keep-screen-on, the slideshow timer, a progress bar and play statistics in step with the audio.
 * onCreate registers this class as both the play listener and the progress listener, looks up the
 * views and only then calls the subclass initView. Dragging the background pager pauses; returning
 * to idle resumes when shouldStart allows it and the activity is active. Each stop adds the time
 * since the last start to playTime, and the player view's count callback overwrites playCount.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.photomovie.view.MusicAlbumPlayerView;
import com.ss.android.evvidex.util.WeakHandler;

import platform.android.extension.ActivityKt;
import platform.android.util.ImmersedStatusBarHelper;
import platform.http.PageLifecycle;

public abstract class BaseMusicBlogDisplayActivity<T> extends BaseMusicPlayActivity implements BaseMusicPlayActivity.IMusicPlayListener,BaseMusicPlayActivity.IUpdateProgressListener, WeakHandler.IHandler{
    protected int playCount = 1;//播放次数统计
    protected long playTime = 0L;//播放时长统计(ms)
    /**
     * Wall-clock time of the latest startOrResume; 0 means no timing interval is open, so
     * stopOrPause adds nothing.
     */
    protected long starTime = 0L;
    protected ProgressBar mProgressBar;
    protected View mCoverBlankView;
    protected MusicAlbumPlayerView mMusicAlbumPlayerView;
    protected WeakHandler mHandler = new WeakHandler(this);
    protected abstract void initView();
    protected abstract boolean enableTouch();
    protected abstract boolean shouldStart();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any playStart can run, so the prepared callback and progress refreshes
        // reach this class.
        setIMusicAlbumPlay(this);
        setUpdateProgressListener(this);
        mMusicAlbumPlayerView = (MusicAlbumPlayerView) findViewById(R.id.music_album_player_view);
        mMusicAlbumPlayerView.addOnBgPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Refreshes the bar on every scroll tick, so it follows the slide as the user
                // swipes.
                updateProgress();
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (ViewPager.SCROLL_STATE_DRAGGING == arg0) {
                    // fromPager is true here, so a subclass can leave its play button alone for
                    // drag-driven pauses.
                    stopOrPause(true,false);
                } else if (ViewPager.SCROLL_STATE_IDLE == arg0) {
                    if (shouldStart() && isActive) {
                        startOrResume(true,false);
                    }
                }
            }
        });
        mMusicAlbumPlayerView.setOnPlayListener(new MusicAlbumPlayerView.OnPlayListener() {
            @Override
            public void onShowFrame(@Nullable PageLifecycle animel, int index, int startFrame, int endFrame) {

            }

            @Override
            public void onShowBgPic(int index, int bgPicCount) {

            }

            @Override
            public void onPageLifecycleDeActive(@Nullable PageLifecycle animel) {

            }

            @Override
            public void onPlayCountChanged(int count) {
                playCount = count;
            }
        });
        mCoverBlankView = findViewById(R.id.coverViewPagerBlankView);
        mProgressBar = (ProgressBar) findViewById(R.id.image_progressbar);
        // Runs last so subclasses find mMusicAlbumPlayerView, mCoverBlankView and mProgressBar
        // already assigned.
        initView();
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isActive) {
            return;
        }
    }

    @Override
    public void stopOrPause(boolean fromPager,boolean isNewPlay) {
        mMusicAlbumPlayerView.setKeepScreenOn(false);
        // A pause (isNewPlay false) passes true to timeStop; a stop ahead of a new play passes
        // false.
        mMusicAlbumPlayerView.timeStop(!isNewPlay);
        // Closes only an open interval: a start at 10000 ms and a stop at 13500 ms add 3500 to
        // playTime and reset starTime, so a second stop adds nothing.
        if (starTime > 0){
            playTime += System.currentTimeMillis()-starTime;
            starTime = 0;
        }
    }

    @Override
    public void startOrResume(boolean fromPager,boolean isNewPlay) {
        mMusicAlbumPlayerView.setKeepScreenOn(true);
        mMusicAlbumPlayerView.timeStart(isNewPlay);
        // A second start without a stop in between overwrites starTime, so only the latest open
        // interval is counted.
        starTime = System.currentTimeMillis();
    }

    @Override
    public void updateProgress() {
        // One-based share of slides reached: index 2 of 5 gives (2+1)*100/5 = 60, and the last
        // slide gives 100. The guard avoids dividing by zero when there are no backgrounds.
        if (mMusicAlbumPlayerView.getBgCount() > 0) {
            mProgressBar.setProgress((mMusicAlbumPlayerView.getCurrentAnimIndex() + 1) * 100 / mMusicAlbumPlayerView.getBgCount());
        } else {
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void setStatusBar() {
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null);
        // On API 23 and above the status bar color is also set to transparent and a translucent
        // view is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityKt.fillStatusBarColor(this, R.color.transparent, false, 1.0F);
            ImmersedStatusBarHelper.addTranslucentView(this, 0, 0xFF, 0xFF, 0xFF);
        }
    }
}
