/*
 * Screen that plays a post's photo slideshow together with its music. onCreate reads a PostCard
 * from the intent, has FilmAnimViewModel derive the background list, fills the player view and
 * starts the music. Tapping the pager or the cover view toggles pause and continue, and the play
 * icon is visible only while paused by a non-pager call. On destroy it logs the accumulated play
 * time and play count for the post's music.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.music.MediaPlayerController;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.photomovie.model.FilmAnimViewModel;
import com.ss.android.evvidex.util.WeakHandler;

import platform.android.extension.ViewKt;
import platform.http.responsehandler.HttpToastUtils;
import platform.util.action.Action0;

import rx.functions.Action1;

@PageName("user_page_film")
public class MusicBlogDisplayActivity extends BaseMusicBlogDisplayActivity<ImageEntity> implements WeakHandler.IHandler{
    /**
     * Intent extra key under which callers pass the Serializable PostCard.
     */
    public static final String KEY_POST_CARD = "post_card";
    private ImageView mPlayImageView;

    private PostCard mPostCard = null;

    private FilmAnimViewModel mFilmAnimViewModel = new FilmAnimViewModel();

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate has already run initView, so the click handlers exist before the
        // intent data is read.
        super.onCreate(savedInstanceState);

        mPostCard = (PostCard) getIntent().getSerializableExtra(KEY_POST_CARD);
        // Needs a post, a non-empty image list and a music model; otherwise it shows a toast and
        // returns without building the view or starting music, and the activity stays open.
        if (mPostCard == null || mPostCard.getImages() == null || mPostCard.getImages().size() == 0 || mPostCard.musicModel == null) {
            HttpToastUtils.show("数据不全");
            return;
        }

        mFilmAnimViewModel.setPost(mPostCard);
        // setPost must come first because the background list is resolved from the stored post.
        mFilmAnimViewModel.resolveBgListFromPost();
        mMusicAlbumPlayerView.updateView(this, mPostCard.musicModel, mPostCard, mFilmAnimViewModel.getBgList(), null, 0);
        playStart(mPostCard.musicModel);
    }

    protected void initView() {
        mPlayImageView = (ImageView) findViewById(R.id.imageview_play);
        if (enableTouch()) {
            mMusicAlbumPlayerView.getMBgAdapter().setClickAction(new Action0() {
                @Override
                public void action() {
                    onViewPagerClicked();
                }
            });

            ViewKt.noDoubleClick(mCoverBlankView, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onViewPagerClicked();
                }
            });
        }
    }

    private void onViewPagerClicked() {
        // A tap while playing marks PAUSE_BY_USER so onResume will not continue; a tap while
        // paused sets PAUSE_BY_ACTIVITY, clearing that mark.
        if (MediaPlayerController.Companion.getInstance().isPlaying()) {
            mPauseStatus = PAUSE_BY_USER;
            playPause();
        } else {
            mPauseStatus = PAUSE_BY_ACTIVITY;
            playContinue();
        }
    }

    @Override
    public void playStart(MusicModel musicModel) {
        // The super call can return early without playing, but playInit and the cover visibility
        // below still run.
        super.playStart(musicModel);
        mMusicAlbumPlayerView.playInit(false);
        // musicModel is dereferenced here, so callers must pass a non-null model. The cover view,
        // which also takes taps, is shown only for time music.
        if (musicModel.isTimeMusic()) {
            mCoverBlankView.setVisibility(View.VISIBLE);
        } else {
            mCoverBlankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startOrResume(boolean fromPager,boolean isNewPlay) {
        super.startOrResume(fromPager,isNewPlay);
        // Only non-pager calls change the icon; pager drag and idle leave it as it is.
        if (!fromPager){
            setPlayImageViewState(true);
        }
    }

    @Override
    public void stopOrPause(boolean fromPager,boolean isNewPlay) {
        super.stopOrPause(fromPager,isNewPlay);
        if (!fromPager){
            setPlayImageViewState(false);
        }
    }

    private void setPlayImageViewState(boolean isPlay) {
        if (isPlay) {
            mPlayImageView.setVisibility(View.GONE);
        } else {
            // Skips showing the icon while finishing, for example when onDestroy stops playback.
            if (isFinishing()) {
                return;
            }
            mPlayImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // The base onDestroy stops music, which runs stopOrPause and closes any open timing
        // interval, so playTime includes the last segment before it is logged.
        super.onDestroy();
        if (mPostCard != null && mPostCard.musicModel != null) {
            LogFacade.clickMusicAlbumPlay(mPostCard, playTime, playCount,
                    String.valueOf(mPostCard.musicModel.musicId), getPageName());
        }
    }

    @Override
    protected boolean enableTouch() {
        // Enables the tap-to-toggle handlers set up in initView.
        return true;
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_music_blog_display;
    }

    @Override
    public void firstLoad() {

    }

    @Override
    protected boolean shouldStart() {
        // Lets the pager always resume playback when scrolling goes idle, provided the activity is
        // active.
        return true;
    }
}
