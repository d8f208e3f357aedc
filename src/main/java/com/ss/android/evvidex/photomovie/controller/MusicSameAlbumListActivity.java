/*
 * Shows one piece of music with a grid of posts that use it, and plays the track with a rotating
 * cover while it plays. initData reads the music model or id and the beat-video flag from the
 * intent, then getMusicAlbums loads pages, picking one of two endpoints by that flag. The first
 * response may also supply the music model and the event banner. mPager, mAdapter and mMusicModel
 * are shared by loading, item clicks and the detail-page round trip. That round trip stores the
 * list in SpipeData keyed by music id and restores it in onActivityResult. Play state flows
 * through playAction into the base class, which calls startOrResume or stopOrPause back.
 */
package com.ss.android.evvidex.photomovie.controller;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.application.EvviDexMethod;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.applog.FilmLogHelper;
import com.ss.android.evvidex.common.applog.PublishLogHelper;
import com.ss.android.evvidex.common.base.SwipeBackLayout;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.base.recycler.LoadMoreStatus;
import com.ss.android.evvidex.common.base.recycler.LoadMoreView;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.model.bean.Event;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.music.MediaPlayerController;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.view.GridDividerItemDecoration;
import com.ss.android.evvidex.common.view.HeaderScrollHelper;
import com.ss.android.evvidex.common.view.HeaderViewPager;
import com.ss.android.evvidex.common.view.explore.HeaderUtils;
import com.ss.android.evvidex.detail.controller.EventPageActivity;
import com.ss.android.evvidex.detail.controller.IHasContentId;
import com.ss.android.evvidex.detail.view.EventDetailTitlebarView;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem;
import com.ss.android.evvidex.photomovie.model.BeatVideoMusicAlbumListResult;
import com.ss.android.evvidex.photomovie.model.MusicAlbumGridListAdapter;
import com.ss.android.evvidex.photomovie.model.MusicAlbumListPram;
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel;
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.android.util.UiUtils;
import platform.http.PageLifecycle;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.util.action.Action0;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import widget.RoundedImageView;

@PageName("page_film_bgm")
public class MusicSameAlbumListActivity extends BaseMusicPlayActivity implements IHasContentId, BaseMusicPlayActivity.IMusicPlayListener {

    /**
     * Request code used only for the detail activity started from an item click; onActivityResult
     * restores the list only for this code.
     */
    private final int REQUEST_CODE = 1001;

    private TextView mMusicTitleTv;
    private TextView mMusicAuthorTv;
    private ImageView mMusicPlayIv;
    private RoundedImageView mFrontPicImageView;
    private TextView mMusicUserCountTv;
    private RecyclerView mMusicAlbumRecyclerView;
    private MusicAlbumGridListAdapter mAdapter;
    private TextView mPhotoFilmEventTv;
    private RelativeLayout mMusicHeaderRl;
    /**
     * Window coordinates of the recycler view, filled once in the global-layout callback; index 1
     * is the top edge used to size the loading view.
     */
    private int[] mHeaderNameLoc = new int[2];
    private LoadMoreView loadMoreView;
    private boolean mIsAutoRun = false;
    private HeaderViewPager mHeaderViewPager;
    /**
     * Paging cursor for load-more calls. A refresh sends a fresh Pager but then resets this one,
     * and a return from the detail page replaces it with the detail page's pager.
     */
    private Pager mPager = new Pager();
    /**
     * Set from the intent, or filled lazily from the first response that carries one; many actions
     * quietly do nothing while it is null.
     */
    @Nullable
    private MusicModel mMusicModel;
    /**
     * Fallback id from the intent, read only when no model was passed; getMusicAlbums and
     * getPageId prefer the model's id when both exist.
     */
    @Nullable
    private String mMusicId;
    /**
     * Always set to a non-null value by initData (defaulting to false), so the unboxing in the
     * click handler and loader is done only after initData runs.
     */
    @Nullable
    private Boolean isNewBeatVideo;

    public static final String KEY_MUSIC_MODEL = "music_model";
    public static final String KEY_MUSIC_ID = "music_id";
    public static final String KEY_IS_NEW_BEATVIDEO = "is_new_beat_video";
    private EventDetailTitlebarView mTitleBarView;
    /**
     * Event from the latest response; null hides the event banner and makes its click do nothing.
     */
    @Nullable
    private Event mEvent;
    View load_state_view;

    /**
     * Builds an intent that carries only the music id. No beat-video flag is put, so initData
     * reads false and the post-list endpoint is used.
     */
    public static Intent makeIntent(PageRefer referer, String musicId) {

        Intent intent = new Intent(referer.getActivityContext(), MusicSameAlbumListActivity.class);
        Bundle bundle = PageReferKt.newBundle(referer);
        bundle.putString(KEY_MUSIC_ID, musicId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds an intent from the application context with a plain referer string, so the caller
     * needs no PageRefer or activity context.
     */
    public static Intent makeIntent(String refer, String musicId, Boolean isNewBeatVideo) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putString("referer", refer);
        extras.putString(KEY_MUSIC_ID, musicId);
        extras.putBoolean(KEY_IS_NEW_BEATVIDEO,isNewBeatVideo);
        intent.putExtras(extras);
        intent.setClass(EvviDexApplication.instance().getApplicationContext(), MusicSameAlbumListActivity.class);
        return intent;
    }

    /**
     * Passes the whole model as a Serializable, so the header can be filled at once, before any
     * network response arrives.
     */
    public static Intent makeIntent(PageRefer referer, MusicModel musicModel, Boolean isNewBeatVideo) {
        Intent intent = new Intent(referer.getActivityContext(), MusicSameAlbumListActivity.class);
        Bundle bundle = PageReferKt.newBundle(referer);
        bundle.putSerializable(KEY_MUSIC_MODEL, musicModel);
        bundle.putBoolean(KEY_IS_NEW_BEATVIDEO,isNewBeatVideo);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The swipe-back layout is inflated and attached before super.onCreate. The repeat check then
     * runs against this activity with the app's maximum repeat count.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this);
        SwipeBackLayout swipeBackLayout = (SwipeBackLayout) inflater.inflate(R.layout.base_swipe_layout, null);
        swipeBackLayout.attachToActivity(this);
        super.onCreate(savedInstanceState);
        EvviDexMethod.clearRepeatActivityIfExceedMaxNum(EvviDexMethod.getMaxRepeatNum(), this);
    }

    /**
     * Binds views and wires the grid, load-more, header scrolling, title bar and play controls.
     * initData must come last because it fills these views and starts the first load.
     */
    @Override
    public void initializeView(@Nullable Bundle savedInstanceState) {
        super.initializeView(savedInstanceState);
        setIMusicAlbumPlay(this);
        mFrontPicImageView = (RoundedImageView) findViewById(R.id.music_front_image_view);
        mMusicPlayIv = (ImageView) findViewById(R.id.musicPlayIv);
        mMusicTitleTv = (TextView) findViewById(R.id.music_name_textview);
        mMusicAuthorTv = (TextView) findViewById(R.id.music_author_textview);
        mMusicUserCountTv = (TextView) findViewById(R.id.music_use_count_textview);
        mMusicAlbumRecyclerView = (RecyclerView) findViewById(R.id.musicAlbumRecyclerView);
        mPhotoFilmEventTv = (TextView) findViewById(R.id.photo_film_event_textview);
        ViewKt.noDoubleClick(mPhotoFilmEventTv, photoFilmEventClickAction);

        // Three columns in both the adapter and the layout manager so rows and span counts agree;
        // dividers are 1 dp wide and high.
        mAdapter = new MusicAlbumGridListAdapter(this, this, 3);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mMusicAlbumRecyclerView.setLayoutManager(gridLayoutManager);
        mMusicAlbumRecyclerView.setItemViewCacheSize(0);
        mMusicAlbumRecyclerView.setAdapter(mAdapter);
        int px = HeaderUtils.dp2px(EvviDexApplication.instance(), 1.0F);
        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(
                px, px,
                getResources().getColor(R.color.sezhi_1));
        mMusicAlbumRecyclerView.addItemDecoration(gridDividerItemDecoration);
        // Item click opens one of two screens depending on isNewBeatVideo, and does nothing until
        // a music model is known.
        mAdapter.itemClickAction = new platform.util.action.Action1<BaseViewHolder<MultiplePostStaggeredItem>>() {
            @Override
            public void action(@NotNull BaseViewHolder<MultiplePostStaggeredItem> baseViewHolder) {
                if (mMusicModel == null) {
                    return;
                }
                String musicId = String.valueOf(mMusicModel.musicId);
                // Beat-video path: collects every item's video card and opens the flow screen at
                // the tapped position. Playback is paused first, with mPauseStatus set to 1 so it
                // is not auto-resumed.
                if (isNewBeatVideo) {
                    if (!mAdapter.getItems().isEmpty()) {
                        ArrayList videoCards = new ArrayList<>();
                        for (int i = 0; i<mAdapter.getItems().size(); i++){
                            videoCards.add(mAdapter.getItems().get(i).getVideoCard());
                        }
                        if (MediaPlayerController.Companion.getInstance().isPlaying()) {
                            mPauseStatus = 1;
                            playPause();
                        }
                        startActivity(BeatVideoFlowActivity.makeIntent(getPageName(), baseViewHolder.position, videoCards, null, false, null));
                    }
                } else {
                    // Post path: hands the current position, pager and items to the detail screen
                    // through SpipeData keyed by music id. The result comes back in
                    // onActivityResult under REQUEST_CODE.
                    if (!mAdapter.getItems().isEmpty()) {
                        MusicAlbumListPram pram = new MusicAlbumListPram(baseViewHolder.position, mPager, (ArrayList) mAdapter.getItems());
                        SpipeData.instance().setMusicAlbumData(musicId, pram);
                    }
                    Intent intent = MusicAlbumSameListDetailActivity.makeIntent(PageReferKt.newRefer(getPageName(), getPageRefer(), MusicSameAlbumListActivity.this, ""), mMusicModel);
                    startActivityForResult(intent, REQUEST_CODE);
                    overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop);
                }
            }
        };
        loadMoreView = new LoadMoreView(this);
        loadMoreView.setExcludeTabView(true);
        mAdapter.addLoadMoreView(loadMoreView);
        // Load-more is ignored while the list is empty, so the first page only comes from initData
        // or firstLoad with isRefresh true.
        mAdapter.loadMoreAction = new platform.util.action.Action1<String>() {
            @Override
            public void action(@NotNull String oldCursor) {
                if (mAdapter.getItems().size() != 0) {
                    getMusicAlbums(false);
                }
            }
        };
        mMusicHeaderRl = (RelativeLayout) findViewById(R.id.music_header_layout);
        mHeaderViewPager = (HeaderViewPager) findViewById(R.id.header_view_pager);
        mHeaderViewPager.setTopOffset(getResources().getDimensionPixelOffset(R.dimen.title_bar_height));
        mHeaderViewPager.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return mMusicAlbumRecyclerView;
            }
        });
        //listener for animating the title bar while scrolling
        HeaderViewPager.OnScrollListener onScrollListener = new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {

                float ratio = 0.0f;
                if (maxY == 0) {
                    updateTitleBarAnimation(ratio);

                } else if (currentY <= maxY) {
                    ratio = currentY * 1.0f / maxY;

                    updateTitleBarAnimation(ratio);
                } else {
                    ratio = 1.0f;
                    updateTitleBarAnimation(ratio);
                }
            }

            @Override
            public void onVerticalScrollEnd() {
            }
        };
        mHeaderViewPager.setOnScrollListener(onScrollListener);
        // Tracks whether the list is idle: mIsVisible becomes true on SCROLL_STATE_IDLE and false
        // on any other state, flipping only on a change.
        mMusicAlbumRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mIsVisible) {
                    mIsVisible = true;

                } else if (scrollState != RecyclerView.SCROLL_STATE_IDLE && mIsVisible) {
                    mIsVisible = false;

                }
            }

        });
        mTitleBarView = (EventDetailTitlebarView) findViewById(R.id.titlebar_view);
        // Runs once after the header is laid out, then removes itself. load_state_view is assigned
        // below, before any layout pass runs this callback.
        mMusicHeaderRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // size the loading view to fill the screen below the list's top
                mMusicAlbumRecyclerView.getLocationInWindow(mHeaderNameLoc);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) load_state_view.getLayoutParams();
                // Loading view height is the screen height minus the list's top; a 1920 px screen
                // with the list at y 600 gives 1320 px.
                layoutParams.height = ScreenUtil.getScreenHeight(EvviDexApplication.instance()) - mHeaderNameLoc[1];
                mMusicHeaderRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        load_state_view = findViewById(R.id.loading_view);

        setLoadView(load_state_view);
        // Shows a zero count until the first response supplies the real one.
        showUseCount("0");
        mTitleBarView.setBackClickAction(new Action0() {
            @Override
            public void action() {
                onBackPressed();
            }
        });
        // The white back and share icons are replaced or hidden and the black share icon becomes
        // the play button. Starting the animation at ratio 0 matches the unscrolled header.
        mTitleBarView.getIvBackWhite().setImageResource(R.drawable.event_detail_back_black);
        mTitleBarView.getIvShareWhite().setVisibility(View.INVISIBLE);
        mTitleBarView.updateTitleBarAnimation(0);
        ViewKt.noDoubleClick(mTitleBarView.getIvShareBlack(), playAction);

        mTitleBarView.getIvShareBlack().setImageResource(R.drawable.ic_play_music);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        initData();
    }


    /**
     * Restarts the track 200 ms later on the main thread; errors from the timer are swallowed.
     * Nothing happens while no music model is known.
     */
    private void postPlayStart() {
        if (mMusicModel != null) {
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                                   @Override
                                   public void call(Long aLong) {
                                       playStart(mMusicModel);
                                   }
                               },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                }
                            });
        }
    }

    private void showFABAnimation(View targetView) {
        PropertyValuesHolder alphaAnimator = PropertyValuesHolder.ofFloat("alpha", 1.0f);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleX", 1.0f);
        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("scaleY", 1.0f);
        ObjectAnimator.ofPropertyValuesHolder(targetView, alphaAnimator, propertyValuesHolder2, propertyValuesHolder3)
                .setDuration(400).start();
    }

    private void hideFABAnimation(View targetView) {
        PropertyValuesHolder alphaAnimator = PropertyValuesHolder.ofFloat("alpha", 0.0f);
        PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleX", 0.0f);
        PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("scaleY", 0.0f);
        ObjectAnimator.ofPropertyValuesHolder(targetView, alphaAnimator, propertyValuesHolder2, propertyValuesHolder3)
                .setDuration(400).start();
    }

    ObjectAnimator mFrontAnimator;
    ObjectAnimator mTitleAnimator;

    /**
     * Returns the animator's play time at the moment it is cancelled, or 0 when it is null. The
     * view's own animation and its ViewPropertyAnimator are also cleared, so a null animator still
     * stops the view.
     */
    public static long stopRotateAnimation(ObjectAnimator rotationAnimator, View targetView) {
        long ret = 0;
        if (rotationAnimator != null) {
            ret = rotationAnimator.getCurrentPlayTime();
            rotationAnimator.cancel();
        }
        if (targetView != null) {
            ViewPropertyAnimator titleBarRotationAnimator = null;
            targetView.clearAnimation();
            titleBarRotationAnimator = targetView.animate();
            if (titleBarRotationAnimator != null) {
                titleBarRotationAnimator.cancel();
            }
        }
        return ret;
    }

    /**
     * Called back through the listener set in initializeView when playback starts or resumes. It
     * keeps the screen on, swaps both icons to pause, rounds the cover to a 90 dp radius and spins
     * the cover and title-bar thumbnail every 8 seconds.
     */
    @Override
    public void startOrResume(boolean force, boolean cancelledByUser) {
        mFrontPicImageView.setKeepScreenOn(true);
        mMusicPlayIv.setImageResource(R.drawable.ic_video_pause);
        mTitleBarView.getIvShareBlack().setImageResource(R.drawable.ic_pause_music);
        mFrontPicImageView.setCornerRadius(UiUtils.dip2Px(EvviDexApplication.instance(), 90F));
        // The returned animator is stored so the next call reuses it instead of building a second
        // one on the same view.
        mFrontAnimator = startRotateAnimator(mFrontAnimator, mFrontPicImageView, 8000, 0, this);
        mTitleAnimator = startRotateAnimator(mTitleAnimator, mTitleBarView.getIvMusicPic(), 8000, 0, this);
        if (mMusicModel != null) {
            LogFacade.filmBgMusicPlay(String.valueOf(mMusicModel.musicId));
        }
    }

    /**
     * Undoes startOrResume: rotations are cancelled and reset to 0, the cover goes back to a 5 dp
     * radius, and both icons show play again.
     */
    @Override
    public void stopOrPause(boolean force, boolean cancelledByUser) {
        mFrontPicImageView.setKeepScreenOn(false);
        mMusicPlayIv.setImageResource(R.drawable.ic_video_play);
        stopRotateAnimation(mTitleAnimator, mTitleBarView.getIvMusicPic());
        mTitleBarView.getIvMusicPic().setRotation(0);
        stopRotateAnimation(mFrontAnimator, mFrontPicImageView);
        mFrontPicImageView.setRotation(0);
        mFrontPicImageView.setCornerRadius((int) UiUtils.dip2Px(EvviDexApplication.instance(), 5F));
        mTitleBarView.getIvShareBlack().setImageResource(R.drawable.ic_play_music);
    }

    /**
     * Creates the animator only when none is passed. It spins 0 to 360 to 720 degrees over
     * duration with a linear interpolator and repeats forever, so speed stays constant across
     * repeats. A null view returns the passed animator unchanged.
     */
    public static ObjectAnimator startRotateAnimator(ObjectAnimator rotationAnimator, View targetView, int duration, long msOffset, PageLifecycle lifecycle) {
        if (targetView == null) {
            return rotationAnimator;
        }
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(targetView, "rotation", 0, 360f, 720f);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(duration);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            if (lifecycle != null) {
                final ObjectAnimator finalRotationAnimator = rotationAnimator;
                // stop rotating once the page is no longer active
                rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (!lifecycle.isActive()) {
                            stopRotateAnimation(finalRotationAnimator, targetView);
                        }
                    }
                });
            }
        }
        // An animator already running is left alone, so repeated calls do not restart the spin
        // from zero.
        if (!rotationAnimator.isStarted()) {
            rotationAnimator.start();
            if (msOffset > 0) {
                // The offset wraps to the duration; with duration 8000 and an offset of 10000 the
                // spin starts 2000 ms in.
                rotationAnimator.setCurrentPlayTime(msOffset % duration);
            }
        }
        return rotationAnimator;
    }

    /**
     * A model in the intent fills the header at once; otherwise only the id is kept and the header
     * waits for the response. The first page is requested either way, and with neither present
     * getMusicAlbums shows the empty state.
     */
    private void initData() {
        mMusicModel = (MusicModel) getIntent().getSerializableExtra(KEY_MUSIC_MODEL);
        isNewBeatVideo = getIntent().getBooleanExtra(KEY_IS_NEW_BEATVIDEO,false);

        if (mMusicModel != null) {
            updateMusicModelView(mMusicModel);
        } else {
            String music_id = getIntent().getStringExtra(KEY_MUSIC_ID);
            if (!TextUtils.isEmpty(music_id)) {
                mMusicId = music_id;
            }
        }
        getMusicAlbums(true);
    }

    /**
     * Placeholder drawables for the cover, used as the image while loading or instead of a missing
     * cover.
     */
    private final SparseIntArray colorList = MusicModel.getRoundCornerShapeList();

    /**
     * Fills title, author, cover and title-bar text. It also rebinds the cover click to
     * playAction, so tapping the cover toggles playback the same as the title-bar button.
     */
    private void updateMusicModelView(MusicModel musicModel) {
        mMusicTitleTv.setText(musicModel.musicName);
        mMusicAuthorTv.setText(musicModel.authorName);
        displayPhotoUrl(musicModel);
        if (mIsAutoRun) {
            playStart(musicModel);
        }
        ViewKt.noDoubleClick(mFrontPicImageView, playAction);
        mTitleBarView.setTitleValue(musicModel.musicName);
    }

    /**
     * Picks the placeholder from the model's stored index when it is set. An unset or out-of-range
     * index, or a null model, falls back to a random one. With a cover URL the placeholder is
     * shown while the image loads; without one it is the final image.
     */
    private void displayPhotoUrl(@Nullable MusicModel musicModel) {
        String url = null;
        if (musicModel != null) {
            url = musicModel.coverUrl;
        }
        int resId = -1;
        if (musicModel != null) {
            if (musicModel.getColorResSet()) {
                resId = musicModel.getColorResIndex();
            }
        }
        // fall back to a random placeholder shape
        if (resId < 0 || resId >= colorList.size()) {
            // The random pick is bounded by the list size, so the value passed to get stays within
            // 0 to size minus 1.
            resId = new Random().nextInt(colorList.size());
        }
        int color = colorList.get(resId);
        if (!TextUtils.isEmpty(url)) {
            Drawable drawable = getResources().getDrawable(color);
            ImageLoaderUtils.displayImage(this, url, mFrontPicImageView,drawable);
            ImageLoaderUtils.displayImage(this, url, mTitleBarView.getIvMusicPic(),drawable);
        } else {
            mFrontPicImageView.setImageResource(color);
            mTitleBarView.getIvMusicPic().setImageResource(color);
        }
        // The title-bar thumbnail is made visible only here, once some image has been assigned.
        mTitleBarView.getIvMusicPic().setVisibility(View.VISIBLE);
    }

    /**
     * Full reload requested by the base page, for example from its empty or error view; it uses
     * the same refresh path as initData.
     */
    @Override
    public void firstLoad() {
        getMusicAlbums(true);
    }

    private boolean mIsLoading = false;

    /**
     * Loads the first page when isRefresh is true, otherwise the next page from mPager. Without
     * any music id it shows the empty state, and while a request is running later calls return at
     * once.
     */
    private void getMusicAlbums(boolean isRefresh) {
        String musicId = null;
        if (mMusicModel != null) {
            musicId = String.valueOf(mMusicModel.musicId);
        } else if (mMusicId != null) {
            musicId = mMusicId;
        } else {
            showNoContent();
            return;
        }
        if (mIsLoading) {
            return;
        }
        // Cleared only in the handlers' end callbacks, so exactly one request is in flight at a
        // time.
        mIsLoading = true;
        // A previous load-more error is cleared before retrying so the footer leaves its error
        // state.
        if (mAdapter.getStatus() == LoadMoreStatus.ERROR) {
            mAdapter.setError(false);
        }

        // Beat-video pages come from a separate endpoint whose result has list1 and may carry the
        // music model directly.
        if (isNewBeatVideo){
            PhotoMovieHttpAgent.getMusicAlbumBeatVideoList(isRefresh ? Pager.newPager() : mPager, musicId, new JsonResponseHandler<BeatVideoMusicAlbumListResult>() {
                @Nullable
                @Override
                public PageLifecycle lifecycle() {
                    // Ties the request to this activity's lifecycle so the handler follows the
                    // page's state.
                    return MusicSameAlbumListActivity.this;
                }

                @Override
                public void success(@NotNull BeatVideoMusicAlbumListResult result) {
                    // Adopts the response's model only if none is known yet, so a model from the
                    // intent is never replaced.
                    if (mMusicModel == null && result.musicModel != null) {
                        mMusicModel = result.musicModel;
                        updateMusicModelView(mMusicModel);
                    }

                    // Still no model after a first page with posts: shows a random placeholder
                    // cover so the header is not blank.
                    if (mMusicModel == null && isRefresh && !result.list1.isEmpty()) {
                        displayPhotoUrl(null);
                    }
                    mEvent = result.event;
                    updateEventInfo();
                    showUseCount(result.counts);
                    if (!result.list1.isEmpty()) {
                        ArrayList<MultiplePostStaggeredItem> items = new ArrayList<>();
                        for (int i = 0; i < result.list1.size(); i++) {
                            MultiplePostStaggeredItem item = new MultiplePostStaggeredItem(result.list1.get(i));
                            items.add(item);
                        }
                        // Refresh replaces the items and resets mPager to its first position.
                        // Load-more appends and advances mPager, then re-lays out the header pager
                        // on the next frame so its scroll range covers the longer list.
                        if (isRefresh) {
                            mPager.reset(0);
                            mAdapter.setItems(items);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mPager.next(0);
                            mAdapter.addItems(items);
                            mAdapter.notifyDataSetChanged();
                            mHeaderViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHeaderViewPager.requestLayout();
                                }
                            });
                        }
                    } else {
                        // An empty page ends load-more.
                        mAdapter.setNoMoreData(true);
                    }
                    // The empty or finished state depends on the total item count, so an empty
                    // later page keeps the already loaded list visible.
                    if (mAdapter.getItems().size() == 0) {
                        showNoContent();
                    } else {
                        loadingFinished();
                    }
                }

                @Override
                public void failed(@NotNull FailedResult result) {
                    // The footer shows an error either way. Only with nothing loaded is the
                    // full-page no-connection view shown and the failure marked handled before the
                    // base handler sees it.
                    mAdapter.setError(true);
                    if (mAdapter.getItems().size() == 0) {
                        showNoConnect();
                        result.setIsHandled(true);
                    }
                    super.failed(result);
                }

                @Override
                public void end(@NotNull IResult result) {
                    // Resets the loading flag after the base handling, so new loads are accepted
                    // again after success or failure.
                    super.end(result);
                    mIsLoading = false;
                }
            });
        }else {
            // Post-list endpoint: the same flow as the beat-video branch, except the music model
            // is taken from the first post card that has one.
            PhotoMovieHttpAgent.getMusicAlbumPostList(isRefresh ? Pager.newPager() : mPager, musicId, new JsonResponseHandler<MusicAlbumResultModel>() {
                @Nullable
                @Override
                public PageLifecycle lifecycle() {
                    return MusicSameAlbumListActivity.this;
                }

                @Override
                public void success(@NotNull MusicAlbumResultModel musicAlbumResultModel) {

                    // Scans the cards in order and stops at the first with a model, so a page
                    // whose cards all lack a model leaves mMusicModel null.
                    if (mMusicModel == null && !musicAlbumResultModel.list.isEmpty()) {
                        for (PostCard card : musicAlbumResultModel.list) {
                            if (card.musicModel != null) {
                                mMusicModel = card.musicModel;
                                updateMusicModelView(mMusicModel);
                                break;
                            }
                        }
                    }
                    if (mMusicModel == null && isRefresh && !musicAlbumResultModel.list.isEmpty()) {
                        displayPhotoUrl(null);
                    }
                    mEvent = musicAlbumResultModel.event;
                    updateEventInfo();
                    showUseCount(musicAlbumResultModel.counts);
                    if (!musicAlbumResultModel.list.isEmpty()) {
                        ArrayList<MultiplePostStaggeredItem> items = new ArrayList<>();

                        for (int i = 0; i < musicAlbumResultModel.list.size(); i++) {
                            PostCard postCard = musicAlbumResultModel.list.get(i);
                            MultiplePostStaggeredItem item = new MultiplePostStaggeredItem(postCard);
                            items.add(item);
                        }
                        if (isRefresh) {
                            mPager.reset(0);
                            mAdapter.setItems(items);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mPager.next(0);
                            mAdapter.addItems(items);
                            mAdapter.notifyDataSetChanged();
                            mHeaderViewPager.post(new Runnable() {
                                @Override
                                public void run() {
                                    mHeaderViewPager.requestLayout();
                                }
                            });
                        }
                    } else {
                        mAdapter.setNoMoreData(true);
                    }
                    if (mAdapter.getItems().size() == 0) {
                        showNoContent();
                    } else {
                        loadingFinished();
                    }
                }

                @Override
                public void failed(@NotNull FailedResult result) {
                    mAdapter.setError(true);
                    if (mAdapter.getItems().size() == 0) {
                        showNoConnect();
                        result.setIsHandled(true);
                    }
                    super.failed(result);
                }

                @Override
                public void end(@NotNull IResult result) {
                    super.end(result);
                    mIsLoading = false;
                }
            });
        }

    }

    /**
     * Bolds the count and leaves the three-character suffix plain; count "12" gives a
     * five-character text with characters 0 to 2 bold.
     */
    private void showUseCount(String count) {
        String content = count + "人使用";
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        style.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMusicUserCountTv.setText(style);
    }

    /**
     * Runs the login check, then the phone-binding check for publishing, and opens the publish
     * screen only when both callbacks report success.
     */
    private Action1<Void> addMusicAlbumAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {

            TCLoginDelegate.checkLogin(MusicSameAlbumListActivity.this, new Function1<Boolean, Unit>() {
                @Override
                public Unit invoke(Boolean isLogin) {
                    if (isLogin) {
                        AccountManager.instance().checkBindPhone("publish", getPageName(), getDialogFactory(), new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean success) {
                                if (success) {
                                    startPublishStartActivity();
                                }
                                return null;
                            }
                        });
                    }
                    return null;
                }
            });
        }
    };
    private boolean mIsVisible = true;

    /**
     * Shows "#tag-prize" with "#tag-" in bold. For tag "abc" and prize "xyz" that is "#abc-xyz", 8
     * characters, with 5 bold.
     */
    private void updateEventInfo() {
        if (mEvent == null) {
            mPhotoFilmEventTv.setVisibility(View.GONE);
        } else {
            mPhotoFilmEventTv.setVisibility(View.VISIBLE);
            String content = "#" + mEvent.getTag_name() + "-";
            String contentsub = "#" + mEvent.getTag_name();
            String allContent = content + mEvent.prize_desc;
            // drop the prize description when the text gets too long
            if (allContent.length() > 20) {
                content = contentsub;
                allContent = contentsub;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(allContent);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mPhotoFilmEventTv.setText(style);
        }
    }

    /**
     * Toggles playback. A playing track is paused and marked as paused by the user. A track that
     * was paused this way, or one in auto-run mode, continues from where it stopped; otherwise the
     * known model is started from the beginning.
     */
    private Action1<Void> playAction = new Action1<Void>() {
        @Override
        public void call(Void v) {
            if (MediaPlayerController.Companion.getInstance().isPlaying()) {
                mPauseStatus = 1;
                playPause();
            } else {
                if (mIsAutoRun || mPauseStatus == 1) {
                    mPauseStatus = 0;
                    playContinue();
                } else {
                    mPauseStatus = 0;
                    if (mMusicModel != null) {
                        playStart(mMusicModel);
                    }
                }
            }
        }
    };

    /**
     * Opens the event page for the current event and logs the click only for photo-film events;
     * with no event nothing happens.
     */
    private Action1<Void> photoFilmEventClickAction = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
            if (mEvent != null) {
                if (EventInfoModel.isPhotoFilm(mEvent.getEvent_type())) {
                    FilmLogHelper.clickFilmEvent(mEvent.getTag_id(), getPageName(), getPageRefer());
                }
                Intent intent = EventPageActivity.makeIntent(getPageName(), mEvent.getTag_id(), mEvent.getTag_name());
                intent.setClass(MusicSameAlbumListActivity.this, EventPageActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    String musicId = data.getStringExtra(KEY_MUSIC_ID);
                    if (TextUtils.isEmpty(musicId)) {
                        return;
                    }
                    MusicAlbumListPram pram = null;
                    Object obj = SpipeData.instance().getMusicAlbumData(musicId);
                    if (obj instanceof MusicAlbumListPram) {
                        pram = (MusicAlbumListPram) obj;
                        if (!pram.getList().isEmpty()) {
                            // The restored pager replaces mPager, so the next load-more continues
                            // from where the detail screen stopped.
                            mPager = pram.getPager();
                            mAdapter.setItems(pram.getList());
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setNoMoreData(false);
                        }
                    }
                }
                // Resumes playback after returning unless the user had paused it (mPauseStatus 1);
                // the request code alone triggers this, even when the result was not OK.
                if (mPauseStatus == 0) {
                    postPlayStart();
                }

                break;
        }
    }

    private void updateTitleBarAnimation(float ratio) {
        mTitleBarView.updateTitleBarAnimation(ratio);
    }

    /**
     * Opens the publish screen with the current music preselected and logs by mode: beat-video
     * gets the content-type log, otherwise the photo release log. Nothing happens without a music
     * model.
     */
    private void startPublishStartActivity() {
        if (mMusicModel != null) {
            PhotoSelectedPram postPram = new PhotoSelectedPram();
            postPram.musicModel = mMusicModel;
            startActivity(PhotoPublishStartActivity.makeIntent(getPageName(),"musicPost", postPram, false, getReferContentId()));
            if(isNewBeatVideo){
                PublishLogHelper.otherPageToPublishChooseContentType(getPageName(), "beatvideo", AccountManager.instance().getUserId());
            }else {
                PublishLogHelper.enterRelease(getPageName(),"photo",0,false,"");
            }
            FilmLogHelper.clickEnterSameMusicPublish(String.valueOf(mMusicModel.musicId), getPageName(), getPageRefer());

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EvviDexMethod.clearMusicAlbumData();
    }

    @Override
    public int getViewLayout() {
        return R.layout.activity_same_music_album_list;
    }

    /**
     * Uses the model's id when known, else the intent id, else an empty string, matching the id
     * order in getMusicAlbums.
     */
    @NotNull
    @Override
    public String getPageId() {
        String value = "";
        if(mMusicModel != null){
            value = String.valueOf(mMusicModel.musicId);
        }else if(mMusicId != null){
            value = mMusicId;
        }
        return value ;
    }

    @Override
    public void finishTransition() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
