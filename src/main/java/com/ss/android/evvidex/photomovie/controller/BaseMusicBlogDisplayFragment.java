/*
 * Fragment counterpart of the display base: it ties a MusicAlbumPlayerView slideshow and progress
 * bar to the callbacks of BaseMusicPlayFragment. Listeners are registered in onCreate, but the
 * views are only found in onCreateView, so the player view can still be null when a callback
 * arrives; start and stop check for that. Dragging the pager pauses the slideshow, and idle
 * resumes it when shouldStart allows and the fragment is active. Unlike the activity version it
 * keeps no play-time statistics, and it holds a selected music model that starts as the no-music
 * model.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.photomovie.view.MusicAlbumPlayerView;
import com.ss.android.evvidex.util.WeakHandler;

public abstract class BaseMusicBlogDisplayFragment<T> extends BaseMusicPlayFragment implements BaseMusicPlayFragment.IMusicPlayListener,BaseMusicPlayFragment.IUpdateProgressListener, WeakHandler.IHandler{
    protected ProgressBar mProgressBar;
    protected View mCoverBlankView;

    public MusicAlbumPlayerView mMusicAlbumPlayerView;

    protected WeakHandler mHandler = new WeakHandler(this);
    public final MusicModel mNoMusicModel = MusicModel.makeNoMusicModel();
    /**
     * Starts as the same instance as mNoMusicModel, so it is non-null until a caller assigns
     * something else.
     */
    public MusicModel mSelectMusicModel = mNoMusicModel;
    protected abstract boolean shouldStart();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before onCreateView, so a play can report back as soon as the view
        // exists.
        setIMusicAlbumPlay(this);
        setUpdateProgressListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain the player view, the cover view and the progress bar
        // ids used below.
        View view = super.onCreateView(inflater,container,savedInstanceState);
        mMusicAlbumPlayerView = (MusicAlbumPlayerView) view.findViewById(R.id.music_album_player_view);
        mCoverBlankView = view.findViewById(R.id.coverViewPagerBlankView);
        mMusicAlbumPlayerView.addOnBgPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                updateProgress();
            }

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                if (ViewPager.SCROLL_STATE_DRAGGING == arg0) {
                    stopOrPause();
                } else if (ViewPager.SCROLL_STATE_IDLE == arg0) {
                    if (shouldStart() && isActive()) {
                        // Passing false resumes the existing slideshow timer instead of starting a
                        // new play.
                        startOrResume(false);
                    }
                }
            }
        });
        mProgressBar = (ProgressBar) view.findViewById(R.id.image_progressbar);
        return view;
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isActive()) {
            return;
        }
    }

    @Override
    public void stopOrPause() {
        // The view is assigned only in onCreateView, so calls made before that do nothing.
        if (mMusicAlbumPlayerView!=null){
            mMusicAlbumPlayerView.setKeepScreenOn(false);
            // Always passes true, the same value the activity version uses for a pause.
            mMusicAlbumPlayerView.timeStop(true);
        }

    }

    @Override
    public void startOrResume(boolean isNewPlay) {
        if (mMusicAlbumPlayerView!=null){
            mMusicAlbumPlayerView.setKeepScreenOn(true);
            mMusicAlbumPlayerView.timeStart(isNewPlay);
        }

    }

    @Override
    public void updateProgress() {
        // Uses the same (index+1)*100/count formula as the activity version, but has no null
        // check, so it relies on onCreateView having run.
        if (mMusicAlbumPlayerView.getBgCount() > 0) {
            mProgressBar.setProgress((mMusicAlbumPlayerView.getCurrentAnimIndex() + 1) * 100 / mMusicAlbumPlayerView.getBgCount());
        } else {
            mProgressBar.setProgress(0);
        }
    }
}
