/*
 * Abstract fragment that picks background music for a set of selected photos and previews it in
 * the album player inherited from the base class. It fetches hot tracks over HTTP into a
 * horizontal strip that ends in a "more" entry, and it can open a music list dialog.
 * mSelectMusicModel holds the current choice, and mNoMusicModel is the "no music" value, compared
 * by identity. Each selection path updates that field, redraws the header with
 * updateSelectMusicView and then scrolls the strip to the choice. For Tcc music the user types a
 * name; generated images arrive as a GenTccPicResultEvent, are cached per name and photo pair, and
 * only then is saving enabled. Save writes the result into mPhotoSelectedParam before calling the
 * subclass hook onNextClicked.
 */
package com.ss.android.evvidex.publish.controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.applog.StayPageLogHelper;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.entity.BaseEntity;
import com.ss.android.evvidex.common.entity.IMusicBg;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.common.eventbus.GenTccPicResultEvent;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.util.FileUtil;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LogFacade;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.StringUtil;
import com.ss.android.evvidex.photomovie.controller.BaseMusicBlogDisplayFragment;
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity;
import com.ss.android.evvidex.photomovie.model.FilmAnimViewModel;
import com.ss.android.evvidex.publish.model.HotMusicModelAdapter;
import com.ss.android.evvidex.publish.model.HotMusicResultModel;
import com.ss.android.evvidex.publish.model.PublishHttpAgent;
import com.ss.android.evvidex.publish.model.TccCacheModel;
import com.ss.android.evvidex.publish.view.HotMusicModelViewHolder;
import com.ss.android.evvidex.publish.view.MusicModelViewHolder;
import com.ss.android.evvidex.util.WeakHandler;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import platform.android.extension.ViewKt;
import platform.http.HttpAgent;
import platform.http.PageLifecycle;
import platform.http.responsehandler.HttpToastUtils;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.result.ErrNoFailedResult;
import platform.http.result.FailedResult;
import platform.http.result.IResult;
import platform.nanoinject.NanoInject;

import rx.functions.Action1;

import widget.RoundedImageView;

/**
 * Subclasses must supply createHotMusicAdapter. The other hooks default to no-ops, true
 * (startPlayWhenLoaded, needShowMusicSmallCover) or false (needCopyPhotoParam).
 */
@PageName("page_select_music")
public abstract class SelectMusicFragment extends BaseMusicBlogDisplayFragment<PhotoUpImageItem> implements WeakHandler.IHandler {

    /**
     * Argument key for the chosen music. parseArguments reads it and onSaveInstanceState writes it
     * back, together with the photo parameter under "photo_selected_pram".
     */
    public static final String KEY_SELECTED_MUSIC_MODEL = "selected_music_model";
    protected RoundedImageView mMusicCoverIv;
    protected TextView mMusicNameTv;
    protected TextView mMusicTipTv;
    /**
     * Sentinel "more" entry, always appended as the last strip item. It is compared by identity:
     * clicking it opens the dialog instead of selecting it, and shouldStart refuses to play it.
     */
    protected final MusicModel mMoreMusicModel = new MusicModel();
    protected ObjectAnimator mTitleMusicPhotoAnimator;
    /**
     * Working selection passed in through the arguments. The save action writes the music and the
     * Tcc image lists into it before calling onNextClicked.
     */
    public PhotoSelectedPram mPhotoSelectedParam;
    private static final int MSG_PLAY_MUSIC = 100;
    private WeakReference<Activity> mActivityRef = null;
    /**
     * Generated Tcc images keyed by getCacheName. saveCache fills it, and getValidCache reads it
     * and also checks that every file still exists.
     */
    private HashMap<String, TccCacheModel> mCacheMaps = new HashMap<>();

    // 后面加上一个“更多”有限最大可显示的数目
    private final int mMaxShowCount = 20;
    @ColorRes
    private final int DEFAULT_SELECT_MUSIC_BG_COLOR_RES_ID = R.color.white;
    @Nullable
    private OnCreateMusicBlogClickListener mOnCreateMusicBlogClickListener;

    protected RecyclerView mHotMusicRecyclerView;

    protected TextView mMoreMusicView;
    /**
     * Maps a music colour index to a plate drawable. It is used as the header cover when the
     * selected track has no cover URL.
     */
    private SparseIntArray mMusicCoverResIntArray = MusicModel.getPlateDrawableList();

    protected HotMusicModelAdapter mHotMusicAdapter;
    protected FilmAnimViewModel mFilmAnimViewModel = new FilmAnimViewModel();

    private LinearLayout mEditTccNameLayout;
    private EditText mInputTccNameEt;
    private ImageView mClearTccNameIv;
    private TextView mTccTipTv;
    private TextView mPreviewTv;
    private TextView mSaveTv;
    protected FrameLayout mSaveLayout;

    /**
     * Back button handler. Navigation is delegated to the host through
     * OnCreateMusicBlogClickListener.
     */
    private Action1<Void> mBackPressedAction = new Action1<Void>() {
        @Override
        public void call(Void unused) {
            if (mOnCreateMusicBlogClickListener != null) {
                mOnCreateMusicBlogClickListener.onBackPressed(SelectMusicFragment.this);
            }
        }
    };

    /**
     * Save handler. Any real selection is copied into the parameter; the "no music" sentinel
     * clears it to null.
     */
    private Action1<Void> mSavePressedAction = new Action1<Void>() {
        @Override
        public void call(Void unused) {
            // 如果添加了音乐
            if (mSelectMusicModel != mNoMusicModel) {
                mPhotoSelectedParam.musicModel = mSelectMusicModel;

                // 如果是图虫潮，还需要保存背景和水印
                if (mSelectMusicModel.isTccMusic()) {
                    // Looks up the cache under the name last applied by setTccDataAndPlay, which
                    // is also keyed by the current photo pair.
                    TccCacheModel tccCacheModel = getValidCache(mPhotoSelectedParam.evvidexChaoName, mPhotoSelectedParam);
                    // Copies into new lists so that the parameter and the cache entry do not share
                    // list instances.
                    mPhotoSelectedParam.tccBgList = new ArrayList<>(tccCacheModel.getBgList());
                    mPhotoSelectedParam.tccWaterMarkList = new ArrayList<>(tccCacheModel.getWaterMarkList());
                }
            } else {
                mPhotoSelectedParam.musicModel = null;
            }
            onNextClicked();
        }
    };

    /**
     * Hook for a normal strip item click, run before the strip scrolls to the selection. The
     * "more" entry never reaches it.
     */
    protected void onMusicBottomItemClicked(MusicModel musicModel) {
    }

    public SelectMusicFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Radius given to the header cover while music plays; playStop resets it to 0.
        cornerRadius = EvviDexApplication.instance().getResources().getDimension(R.dimen.music_item_size);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so Tcc results are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        mActivityRef = new WeakReference<>(getActivity()); //当前Activity
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean shouldStart() {
        // True only for a real, playable choice: not null, not the "no music" sentinel, not time
        // music and not the "more" entry.
        return mSelectMusicModel != mNoMusicModel && mSelectMusicModel != null && !mSelectMusicModel.isTimeMusic() && mSelectMusicModel != mMoreMusicModel;
    }

    @Override
    public void firstLoad() {
        getHotMusic();
    }

    @Override
    public void initializeView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);
        mMusicCoverIv = view.findViewById(R.id.iv_select_music_cover);
        mMusicNameTv = view.findViewById(R.id.tv_music_name);
        mMusicTipTv = view.findViewById(R.id.tv_music_tip);
        mProgressBar.setVisibility(View.GONE);
        mMoreMusicView = view.findViewById(R.id.select_music_tv_view_more);
        mHotMusicRecyclerView = view.findViewById(R.id.recyclerview_hot_music);
        mHotMusicAdapter = createHotMusicAdapter();
        // The adapter must exist before firstLoad runs, because onHotMusicLoadSuccess returns
        // early when it is null.
        initRecyclerView(mHotMusicRecyclerView, mHotMusicAdapter);


        ImageView back = view.findViewById(R.id.iv_add_music_back);
        mSaveLayout = view.findViewById(R.id.layout_add_music_save);
        mSaveTv = view.findViewById(R.id.tv_add_music_save);
        // noDoubleClick wraps the actions so that rapid repeated taps do not run them twice.
        ViewKt.noDoubleClick(back, mBackPressedAction);
        ViewKt.noDoubleClick(mSaveLayout, mSavePressedAction);

        // 初始化视图
        initInputTccLayout(view);
        // needScale is false, so the "no music" branch skips resizing the player on first display.
        updateSelectMusicView(false);
        view.findViewById(R.id.select_music_tv_view_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出pop
                mDialogFactory.showSelectMusicDialog(true, mSelectMusicModel, mOnSelectMusicListener);
                // false marks the dialog as opened from the header link; the strip's "more" entry
                // passes true.
                onMoreMusicClick(false);
            }
        });
        firstLoad();

        if (getActivity() instanceof OnCreateMusicBlogClickListener) {
            mOnCreateMusicBlogClickListener = (OnCreateMusicBlogClickListener) getActivity();
        }
        // Gives the "more" entry a musicId of -1 before it is added to the strip.
        mMoreMusicModel.musicId = -1;

        // Initial player content: backgrounds taken from the photo parameter and no watermark
        // list.
        setMusicPlayerViewData(this, mFilmAnimViewModel.getBgList(), null);
        // When the small cover is disabled, a fixed icon is shown and never replaced by track
        // covers.
        if (!needShowMusicSmallCover()) {
            mMusicCoverIv.setImageResource(R.drawable.music_douyin_small_icon);
        }
    }

    private void initInputTccLayout(View view) {
        mEditTccNameLayout = view.findViewById(R.id.rl_edit_ttc_name);
        mInputTccNameEt = view.findViewById(R.id.et_input_tcc_name);
        mInputTccNameEt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mClearTccNameIv = view.findViewById(R.id.iv_cancel_all);
        mTccTipTv = view.findViewById(R.id.tv_tcc_name_tip);
        mPreviewTv = view.findViewById(R.id.tv_preview);
        // Name input limited to 7. The listener receives the current length and that limit, and it
        // updates the tip, the preview button and the clear icon.
        StringUtil.addMaxLengthTextChangeWatcherToEditText(mInputTccNameEt, 7, new StringUtil.ITextLengthChangedListener() {
            @Override
            public void afterTextChanged(int length, int maxLength) {
                if (length > 0) {
                    // Over the limit, a warning tip is shown but preview stays enabled.
                    if (length > maxLength) {
                        mTccTipTv.setText(R.string.tip_tcc_name_length_exceed);
                        mTccTipTv.setVisibility(View.VISIBLE);
                    } else {
                        mTccTipTv.setVisibility(View.GONE);
                    }
                    mPreviewTv.setEnabled(true);
                    mClearTccNameIv.setVisibility(View.VISIBLE);
                } else if (length == 0) {
                    mTccTipTv.setVisibility(View.VISIBLE);
                    mTccTipTv.setText(R.string.tip_tcc_name_input);

                    mPreviewTv.setEnabled(false);
                    mClearTccNameIv.setVisibility(View.INVISIBLE);
                }

                // Save follows the cache. For example, retyping a name already generated for the
                // same two photos, with its files still on disk, enables save without another
                // preview.
                TccCacheModel cacheModel = getValidCache(mInputTccNameEt.getText().toString(), mPhotoSelectedParam);
                if (cacheModel == null) {
                    setSaveEnabled(false);
                } else {
                    setSaveEnabled(true);
                }
            }
        });
        mInputTccNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The clear icon is shown only while the field has focus and holds text.
                if (view == mInputTccNameEt) {
                    if (hasFocus && mInputTccNameEt.getText().toString().length() > 0) {
                        mClearTccNameIv.setVisibility(View.VISIBLE);
                    } else {
                        mClearTccNameIv.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        ViewKt.noDoubleClick(mClearTccNameIv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mInputTccNameEt.setText("");
                mClearTccNameIv.setVisibility(View.INVISIBLE);
            }
        });

        ViewKt.noDoubleClick(mPreviewTv, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Ignores clicks that arrive while preview is disabled because the name is empty.
                if (!mPreviewTv.isEnabled()) {
                    return;
                }
                LogFacade.clickMusicSelect("music_result", "preview", mSelectMusicModel != null ? mSelectMusicModel.musicId : 0);
                // Prevents overlapping generation requests. The flag is cleared on a cache hit, on
                // a failed request in end, or when the result event arrives.
                if (isGenerateTccPic) {
                    HttpToastUtils.show("图片生成中，请稍候");
                    return;
                }
                isGenerateTccPic = true;

                final String tccName = mInputTccNameEt.getText().toString();
                TccCacheModel cacheModel = getValidCache(tccName, mPhotoSelectedParam);

                // A cache hit reuses the stored images at once, with no request.
                if (cacheModel != null) {
                    isGenerateTccPic = false;
                    setTccDataAndPlay(tccName, cacheModel.getBgList(), cacheModel.getWaterMarkList());
                } else {
                    // The progress dialog stays open until a failed request closes it in end or
                    // the result event arrives.
                    mDialogFactory.showProgressDialog(EvviDexApplication.instance().getResources().getString(R.string.tcc_pic_loading), true);
                    // Sends the typed name to a sensitive-word check. The images themselves come
                    // back through GenTccPicResultEvent.
                    PublishHttpAgent.filterSensitiveWords(tccName, new JsonResponseHandler<BaseEntity>() {

                        @Override
                        public void errNoFailed(@NotNull ErrNoFailedResult result) {
                            super.errNoFailed(result);
                            // 这个地方可以根据不同的errno toast不同的内容
                        }

                        @Override
                        public void end(@NotNull IResult result) {
                            super.end(result);
                            // On success the flag and the dialog are left set; onEventMainThread
                            // clears them.
                            if (result.type() != IResult.SUCCEED) {
                                isGenerateTccPic = false;
                                mDialogFactory.dissProgressDialog();
                            }
                        }

                        @Override
                        public void success(@NotNull BaseEntity model) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Enables both the container and its label so that the click target and the text state agree.
     */
    private void setSaveEnabled(boolean b) {
        mSaveLayout.setEnabled(b);
        mSaveTv.setEnabled(b);
    }

    @Override
    public void parseArguments(Bundle arguments) {
        if (arguments != null) {
            mPhotoSelectedParam = (PhotoSelectedPram) arguments.getSerializable("photo_selected_pram");
            // Optional deep copy by a Gson round trip, so edits here do not touch the caller's
            // object. If it throws, the original instance is kept.
            if (needCopyPhotoParam()) {
                try {
                    Gson gson = NanoInject.instance().get(Gson.class);
                    mPhotoSelectedParam = gson.fromJson(gson.toJson(mPhotoSelectedParam), PhotoSelectedPram.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Falls back to an empty parameter so that later code can dereference it.
            if (mPhotoSelectedParam == null) {
                mPhotoSelectedParam = new PhotoSelectedPram();
            }
            // An explicit music argument wins over the parameter's own musicModel.
            mSelectMusicModel = (MusicModel) arguments.getSerializable(KEY_SELECTED_MUSIC_MODEL);
            if (mSelectMusicModel == null) {
                mSelectMusicModel = mPhotoSelectedParam.musicModel;
            } else {
                // When the passed model equals the sentinel, the sentinel is marked selected, but
                // the field still holds the passed instance.
                if (mNoMusicModel.equals(mSelectMusicModel)) {
                    mNoMusicModel.setSelected(true);
                }
            }
            // Guarantees a non-null photo list for getCacheName and the film view model.
            if (mPhotoSelectedParam.selectPhotoList == null) {
                mPhotoSelectedParam.selectPhotoList = new ArrayList<>();
            }
            // Backgrounds are resolved from the parameter here, before initializeView hands them
            // to the player.
            mFilmAnimViewModel.setParam(mPhotoSelectedParam);
            mFilmAnimViewModel.resolveBgListFromParam();
        }
        // With no music from either source, the "no music" sentinel becomes the selection.
        if (mSelectMusicModel == null) {
            mSelectMusicModel = mNoMusicModel;
            mSelectMusicModel.setSelected(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current state back into the arguments bundle so that a recreated fragment's
        // parseArguments restores it. Nothing is saved when there are no arguments.
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.putSerializable("photo_selected_pram", mPhotoSelectedParam);
            arguments.putSerializable(KEY_SELECTED_MUSIC_MODEL, mSelectMusicModel);
        }
    }

    public void initRecyclerView(RecyclerView recyclerView, HotMusicModelAdapter adapter) {
        // Single horizontal row; nested scrolling is off so the strip does not take part in the
        // parent's scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter.itemClickAction = new platform.util.action.Action1<BaseViewHolder<MusicModel>>() {
            @Override
            public void action(@NotNull BaseViewHolder<MusicModel> item) {
                //正常点击item回到
                MusicModel holderItem = item.getItem();
                // The "more" entry opens the dialog with the current selection and reports a
                // hot-strip origin; it never becomes the selection.
                if (mMoreMusicModel == holderItem) {
                    mDialogFactory.showSelectMusicDialog(true, mSelectMusicModel, mOnSelectMusicListener);
                    onMoreMusicClick(true);
                    return;
                }
                onMusicBottomItemClicked(holderItem);

                pushOrScrollSelectedMusic();
            }
        };

        recyclerView.setAdapter(adapter);
    }

    protected abstract HotMusicModelAdapter createHotMusicAdapter();

    /**
     * Index at which a selection missing from the strip is inserted; the default of 1 places it
     * after the first item.
     */
    protected int getFirstMusicPosition() {
        return 1;
    }


    /**
     * Makes the current selection visible in the strip. For example, with 21 items (20 hot tracks
     * plus "more") and a dialog pick not among them, the pick is inserted at 1, the list grows to
     * 22, and the strip scrolls to 1. "No music" or an empty list does nothing.
     */
    private void pushOrScrollSelectedMusic() {
        if (mHotMusicAdapter == null || mHotMusicAdapter.getItems().size() <= 0) {
            return;
        }
        if (mSelectMusicModel != null && mSelectMusicModel != mNoMusicModel) {
            // indexOf uses equals, so an equal model already in the list is scrolled to without
            // being inserted.
            int selectedPos = mHotMusicAdapter.getItems().indexOf(mSelectMusicModel);
            if (selectedPos < 0) {
                selectedPos = getFirstMusicPosition();
                mHotMusicAdapter.getItems().add(selectedPos, mSelectMusicModel);
                mHotMusicAdapter.notifyDataSetChanged();
            }
            mHotMusicRecyclerView.scrollToPosition(selectedPos);
        }
    }

    /**
     * Redraws the header and the save state from mSelectMusicModel. needScale is true for dialog
     * selections and makes the "no music" case resize the player too.
     */
    public void updateSelectMusicView(boolean needScale) {
        if (mSelectMusicModel != null) {
            if (mSelectMusicModel != mNoMusicModel) {
                mMusicNameTv.setText(mSelectMusicModel.musicName);
                // Time music shows the blank cover overlay.
                if (mSelectMusicModel.isTimeMusic()) {
                    mCoverBlankView.setVisibility(View.VISIBLE);
                } else {
                    mCoverBlankView.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(mSelectMusicModel.desc)) {
                    mMusicTipTv.setText(R.string.select_music_tip);
                } else {
                    mMusicTipTv.setText(mSelectMusicModel.desc);
                }

                if (needShowMusicSmallCover()) {
                    if (TextUtils.isEmpty(mSelectMusicModel.coverUrl)) {
                        // Falls back to the plate drawable for the track's random colour index
                        // when there is no cover URL.
                        mMusicCoverIv.setImageResource(mMusicCoverResIntArray.get(mSelectMusicModel.getColorResIndex()));
                    } else {
                        ImageLoaderUtils.displayImage(this, mSelectMusicModel.coverUrl, mMusicCoverIv, R.drawable.ic_music_plate);
                    }
                }

                // Tcc music shows the name editor, and save stays disabled until setTccDataAndPlay
                // applies generated images.
                if (mSelectMusicModel.isTccMusic()) {
                    mEditTccNameLayout.setVisibility(View.VISIBLE);
                    setSaveEnabled(false);
                    changeViewSize();
                    mMusicAlbumPlayerView.clearNewYearBg(mSelectMusicModel, DEFAULT_SELECT_MUSIC_BG_COLOR_RES_ID);
                } else {
                    mEditTccNameLayout.setVisibility(View.GONE);
                    setSaveEnabled(true);
                    // Other tracks go back to the photo backgrounds with no watermarks.
                    setMusicPlayerViewData(this, mFilmAnimViewModel.getBgList(), null);
                    mMusicAlbumPlayerView.resetAdapter();
                }
            } else {
                if (needScale) {
                    changeViewSize();
                    mMusicAlbumPlayerView.clearNewYearBg(mSelectMusicModel, DEFAULT_SELECT_MUSIC_BG_COLOR_RES_ID);
                }
                mEditTccNameLayout.setVisibility(View.GONE);
                setSaveEnabled(true);
                // "No music" drops any watermarks left from a Tcc preview and shows default texts.
                mMusicAlbumPlayerView.clearWaterMarkList();
                mCoverBlankView.setVisibility(View.GONE);
                mMusicNameTv.setText(R.string.default_music_name_recommand_tip);
                mMusicTipTv.setText(R.string.select_music_tip);
                if (needShowMusicSmallCover()) {
                    mMusicCoverIv.setImageResource(R.drawable.ic_select_no_music_small);
                }
            }
        }
    }

    /**
     * Resizes the player and pushes the selection, backgrounds and watermarks into it. It is
     * skipped while the base player view is null.
     */
    protected void setMusicPlayerViewData(PageLifecycle pageLifecycle, List<IMusicBg> bgList, ArrayList<String> waterMarkList) {
        if (mMusicAlbumPlayerView != null) {
            changeViewSize();
            mMusicAlbumPlayerView.updateView(pageLifecycle, mSelectMusicModel, null, bgList, waterMarkList, DEFAULT_SELECT_MUSIC_BG_COLOR_RES_ID);
        }
    }


    protected boolean startPlayWhenLoaded() {
        return true;
    }

    public void onNextClicked() {

    }

    public void onMoreMusicClick(boolean isHotMusic) {

    }

    /**
     * Prevents registering the global layout listener more than once while a resize is pending.
     */
    private boolean isGlobalLayoutListenerAdded = false;
    /**
     * One-shot listener: it resizes after layout and then removes itself, clearing the flag so a
     * later call can register again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            doChangePlayerViewSize();

            ViewTreeObserver viewTreeObserver = mMusicAlbumPlayerView.getViewTreeObserver();
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                isGlobalLayoutListenerAdded = false;
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
    };

    /**
     * Resizes now if the player has been measured; otherwise it defers to the next global layout.
     */
    private void changeViewSize() {
        if (mMusicAlbumPlayerView == null) {
            return;
        }
        if (mMusicAlbumPlayerView.getWidth() != 0 && mMusicAlbumPlayerView.getHeight() != 0) {
            doChangePlayerViewSize();
        } else {
            ViewTreeObserver viewTreeObserver = mMusicAlbumPlayerView.getViewTreeObserver();
            if (viewTreeObserver != null && !isGlobalLayoutListenerAdded && viewTreeObserver.isAlive()) {
                isGlobalLayoutListenerAdded = true;
                viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }
        }
    }

    /**
     * Special previews get a width scaled to the screen aspect at the current height, centred with
     * equal margins. For example, height 1000 on a 1080x1920 screen gives a width of 562 and
     * margins of 259. Other previews fill the screen width with no margins, set only when the
     * width differs.
     */
    private void doChangePlayerViewSize() {
        int screenWidth = ScreenUtil.getScreenWidth(mMusicAlbumPlayerView.getContext());
        int screenHeight = ScreenUtil.getScreenHeight(mMusicAlbumPlayerView.getContext());

        if (mSelectMusicModel == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mMusicAlbumPlayerView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            int width = mMusicAlbumPlayerView.getWidth();
            if (mSelectMusicModel.specialPreview || mSelectMusicModel.specialPreviewV2 == 2) {
                int height = mMusicAlbumPlayerView.getHeight();
                if (height > 0 && screenHeight != 0) {
                    mlp.width = (int) (((float) (height * screenWidth)) / screenHeight);
                    mlp.leftMargin = mlp.rightMargin = (screenWidth - mlp.width) / 2;
                    mMusicAlbumPlayerView.setLayoutParams(mlp);
                }
            } else if (width != screenWidth) {
                mlp.width = screenWidth;
                mlp.leftMargin = 0;
                mlp.rightMargin = 0;
                mMusicAlbumPlayerView.setLayoutParams(mlp);
            }
        }
    }

    public void onDialogMusicSelected(@NotNull MusicModel selectedMusicModel) {
    }

    /**
     * Callbacks from the music list dialog. They keep the strip's selected flags, the header, the
     * player and the strip position in step with the dialog.
     */
    SelectMusicListDialogFragment.OnSelectMusicClickListener mOnSelectMusicListener =
            new SelectMusicListDialogFragment.OnSelectMusicClickListener() {
                @Override
                public void onMusicSelected(@NotNull MusicModel musicModel) {
                    // Only the equal strip item is flagged selected. Adopting that instance keeps
                    // identity checks aligned with the list; otherwise the dialog's model is used.
                    boolean findSelectedMusicModel = false;
                    for (MusicModel item : mHotMusicAdapter.getItems()) {
                        if (item.equals(musicModel)) {
                            item.setSelected(true);
                            mSelectMusicModel = item;
                            findSelectedMusicModel = true;
                        } else {
                            item.setSelected(false);
                        }
                    }
                    mHotMusicAdapter.notifyDataSetChanged();
                    if (!findSelectedMusicModel) {
                        mSelectMusicModel = musicModel;
                    }

                    //重新设置音乐，播放器需要、兼容封面显示，否则不会显示的
                    mFilmAnimViewModel.setMusic(mSelectMusicModel);
                    //重新设置封面
                    mFilmAnimViewModel.resolveBgListFromParam();

                    // needScale true, so choosing "no music" also resizes the player and clears
                    // its background.
                    updateSelectMusicView(true);

                    pushOrScrollSelectedMusic();

                    // Subclass hook, run last so that it sees the fully updated selection.
                    onDialogMusicSelected(mSelectMusicModel);
                }

                @Override
                public void onTccMusicPlayClicked(@NotNull MusicModel tccMusicModel) {
                    // Selects the Tcc track but stops playback. Playback starts later in
                    // setTccDataAndPlay, once images exist.
                    boolean findMusicModel = false;
                    for (MusicModel item : mHotMusicAdapter.getItems()) {
                        if (item.equals(tccMusicModel)) {
                            item.setSelected(true);
                            mSelectMusicModel = item;
                            findMusicModel = true;
                        } else {
                            item.setSelected(false);
                        }
                    }
                    if (!findMusicModel) {
                        mSelectMusicModel = tccMusicModel;
                    }
                    mHotMusicAdapter.notifyDataSetChanged();

                    updateSelectMusicView(true);

                    playStop();

                    pushOrScrollSelectedMusic();
                }

                @Override
                public void onMusicPlayClicked(@NotNull MusicModel musicModel) {
                    // Dialog previews: the sentinel stops playback, and any other track starts.
                    if (mNoMusicModel.equals(musicModel)) {
                        playStop();
                    } else {
                        playStart(musicModel);
                    }
                }

                @Override
                public void onDismiss(@org.jetbrains.annotations.Nullable DialogInterface dialog, MusicModel selectedMusicModel, boolean fromUser) {
                    // When the dialog's selection differs from ours, playback is restored to the
                    // current selection after the dialog's previews. A Tcc track stays silent, and
                    // "no music" stops.
                    if (selectedMusicModel != mSelectMusicModel) {
                        if (!mNoMusicModel.equals(mSelectMusicModel)) {
                            if (!mSelectMusicModel.isTccMusic()) {
                                playStart(mSelectMusicModel);
                            }
                        } else {
                            playStop();
                        }
                    }
                }
            };

    @Override
    public void onDestroyView() {
        // Unregisters first so that no result event reaches a view being torn down.
        // stopAnimation(false) also resets the saved play time.
        EventBus.getDefault().unregister(this);
        stopAnimation(false);
        super.onDestroyView();
    }

    /**
     * Called by EventBus on the main thread. The flag is cleared before the destroyed check so
     * that a stale request cannot block later previews.
     */
    public void onEventMainThread(GenTccPicResultEvent event) {
        isGenerateTccPic = false;
        if (isDestroyed()) {
            return;
        }

        mDialogFactory.dissProgressDialog();

        if (event.isSuccess) {
            // Cached first so that getValidCache can find it when the user saves.
            saveCache(event);
            setTccDataAndPlay(event.photoSelectedPram.evvidexChaoName, event.photoSelectedPram.tccBgList, event.photoSelectedPram.tccWaterMarkList);
        } else {
            HttpToastUtils.show(R.string.pic_generate_failed);
        }
    }

    // 设置已收图片并播放
    private void setTccDataAndPlay(String evvidexChaoName, List<PhotoUpImageItem> bgList, List<PhotoUpImageItem> waterMarkList) {
        // Ignores results arriving after the selection changed away from Tcc music.
        if (mSelectMusicModel == null || !mSelectMusicModel.isTccMusic()) {
            return;
        }
        if (mSelectMusicModel != mNoMusicModel) {
            playStart(mSelectMusicModel);
        }
        mPhotoSelectedParam.evvidexChaoName = evvidexChaoName;
        // Stores copies of the lists in the parameter that the save action later reads.
        mPhotoSelectedParam.tccBgList = new ArrayList<>(bgList);
        mPhotoSelectedParam.tccWaterMarkList = new ArrayList<>(waterMarkList);
        // Backgrounds are rebuilt by the music model from the image paths; the watermarks are
        // passed as paths.
        setMusicPlayerViewData(this, mSelectMusicModel.getTccBgList(PhotoSelectedPram.getPathList(mPhotoSelectedParam.tccBgList)),
                PhotoSelectedPram.getPathList(mPhotoSelectedParam.tccWaterMarkList));
        mMusicAlbumPlayerView.resetAdapter();
        // Once images are applied, the name editor hides and saving is allowed.
        mEditTccNameLayout.setVisibility(View.GONE);
        setSaveEnabled(true);
    }

    private boolean isGenerateTccPic = false;

    /**
     * Default false: the parameter from the arguments is used as is, without the Gson copy.
     */
    protected boolean needCopyPhotoParam() {
        return false;
    }


    private float cornerRadius;

    @Override
    public void playStart(MusicModel musicModel) {
        super.playStart(musicModel);
        // Rotates the header cover from time 0, using mDuration, and rounds its corners while
        // playing.
        mMusicAlbumPlayerView.playInit(false);
        if (needShowMusicSmallCover()) {
            mTitleMusicPhotoAnimator = MusicSameAlbumListActivity.startRotateAnimator(mTitleMusicPhotoAnimator, mMusicCoverIv, mDuration, 0, this);
            mMusicCoverIv.setCornerRadius(cornerRadius);
        }
    }

    protected boolean needShowMusicSmallCover() {
        return true;
    }

    @Override
    public void playStop() {
        // Resets the cover rotation and corner radius so a stopped track shows a square, upright
        // cover.
        super.playStop();
        mMusicAlbumPlayerView.playInit(true);
        if (needShowMusicSmallCover()) {
            MusicSameAlbumListActivity.stopRotateAnimation(mTitleMusicPhotoAnimator, mMusicCoverIv);
            mMusicCoverIv.setRotation(0);
            mMusicCoverIv.setCornerRadius(0);
        }
    }

    @Override
    public void playPause() {
        super.playPause();
        // Keeps the play time so that playContinue resumes the cover rotation from it.
        stopAnimation(true);
    }

    @Override
    public void playContinue() {
        super.playContinue();

        // Restarts the rotation at the time stored by the last pause.
        if (mMusicCoverIv != null && needShowMusicSmallCover()) {

            mTitleMusicPhotoAnimator = MusicSameAlbumListActivity.startRotateAnimator(mTitleMusicPhotoAnimator, mMusicCoverIv, mDuration, mCurrentPlayTime, this);
        }
    }



    /**
     * Cache key: the name plus the file ids of the first two photos, for example "abc" + "12" +
     * "_" + "34" gives "abc12_34". With fewer than two photos the exception is swallowed and the
     * key is just the name.
     */
    private String getCacheName(String evvidexChaoName, PhotoSelectedPram photoSelectedPram) {
        String key = evvidexChaoName;
        try {
            key = key + photoSelectedPram.selectPhotoList.get(0).getFileId() + "_" + photoSelectedPram.selectPhotoList.get(1).getFileId();
        } catch (Throwable e) {

        }
        return key;
    }

    /**
     * Stores the event's name and lists under the key built from that name and the event's photo
     * parameter.
     */
    private void saveCache(GenTccPicResultEvent event) {
        TccCacheModel cacheModel = new TccCacheModel(event.photoSelectedPram.evvidexChaoName, event.photoSelectedPram.tccBgList, event.photoSelectedPram.tccWaterMarkList);
        String evvidexChaoName = getCacheName(event.photoSelectedPram.evvidexChaoName, event.photoSelectedPram);
        mCacheMaps.put(evvidexChaoName, cacheModel);
    }

    @Nullable
    private TccCacheModel getValidCache(String evvidexChaoName, PhotoSelectedPram photoSelectedPram) {
        evvidexChaoName = getCacheName(evvidexChaoName, photoSelectedPram);
        TccCacheModel cacheModel = mCacheMaps.get(evvidexChaoName);
        if (cacheModel == null || cacheModel.getBgList().isEmpty() || cacheModel.getWaterMarkList().isEmpty()) {
            return null;
        }
        for (PhotoUpImageItem item : cacheModel.getBgList()) {
            if (!FileUtil.exists(item.getFilePath())) {
                return null;
            }
        }
        for (PhotoUpImageItem item : cacheModel.getWaterMarkList()) {
            if (!FileUtil.exists(item.getFilePath())) {
                return null;
            }
        }
        return cacheModel;
    }

    @Override
    public void onDestroy() {
        // Also resets the play time, as onDestroyView does.
        stopAnimation(false);
        super.onDestroy();
    }

    private long mCurrentPlayTime;

    private int mDuration = 4000;

    /**
     * Stops the header cover and the strip or list holder animation of the current selection.
     * isPause true keeps the elapsed time for resuming; false resets it to 0.
     */
    private void stopAnimation(boolean isPause) {
        //停止标题动画
        if (needShowMusicSmallCover()) {
            mCurrentPlayTime = MusicSameAlbumListActivity.stopRotateAnimation(mTitleMusicPhotoAnimator, mMusicCoverIv);
            if (!isPause) {
                mCurrentPlayTime = 0;
            }
        }

        //停止列表diamond动画
        if (mSelectMusicModel != null) {
            // 根据播放key对应的Holder停止动画
            if (mSelectMusicModel.getHotMusicViewHolder() != null) {
                BaseViewHolder<MusicModel> baseViewHolder = mSelectMusicModel.getHotMusicViewHolder();
                if (baseViewHolder instanceof HotMusicModelViewHolder) {
                    ((HotMusicModelViewHolder) baseViewHolder).stopAnimation(isPause);
                }
            }

            if (mSelectMusicModel.getCurrentPlayViewHolder() != null) {
                com.chad.library.adapter.base.BaseViewHolder baseViewHolder = mSelectMusicModel.getCurrentPlayViewHolder();
                if (baseViewHolder instanceof MusicModelViewHolder) {
                    ((MusicModelViewHolder) baseViewHolder).stopAnimate(isPause);
                }
            }
        }
    }

    private void getHotMusic() {
        // Requests the first page with mMaxShowCount items.
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("page", "1");
            put("count", String.valueOf(mMaxShowCount));
        }};
        HttpAgent.get(Urls.TC_HOT_MUSIC, params, new JsonResponseHandler<HotMusicResultModel>() {
            @Override
            public PageLifecycle lifecycle() {
                return SelectMusicFragment.this;
            }

            @Override
            public void success(@NotNull HotMusicResultModel hotMusicResultModel) {
                onHotMusicLoadSuccess(hotMusicResultModel);
            }

            @Override
            public void failed(@NotNull FailedResult failedResult) {
                // Failures only get the default handling; the strip stays empty apart from any
                // inserted selection.
                super.failed(failedResult);
            }
        });
    }

    public void onHotMusicLoadSuccess(@NotNull HotMusicResultModel model) {
        int listSize = model.list.size();
        if (listSize <= 0) {
            return;
        }
        // Returns when the adapter is missing or already holds more than one item, so repeated
        // loads do not append a second list.
        if (mHotMusicAdapter == null || mHotMusicAdapter.getItemCount() > 1 && mHotMusicAdapter.getItemCount() != 0) {
            return;
        }
        if (mSelectMusicModel != null && mSelectMusicModel != mNoMusicModel) {
            //将匹配上的用新的替换掉
            for (MusicModel musicModel : model.list) {
                if (mSelectMusicModel.equals(musicModel)) {
                    mSelectMusicModel = musicModel;
                    mSelectMusicModel.setSelected(true);
                    break;
                }
            }
        }

        for (MusicModel musicModel : model.list) {
            // Random plate colour per track, used when a track has no cover.
            musicModel.setColorResIndex(new Random().nextInt(MusicModel.Companion.getColorResSize()));
        }
        // 播放器需要展示自动选中的音乐
        if (mSelectMusicModel != null && mSelectMusicModel != mNoMusicModel && !mSelectMusicModel.isTccMusic() && startPlayWhenLoaded()) {
            playStart(mSelectMusicModel);
        }
        updateSelectMusicView(false);

        // For example, 35 returned tracks mean 20 are marked hot and added, followed by "more",
        // for 21 strip items.
        int showCount = Math.min(mMaxShowCount, listSize);
        for (int i = 0; i < showCount; i++) {
            model.list.get(i).setHot(true);
        }

        mHotMusicAdapter.addItems(model.list.subList(0, showCount));
        mHotMusicAdapter.getItems().add(mMoreMusicModel);
        mHotMusicAdapter.notifyDataSetChanged();
        // Runs after "more" is appended, so a missing selection is still inserted at
        // getFirstMusicPosition.
        pushOrScrollSelectedMusic();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs time spent on the page from the base class's start time and referer.
        StayPageLogHelper.INSTANCE.stayPageFragment(this, mStartTime, mReferer, "");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // 通过反射清空 mChildFragmentManager
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {

        } catch (IllegalAccessException e) {

        }
    }
    /**
     * Implemented by a host activity that wants to handle the back button.
     */
    public interface OnCreateMusicBlogClickListener {
        void onBackPressed(SelectMusicFragment selectMusicFragment);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_select_music;
    }

    @Override
    public String[] necessaryPermissions() {
        // Storage read and write permissions declared for this page.
        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }
}
