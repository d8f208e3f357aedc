/*
 * Shows a bottom-anchored share dialog. A newInstance factory packs the share type and its payload
 * into the arguments, onCreate unpacks them into fields, and onCreateView uses the type string to
 * reveal one header panel: user card, card link, long-image card or circle. onViewCreated then
 * wires the platform row and the operation row to a single click action. That action runs a
 * ShareDialogFunc registered in mFuncMap, or else hands the item to the host's
 * ShareDialogListener. Card and long-image generation share photoPath, isMakingCard and
 * subscription: storage permission is checked, a cached file is reused or a helper builds one
 * asynchronously, and the resulting path is shown on the card view and kept across recreation.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.applog.ShareLogHelper;
import com.ss.android.evvidex.common.base.BaseFragment;
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail;
import com.ss.android.evvidex.common.dialog.share.action.ShareDialogRemoveFunc;
import com.ss.android.evvidex.common.entity.ImageEntity;
import com.ss.android.evvidex.common.fragment.PageName;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.share.ShareOtherRecyclerView;
import com.ss.android.evvidex.common.share.ShareRecyclerView;
import com.ss.android.evvidex.common.share.ShareUtils;
import com.ss.android.evvidex.common.share.sharecard.CollectionShareCardHelper;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.photomovie.controller.BaseMusicAlbumListFragment;
import com.ss.android.evvidex.publish.controller.PreviewPhotoActivity;
import com.ss.android.evvidex.publish.model.BasicPostInfo;
import com.ss.android.evvidex.publish.model.ShareCircleData;
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper;
import com.ss.android.evvidex.publish.model.photo.ShareCardHelper;
import com.ss.android.evvidex.publish.view.ShareCardLinkView;
import com.ss.android.evvidex.publish.view.ShareCardView;
import com.ss.android.evvidex.publish.view.ShareCircleView;
import com.ss.android.evvidex.topic.model.ShareTagToken;
import com.ss.android.evvidex.topic.model.TagInfoModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import platform.android.util.ToastUtils;
import platform.social.share.SharePlatform;
import platform.util.action.Action0;
import platform.util.action.Action1;

import rx.Observer;
import rx.Subscription;

@PageName("dialog_share")
public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument keys written by the newInstance factories and read back in onCreate; KEY_PHOTO_PATH
     * and KEY_CHOOSE_INDEX are used only for saved instance state.
     */
    private static final String KEY_SHARE_TYPE = "share_type";
    private static final String KEY_SHARE_DATA = "share_data_info";
    private static final String KEY_UID = "uid";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_DESC = "desc";
    private static final String KEY_PHOTO_PATH = "photo_path";
    private static final String KEY_CHOOSE_INDEX = "choose_index";
    private static final String KEY_REWARD_SHARE_TIP = "reward_share_tip";
    private static final String KEY_BASIC_POST_INFO = "basic_post_info";
    private static final String KEY_IS_SHOW_COPY_LINK = "is_show_copy_link";

    private ShareRecyclerView mShareRecyclerView;
    private ShareOtherRecyclerView shareOtherRecyclerView;
    /**
     * Replaced in initShareOperationList by the list ShareDialogUtils builds, after which
     * addOtherFunc may insert extra entries at its head.
     */
    private ArrayList<ShareDataInfo> mShareList = new ArrayList<>();
    private ShareCardView mShareCardView;
    private View mRootView;
    private String mShareDialogType;
    private String mRewardShareTip;
    /**
     * Empty until a generated or cached card file is known. A non-empty value makes
     * downloadUserCard and downloadLongPic return at once, and makes a photo click open the
     * preview instead of generating.
     */
    @NotNull
    public String photoPath = "";
    private ShareDialogListener mListener;
    /**
     * Becomes true once a storage check passes. While it is false, the first successful generation
     * also swaps the picture label on the card view.
     */
    private boolean hasStoragePermission = false;

    @NotNull
    public String uid = "";
    @NotNull
    public String avatar = "";
    @NotNull
    public String desc = "";

    /**
     * Optional host callback, run after the dialog's own choose handling with the same index.
     */
    public Action1<Integer> chooseAction;
    public BasicPostInfo basicPostInfo;
    /**
     * Last index chosen on the card view; onSaveInstanceState saves it and initSharePlatformList
     * reapplies it after recreation.
     */
    public int chooseIndex;

    private ShareCardHelper shareCardHelper;
    private LongPhotoHelper longPhotoHelper;
    private CollectionShareCardHelper collectionShareCardHelper;

    /**
     * Stops a second generation from starting. It is set before the permission request, reset to
     * false on denial or generation error, and left true by onPhotoCompleted.
     */
    private boolean isMakingCard = false;
    private PostCard mPost = null;
    private ShareDataDetail mShareDataDetail;
    /**
     * Set only when the KEY_SHARE_DATA payload is a ShareCircleData; while it is null,
     * shareCircle, shareCircleLink and shareCircleToken do nothing.
     */
    private @Nullable ShareCircleData mShareCircleData;
    public VideoCard mVideoCard = null;
    /**
     * Holds only the most recent generation subscription, which onDestroy cancels.
     */
    private Subscription subscription;
    private ShareDialogFunc.OnActionStateListener mOnActionStateListener = null;
    /**
     * Starts true, and onCreate overwrites it with the bundle value, which also defaults to true
     * when the key is absent.
     */
    private Boolean isShowCopyLink = true;
    /**
     * Read from the long_image_share preference (0 when unset) and passed to LongPhotoHelper,
     * which also supplies it back when the cache file name is built.
     */
    private int abValue;

    /**
     * Maps a share button type to the func that handles it. Clicks on these types run the func and
     * never reach mListener; addFunc fills the map.
     */
    private HashMap<String, ShareDialogFunc> mFuncMap = new HashMap<>();

    @Override
    public void onReceiveDialogListener(BaseDialogListener listener) {
        super.onReceiveDialogListener(listener);
        if (listener instanceof ShareDialogListener) {
            mListener = (ShareDialogListener)listener;
        }
    }

    /**
     * Each factory always writes KEY_SHARE_TYPE. onCreateView switches on that value, so the type
     * must not be null or the switch throws a NullPointerException.
     */
    public static ShareDialogFragment newInstance(String shareType) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The detail is stored under KEY_SHARE_DATA, the same key the circle factory uses; onCreate
     * tells the two payloads apart with instanceof.
     */
    public static ShareDialogFragment newInstance(String shareType, ShareDataDetail dataDetail) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        bundle.putSerializable(KEY_SHARE_DATA, dataDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShareDialogFragment newInstance(String shareType, ShareDataDetail dataDetail,boolean showCopyLink) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        bundle.putSerializable(KEY_SHARE_DATA, dataDetail);
        bundle.putBoolean(KEY_IS_SHOW_COPY_LINK,showCopyLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only one of mShareDataDetail or mShareCircleData can be set per dialog, because both share
     * KEY_SHARE_DATA.
     */
    public static ShareDialogFragment newInstance(String shareType, ShareCircleData circleModel) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        bundle.putSerializable(KEY_SHARE_DATA, circleModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tip comes before the type here. This keeps the signature apart from the one-argument
     * factory, and the tip replaces the share_tip text in initSharePlatformList.
     */
    public static ShareDialogFragment newInstance(String tip, String shareType) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_REWARD_SHARE_TIP, tip);
        bundle.putString(KEY_SHARE_TYPE, shareType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The link is stored under KEY_DESC and becomes desc, which the card and card-link panels
     * display through updateLink.
     */
    public static ShareDialogFragment newInstance(String type, String uid, String avatar, String link) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, type);
        bundle.putString(KEY_UID, uid);
        bundle.putString(KEY_AVATAR, avatar);
        bundle.putString(KEY_DESC, link);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShareDialogFragment newInstance(String type, String uid, String avatar, String link,Boolean isShowCopyLink) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, type);
        bundle.putString(KEY_UID, uid);
        bundle.putString(KEY_AVATAR, avatar);
        bundle.putString(KEY_DESC, link);

        // The key is always written, so onCreate reads the flag the caller passed.
        bundle.putBoolean(KEY_IS_SHOW_COPY_LINK, isShowCopyLink);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The card-layout types need this payload, because initShareCardLayout reads basicPostInfo
     * without a null check.
     */
    public static ShareDialogFragment newInstance(String shareType, BasicPostInfo postInfo) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        bundle.putSerializable(KEY_BASIC_POST_INFO, postInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ShareDialogFragment newInstance(String type, BasicPostInfo postInfo, Boolean isShowCopyLink) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, type);
        bundle.putSerializable(KEY_BASIC_POST_INFO,postInfo);
        bundle.putBoolean(KEY_IS_SHOW_COPY_LINK,isShowCopyLink);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Carries both payloads, so the long-image card and the detail-driven operation list can be
     * used together.
     */
    public static ShareDialogFragment newInstance(String shareType, BasicPostInfo postInfo, ShareDataDetail shareDataDetail) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SHARE_TYPE, shareType);
        bundle.putSerializable(KEY_BASIC_POST_INFO, postInfo);
        bundle.putSerializable(KEY_SHARE_DATA, shareDataDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // getArguments is dereferenced directly, which relies on every factory having set
        // arguments. Missing strings become empty, basicPostInfo becomes null, and isShowCopyLink
        // becomes true.
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mShareDialogType = arguments.getString(KEY_SHARE_TYPE);
        mRewardShareTip = arguments.getString(KEY_REWARD_SHARE_TIP);
        // The containsKey check leaves both payload fields null when no share data was passed. A
        // payload of any other type is ignored.
        if (arguments.containsKey(KEY_SHARE_DATA)) {
            Serializable data = arguments.getSerializable(KEY_SHARE_DATA);
            if (data instanceof ShareDataDetail) {
                mShareDataDetail = (ShareDataDetail) data;
            } else if (data instanceof ShareCircleData) {
                mShareCircleData = (ShareCircleData) data;
            }
        }
        uid = arguments.getString(KEY_UID, "");
        avatar = arguments.getString(KEY_AVATAR, "");
        desc = arguments.getString(KEY_DESC, "");
        basicPostInfo = (BasicPostInfo)arguments.getSerializable(KEY_BASIC_POST_INFO);
        isShowCopyLink = arguments.getBoolean(KEY_IS_SHOW_COPY_LINK,true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the panel chosen by the switch below is made visible. An unknown type leaves every
        // header panel in the layout's default state and still shows both share rows.
        mRootView = inflater.inflate(R.layout.dialog_share_layout, container, false);

        switch (mShareDialogType) {
            case "dialog_share_reward_success":
                View headLayout = mRootView.findViewById(R.id.share_head_layout);
                headLayout.setVisibility(View.VISIBLE);
                break;
            // User card panel: choosing an option triggers card generation, and tapping the photo
            // either generates the card (when no path is known yet) or opens the preview.
            case "dialog_share_card":
                ShareCardView cardLayout = mRootView.findViewById(R.id.share_card_layout);
                cardLayout.setVisibility(View.VISIBLE);
                cardLayout.setChooseAction(new Action1<Integer>() {
                    @Override
                    public void action(@NotNull Integer index) {
                        onShareCardChooseAction(index);
                        if (null != chooseAction) {
                            chooseAction.action(index);
                        }
                    }
                });
                cardLayout.setPhotoClickAction(new Action0() {
                    @Override
                    public void action() {
                        if (TextUtils.isEmpty(photoPath)) {
                            // Reached when no card file path is known yet; downloadUserCard
                            // returns immediately if a generation is already running.
                            downloadUserCard();
                        } else {
                            FragmentActivity activity = ShareDialogFragment.this.getActivity();
                            // Returning here avoids building an intent with no activity once the
                            // fragment has been detached.
                            if (activity == null) {
                                return;
                            }
                            Intent intent = PreviewPhotoActivity.makeIntent(activity, photoPath, getPageRefer());
                            activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop);
                            startActivity(intent);
                        }
                    }
                });
                cardLayout.updateLink(this, avatar, desc);
                cardLayout.updatePictureTextLayout("分享名片(点击预览)");
                // shareCardHelper is created only for this type, and it is the helper
                // downloadUserCard uses to build a new card.
                shareCardHelper = new ShareCardHelper(getContext(), uid);
                cardLayout.indexChoose(0);
                break;
            case "dialog_share_card_link":
                ShareCardLinkView cardLinkLayout = mRootView.findViewById(R.id.share_card_link_layout);
                cardLinkLayout.setVisibility(View.VISIBLE);
                cardLinkLayout.updateLink(this, avatar, desc);
                break;
            // Both post-image types build the same long-image card. The with_more variant differs
            // only in the operation-list type that getRealPostShareDialogTypeWithMore resolves.
            case "dialog_share_common_pic_blog":
            case "dialog_share_common_pic_blog_with_more":
                initShareCardLayout();
                break;
            case "dialog_share_circle":
                initShareCircleLayout();
                break;
            case "dialog_share_wallpaper":
                // Wallpaper reuses the long-image card and then switches it to the wallpaper
                // layout and the card preview label.
                ShareCardView wallpaperLayout = initShareCardLayout();
                wallpaperLayout.updateWallpaperLayout();
                wallpaperLayout.updatePictureTextLayout("分享卡片(点击预览)");
                break;
            case "dialog_share_image_card":
                initShareCardLayout().updatePictureTextLayout("分享卡片(点击预览)");
                break;
            // For the collection type, initShareCardLayout creates a CollectionShareCardHelper
            // instead of a LongPhotoHelper, and the link row is hidden.
            case "dialog_share_card_collection":
                initShareCardLayout().updateLinkVisible(false);
                break;
            default:
                break;
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both close controls route to onClick, which animates and dismisses.
        View btnClose = view.findViewById(R.id.btn_dialog_cancel);
        btnClose.setOnClickListener(this);
        View cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        Action1<ShareDataInfo> action = new Action1<ShareDataInfo>() {
            @Override
            public void action(@NotNull ShareDataInfo info) {
                // A registered func takes priority over the listener. containsKey is true even for
                // a null value, so the second check avoids calling through a null func.
                if (mFuncMap.containsKey(info.shareBtnType)) {
                    ShareDialogFunc func = mFuncMap.get(info.shareBtnType);
                    if (func != null) {
                        func.doAction(mOnActionStateListener);
                    }
                } else {
                    if (mListener != null) {
                        // For the collect button, the label and icon are set from the detail's
                        // current collected state before forwarding. The same info object is
                        // changed, so the listener and the row both see the new values.
                        if (TextUtils.equals(info.shareBtnType, "btn_collect") &&
                                mShareDataDetail != null) {
                            if (mShareDataDetail.isCollected()){
                                info.shareName = "已收藏";
                                info.shareIcon = R.drawable.more_collected;
                            } else {
                                info.shareName = "收藏";
                                info.shareIcon = R.drawable.more_collect;
                            }
                        }
                        mListener.onShareItemClick(info);
                    }
                }
            }
        };
        // The platform row is set up first because it finds mShareCardView, which the permission
        // callbacks later update.
        initSharePlatformList(view, savedInstanceState, action);

        initShareOperationList(view, action);
    }

    private void initSharePlatformList(View view, final Bundle savedInstanceState, Action1<ShareDataInfo> action) {
        // The card view is looked up for every type, even when it stays hidden, so the restore and
        // label updates below always have a target.
        mShareCardView = mRootView.findViewById(R.id.share_card_layout);
        // On recreation the saved path and index come back. A restored non-empty path makes the
        // generation guards skip a rebuild.
        if (null != savedInstanceState) {
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH, "");
            chooseIndex = savedInstanceState.getInt(KEY_CHOOSE_INDEX, 0);
            mShareCardView.indexChoose(chooseIndex);
        }

        mShareRecyclerView = view.findViewById(R.id.share_recycler_view);
        mShareRecyclerView.setShowLink(isShowCopyLink);
        mShareRecyclerView.setShareDialogType(mShareDialogType);
        mShareRecyclerView.setMShareAction(action);
        TextView shareTip = view.findViewById(R.id.share_tip);
        if (!TextUtils.isEmpty(mRewardShareTip)) {
            shareTip.setText(mRewardShareTip);
        }

        // Both flags are computed once from the payload fields and the parent fragment, so setPost
        // must be called before the view is created to affect them.
        boolean showDouyin = showDouyin();
        boolean isSelf = isOnlySelf();
        mShareRecyclerView.setShowDouyin(showDouyin);
        mShareRecyclerView.setOnlySelf(isSelf);
        // Circle shares hide the Qzone entry on the platform row.
        if ("dialog_share_circle".equals(mShareDialogType)) {
            mShareRecyclerView.setShowQzone(false);
        }
        // With neither the extra platform entry nor the owner-only state, the card view's bottom
        // divider is hidden.
        if (!showDouyin && isSelf) {
            mShareCardView.hideBottomDivider();
        }
        // The result only sets the flag. When the permissions are not all granted, the picture
        // label switches to the tap-to-generate text so the first tap starts generation.
        mPermissionDelegate.checkPermissionOnAllGranted(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, false, b -> {
            if (b) {
                hasStoragePermission = true;
            } else {
                mShareCardView.updatePictureTextLayout("长图分享（点击生成长图）");
            }
            return null;
        });
    }

    private void initShareOperationList(View view, Action1<ShareDataInfo> action) {
        shareOtherRecyclerView = view.findViewById(R.id.share_other_recycler_view);
        // The type string is resolved first, because ShareDialogUtils builds the operation items
        // from it rather than from mShareDialogType directly.
        String shareDialogType = getRealPostShareDialogTypeWithMore();

        // The page name comes from a parent BaseFragment when it returns a non-empty name;
        // otherwise the activity class name is resolved through PageNameUtils.
        if (getParentPageName(getParentFragment()).length() == 0) {
            mShareList = ShareDialogUtils.initShareUIData(shareDialogType, mShareDataDetail,
                                                        isOnlySelf(), PageNameUtils.getName(getActivityContext().getClass()));
        } else {
            mShareList = ShareDialogUtils.initShareUIData(shareDialogType, this.mShareDataDetail,
                                                        isOnlySelf(), getParentPageName(getParentFragment()));
        }

        // Extra funcs such as remove are added only when the detail says the viewer owns the tag.
        if (mShareDataDetail != null) {
            if (mShareDataDetail.isTagOwner()) {
                addOtherFunc(mShareList);
            }
        }

        // The operation row is hidden when no items are left, so an empty list shows no blank
        // strip.
        if (mShareList.isEmpty()) {
            shareOtherRecyclerView.setVisibility(View.GONE);
        } else {
            shareOtherRecyclerView.setVisibility(View.VISIBLE);
            shareOtherRecyclerView.setMPlatforms(mShareList);
            shareOtherRecyclerView.setShareAction(action);
        }
    }

    /**
     * Maps the two with_more types to a more type taken from the post. For example,
     * dialog_share_common_pic_blog_with_more becomes basicPostInfo.getMoreType(), and
     * dialog_share_common_text_blog_with_more reads mPost. Every other type is returned unchanged.
     * Each branch dereferences its post object, so that object must be set for its type.
     */
    private String getRealPostShareDialogTypeWithMore() {
        String shareDialogType;
        switch (mShareDialogType) {
            case "dialog_share_common_pic_blog_with_more":
                shareDialogType = basicPostInfo.getMoreType();
                break;
            case "dialog_share_common_text_blog_with_more":
                shareDialogType = mPost.moreType;
                break;
            default:
                shareDialogType = mShareDialogType;
        }
        return shareDialogType;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window is pinned to the bottom at full width with a transparent background
        // and no decor padding, so the sheet spans the screen edge. The slide-in then starts from
        // that position.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);
        window.getDecorView().setPadding(0, 0, 0, 0);
        tryShowAnim(true, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_dialog_cancel:
            case R.id.cancel_btn:
                // The hide animation is started and the dialog is dismissed right away.
                // dismissAllowingStateLoss lets the dismissal go through even after state has been
                // saved.
                tryShowAnim(false, null);
                dismissAllowingStateLoss();
                break;
        }
    }

    /**
     * Slides the root by its own height: showing goes from 1 to 0 (up from below), hiding from 0
     * to 1. Both parts run for 400 ms with deceleration. Alpha runs from 0 to 1 when showing and
     * stays at 1 when hiding. The method always returns true.
     */
    private boolean tryShowAnim(boolean show, Animation.AnimationListener listener) {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, show ? 1.f : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : 1.f);

        translate.setDuration(400);
        translate.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(show ? 0.f : 1.f, 1.f);
        alpha.setInterpolator(new DecelerateInterpolator(3.f));
        alpha.setDuration(400);
        animationSet.addAnimation(alpha);

        mRootView.startAnimation(animationSet);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the generation stops later onNext or onError calls from updating the card
        // view of a destroyed fragment.
        if (null != subscription) {
            subscription.unsubscribe();
        }
    }

    /**
     * Circle panel: the first option is chosen up front. The panel is hidden only when circle info
     * exists with tagType common, and a null tagType counts as an empty string. Missing data or
     * info leaves the panel visible with no link update.
     */
    private void initShareCircleLayout() {
        ShareCircleView shareCircleView = getShareCircleView();
        shareCircleView.indexChoose(0);
        if (null != mShareCircleData) {
            final TagInfoModel circleModel = mShareCircleData.getCircleInfo();
            if (circleModel != null) {
                if ((circleModel.tagType != null ? circleModel.tagType : "").equals("common")) {
                    shareCircleView.setVisibility(View.GONE);
                } else {
                    shareCircleView.setVisibility(View.VISIBLE);
                    // The tag name is wrapped in double quotes before the suffix; a tag abc yields
                    // "abc" followed by the suffix text.
                    String tagName = "\"" + circleModel.tagName + "\"";
                    shareCircleView.updateLink(this, circleModel.coverUrl, tagName + "的精选，快来围观！");
                    ShareTagToken shareCircleToken = mShareCircleData.getShareCircleToken();
                    // The token label and emoji are set only when the payload carries a share
                    // token; without one, only the link content is updated.
                    if (shareCircleToken != null) {
                        shareCircleView.updatePictureTextLayout(getString(R.string.open_weixin_or_qq_copy_this_msg_to_friends,
                                "打开微信或QQ，", circleModel.tagName), shareCircleToken.getShareEmoji());
                    }
                }
            } else {
                shareCircleView.setVisibility(View.VISIBLE);
            }
        } else {
            shareCircleView.setVisibility(View.VISIBLE);
        }
    }

    private ShareCircleView getShareCircleView() {
        return mRootView.findViewById(R.id.share_circle_layout);
    }

    /**
     * Long-image card: both actions lead to downloadLongPic or a preview. The link row is filled
     * from basicPostInfo, which must be non-null along with its image list.
     */
    private ShareCardView initShareCardLayout() {
        ShareCardView cardLayout = mRootView.findViewById(R.id.share_card_layout);
        cardLayout.setVisibility(View.VISIBLE);
        cardLayout.setChooseAction(new Action1<Integer>() {
            @Override
            public void action(@NotNull Integer index) {
                onLongPhotoChooseAction(index);
                if (null != chooseAction) {
                    chooseAction.action(index);
                }
            }
        });
        cardLayout.setPhotoClickAction(new Action0() {
            @Override
            public void action() {
                if (TextUtils.isEmpty(photoPath)) {
                    // Starts long-image generation when no path is known yet; the guard inside
                    // returns if one is already running.
                    downloadLongPic();
                } else {
                    FragmentActivity activity = ShareDialogFragment.this.getActivity();
                    Intent intent = PreviewPhotoActivity.makeIntent(activity, photoPath, getPageRefer());
                    startActivity(intent);
                }
            }
        });
        // The cover URL stays empty when the post has no images; otherwise it is built from the
        // first image's user id and image id with the f variant.
        String postImageUrl = "";
        ArrayList<ImageEntity> images = basicPostInfo.getImages();
        if (images.size() > 0) {
            ImageEntity image = images.get(0);
            postImageUrl = Urls.API_IMAGE_SERVER_URL + getContext().getString(R.string.image_url, image.getUser_id(), "f", image.getImg_id());
        }
        String desc;
        String type = basicPostInfo.getType();
        // For a non-text post by A titled T with music M, the text is 【A】的作品 - T | BGM歌曲 - M. An
        // empty title drops the title part, and an empty music name drops the BGM part. Text posts
        // show only the title.
        if (!TextUtils.equals(type, "text")) {
            if (!TextUtils.isEmpty(basicPostInfo.getTitle())) {
                desc = String.format(Locale.ENGLISH, "【%s】的作品 - %s", basicPostInfo.getAuthor(), basicPostInfo.getTitle());
            } else {
                desc = String.format(Locale.ENGLISH, "【%s】的作品", basicPostInfo.getAuthor());
            }
            if (!TextUtils.isEmpty(basicPostInfo.getMusicName())) {
                desc = desc + String.format(Locale.ENGLISH, " | BGM歌曲 - %s", basicPostInfo.getMusicName());
            }
        } else {
            desc = String.format(Locale.ENGLISH, "%s", basicPostInfo.getTitle());
        }
        // Recommended posts (the default when no post is set) show the remote cover; others use
        // the local icon.
        if (isPostRecommend()) {
            cardLayout.updateLink(this, postImageUrl, desc);
        } else {
            cardLayout.updateLinkUseLocalIcon(desc);
        }
        abValue = AppSettingManager.instance().getPreference().getInt("long_image_share", 0);
        // The collection type gets a collection helper, and every other card type gets a
        // long-photo helper. downloadLongPic uses whichever one matches the type.
        if (mShareDialogType.equals("dialog_share_card_collection")) {
            collectionShareCardHelper = new CollectionShareCardHelper(getContext(), basicPostInfo.getCollection(), SharePlatform.WechatFriend);
        } else {
            longPhotoHelper = new LongPhotoHelper(getContext(), basicPostInfo, SharePlatform.WechatFriend, abValue);
        }
        cardLayout.indexChoose(0);
        return cardLayout;
    }

    private void onShareCardChooseAction(@NotNull Integer index) {
        // The index is recorded before the permission check, so it is saved even if generation
        // does not start.
        chooseIndex = index;
        mPermissionDelegate.checkPermissionOnAllGranted(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, false, b -> {
            if (b) {
                downloadUserCard();
            }
            return null;
        });
    }

    private void downloadUserCard() {
        // Returns when a build is in progress or a path is already known; on the first call,
        // isMakingCard is raised before the asynchronous permission request. Because
        // onPhotoCompleted leaves the flag true, a finished card is never rebuilt.
        if (isMakingCard || !TextUtils.isEmpty(photoPath)) {
            return;
        }

        isMakingCard = true;
        mPermissionDelegate.checkAndRequestOnAllGranted(this, new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, b -> {
            if (b) {
                // The first grant after the permission was missing shows a progress toast and
                // updates the label once.
                if (!hasStoragePermission) {
                    ToastUtils.show("卡片生成中");
                    if (mShareCardView != null) {
                        mShareCardView.updatePictureTextLayout("长图分享（点击预览）");
                    }
                    hasStoragePermission = true;
                }
                // A card file already cached for this uid is reused without building a new one.
                File photo = ShareCardHelper.getCardPhotoFilePath(uid);
                if (photo.isFile()) {
                    photoPath = photo.getAbsolutePath();
                    onPhotoCompleted();
                } else {
                    if (mShareDialogType.equals("dialog_share_card_collection")) {
                        subscription = collectionShareCardHelper.makeShareCard(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                onPhotoError(e);
                            }

                            @Override
                            public void onNext(String filePath) {
                                // Concatenating with an empty string keeps photoPath non-null; a
                                // null filePath becomes the text null.
                                photoPath = "" + filePath;
                                onPhotoCompleted();
                            }
                        });
                    } else {
                        subscription = shareCardHelper.makeCard(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                onPhotoError(e);
                                LogcatUtils.logException(e);
                            }

                            @Override
                            public void onNext(String filePath) {
                                photoPath = "" + filePath;
                                onPhotoCompleted();
                            }
                        });
                    }
                }
            } else {
                // On denial the flag is reset, so a later tap can ask again.
                ToastUtils.showCenter("图片生成失败，请打开存储权限");
                isMakingCard = false;
            }
            return null;
        });
    }

    private void onLongPhotoChooseAction(@NotNull Integer index) {
        // Same pattern as the user card: the index is recorded first, and generation starts only
        // if all storage permissions are already granted.
        chooseIndex = index;
        mPermissionDelegate.checkPermissionOnAllGranted(this, new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        }, false, b -> {
            if (b) {
                downloadLongPic();
            }
            return null;
        });
    }

    private void downloadLongPic() {
        // Same guard as downloadUserCard: a running build or a known path stops a rebuild.
        if (isMakingCard || !TextUtils.isEmpty(photoPath)) {
            return;
        }

        isMakingCard = true;
        mPermissionDelegate.checkAndRequestOnAllGranted(this, new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, b -> {
            if (b) {
                // The picture container is shown as soon as permission is granted, before the file
                // is found or built.
                showLongImageContainer();
                if (!hasStoragePermission) {
                    hasStoragePermission = true;
                    if (mShareCardView != null) {
                        mShareCardView.updatePictureTextLayout("长图分享（点击预览）");
                    }
                }
                if (mShareDialogType.equals("dialog_share_card_collection")) {
                    // Without a context or collection model, the callback stops before any file
                    // work.
                    if (getContext() == null || collectionShareCardHelper.getModel() == null) {
                        return null;
                    }

                    // The cache file name comes from the helper's platform and lives in the
                    // external cache directory; an existing file there is reused.
                    String fileName = collectionShareCardHelper.makeShareCardName(collectionShareCardHelper.getPlatform());
                    File photo = new File(getContext().getExternalCacheDir(), fileName);
                    if (photo.isFile()) {
                        photoPath = photo.getAbsolutePath();
                        onPhotoCompleted();
                    } else {
                        subscription = collectionShareCardHelper.makeShareCard(new Observer<String>() {
                            @Override
                            public void onCompleted() {
                            }
                            @Override
                            public void onError(Throwable e) {
                                onPhotoError(e);
                            }
                            @Override
                            public void onNext(String filePath) {
                                photoPath = "" + filePath;
                                onPhotoCompleted();
                            }
                        });
                    }
                } else {
                    // The name is derived from the post, the ab value and the platform, so a long
                    // image cached for the same inputs is found again and not rebuilt.
                    String fileName = LongPhotoHelper.makeLongPhotoName(longPhotoHelper.getPost(), longPhotoHelper.getAbValue(), longPhotoHelper.getPlatform());
                    if (getContext() == null) {
                        return null;
                    }
                    File photo = new File(getContext().getExternalCacheDir(), fileName);
                    if (photo.isFile()) {
                        photoPath = photo.getAbsolutePath();
                        onPhotoCompleted();
                    } else {
                        subscription = longPhotoHelper.makeLongPhoto(new Observer<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                onPhotoError(e);
                            }

                            @Override
                            public void onNext(String filePath) {
                                photoPath = "" + filePath;
                                onPhotoCompleted();
                            }
                        }, null);
                    }
                }
            } else {
                ToastUtils.showCenter("长图生成失败，请打开存储权限");
                isMakingCard = false;
            }
            return null;
        });
    }

    private void hideLongImageContainer() {
        // The null check tolerates layouts without the rl_picture container.
        View longContainerView = mRootView.findViewById(R.id.rl_picture);
        if (longContainerView != null) {
            longContainerView.setVisibility(View.GONE);
        }
    }

    private void showLongImageContainer() {
        View longContainerView = mRootView.findViewById(R.id.rl_picture);
        if (longContainerView != null) {
            longContainerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is saved only when non-empty. Restoring defaults it to an empty string, which
        // leaves generation enabled.
        if (!TextUtils.isEmpty(photoPath)) {
            outState.putString(KEY_PHOTO_PATH, photoPath);
        }
        outState.putInt(KEY_CHOOSE_INDEX, chooseIndex);
    }

    final void onPhotoCompleted() {
        // The flag stays raised after success. Together with the non-empty photoPath, this keeps
        // later choose or click calls from starting another build.
        isMakingCard = true;
        ShareCardView cardLayout = mRootView.findViewById(R.id.share_card_layout);
        cardLayout.updatePhoto(this, photoPath);
    }

    final void onPhotoError(Throwable e) {
        // Only the flag is reset. photoPath is unchanged, so the next choose or tap retries
        // generation.
        isMakingCard = false;
        Log.e(this.getClass().getSimpleName(), "failed in making card: " + e.toString());
        LogcatUtils.logException(e);
        ToastUtils.show("生成名片失败，请重试");
    }

    /**
     * Host callback for share items that have no registered ShareDialogFunc.
     */
    public interface ShareDialogListener extends BaseDialogListener {
        void onShareItemClick(ShareDataInfo item);
    }

    /**
     * The remove func goes to the head of the list, or is appended when the list is empty; either
     * way it ends up first. otherFuncMap is then inserted after a leading certificate-download
     * entry, or at position 0 otherwise.
     */
    private void addOtherFunc(List<ShareDataInfo> shareData) {
        List<ShareDataInfo> otherFuncMap = new ArrayList<>();

        if (shareData.size() > 0) {
            addFunc(shareData, 0, new ShareDialogRemoveFunc(this));
        } else {
            addFunc(shareData, -1, new ShareDialogRemoveFunc(this));
        }

        if (!shareData.isEmpty() && shareData.get(0).shareBtnType.equals("btn_certificate_download")) {
            shareData.addAll(1, otherFuncMap);
        } else {
            shareData.addAll(0, otherFuncMap);
        }
    }

    private void addFunc(List<ShareDataInfo> shareData, int index, ShareDialogFunc func) {
        // A func that hides its entry or has no item is skipped, so it gets neither a row nor a
        // map entry.
        if (!func.showEntry() || null == func.getShareDataInfo()) {
            return;
        }

        if (index >= 0) {
            shareData.add(index, func.getShareDataInfo());
        } else {
            shareData.add(func.getShareDataInfo());
        }

        // Registration is keyed by button type, so a second func with the same type replaces the
        // first in the map, while both items stay in the list.
        mFuncMap.put(func.getShareDataInfo().shareBtnType, func);
    }

    private boolean isPostRecommend() {
        // A PostCard takes precedence over basicPostInfo; with neither set, the post counts as
        // recommended.
        if (mPost != null) {
            return mPost.recommend;
        }

        if (basicPostInfo != null) {
            return basicPostInfo.getRecommend();
        }

        return true;
    }

    public void setPost(PostCard post) {
        mPost = post;
    }

    public PostCard getPost() {
        return mPost;
    }

    /**
     * Owner-only is true if any source says so. For example, mPost.isSelf equal to 1 gives true
     * even when basicPostInfo and the detail report false.
     */
    private boolean isOnlySelf() {
        boolean basicSelf = false;
        if (basicPostInfo != null) {
            basicSelf = basicPostInfo.isSelf();
        }

        boolean postSelf = false;
        if (mPost != null) {
            postSelf = mPost.isSelf == 1;
        }

        boolean detailSelf = false;
        if (mShareDataDetail != null) {
            detailSelf = mShareDataDetail.getOnlySelf();
        }

        return basicSelf || postSelf || detailSelf;
    }

    private String getParentPageName(@Nullable Fragment parent) {
        // A missing parent, or one that is not a BaseFragment, yields an empty name.
        // initShareOperationList treats that as a signal to use the activity's name.
        if (parent == null) {
            return "";
        }

        if (!(parent instanceof BaseFragment)) {
            return "";
        }

        return ((BaseFragment) parent).getPageName();
    }

    private boolean showDouyin() {
        // The result is true for a self-made new_film detail under any parent. Otherwise the
        // parent must be a BaseMusicAlbumListFragment and the logged-in user must be the author of
        // a post with a music name, taken from basicPostInfo or mPost. The && operators bind
        // tighter than the final ||.
        boolean isMusicAlbumListFragment = getParentFragment() instanceof BaseMusicAlbumListFragment;
        boolean isDouyinFilm = mShareDataDetail != null && TextUtils.equals(mShareDataDetail.getContentType(), "new_film") && mShareDataDetail.isSelfWork();
        boolean isMusicOwner = basicPostInfo != null && !TextUtils.isEmpty(basicPostInfo.getMusicName()) && AccountManager.instance().isLogin() && TextUtils.equals(AccountManager.instance().getUserId(), basicPostInfo.getAuthorId());
        boolean isMusicOwner2 = mPost != null && mPost.musicModel != null && !TextUtils.isEmpty(mPost.musicModel.musicName) && AccountManager.instance().isLogin() && TextUtils.equals(AccountManager.instance().getUserId(), mPost.getAuthor_id());
        return isMusicAlbumListFragment && (isMusicOwner || isMusicOwner2) || isDouyinFilm;
    }

    /**
     * The listener is passed to each func's doAction when its row is tapped.
     */
    public void setOnActionDoneListener(ShareDialogFunc.OnActionStateListener listener) {
        mOnActionStateListener = listener;
    }

    /**
     * Tag sharing always uses the link form, never the token form.
     */
    public void shareTag(PageRefer pageRefer, ShareDataInfo info) {
        shareCircleLink(pageRefer, info);
    }

    public void shareCircle(PageRefer pageRefer, ShareDataInfo info) {
        // Option 0 on the circle panel shares the link, and any other option shares the token;
        // nothing happens without circle data.
        ShareCircleView shareCircleLayout = getShareCircleView();
        if (null != mShareCircleData && null != shareCircleLayout) {
            if (shareCircleLayout.getChoose() == 0) {
                shareCircleLink(pageRefer, info);
            } else {
                shareCircleToken(pageRefer, info);
            }
        }
    }

    /**
     * The tag id is turned into a string for ShareUtils and for the log. The log marks the source
     * as blueprint only when a PostCard is set and is a blueprint post.
     */
    private void shareCircleLink(PageRefer pageRefer, ShareDataInfo info) {
        if (null == mShareCircleData) {
            return;
        }

        String shareBtnType = info.shareBtnType;
        final TagInfoModel circleModel = mShareCircleData.getCircleInfo();
        if (null != circleModel) {
            ShareUtils.shareTag(pageRefer, circleModel.tagId + "",
                                            circleModel.tagName,
                                            circleModel.coverUrl,
                                            circleModel.participantCount,
                    "https://appbeta.gallery.example/moment?tagId=" + circleModel.tagId, shareBtnType);
            if (mPost != null && mPost.isBlueprintPost()) {
                ShareLogHelper.clickShareActionForTag(pageRefer.getPageName(), shareBtnType, "blueprint",
                        circleModel.tagId + "", circleModel.tagName, pageRefer.getPageRefer());
            } else {
                ShareLogHelper.clickShareActionForTag(pageRefer.getPageName(), shareBtnType, "", circleModel.tagId + "", circleModel.tagName, pageRefer.getPageRefer());
            }
        }
    }

    /**
     * The token is shared only when it and its text are non-null, but the click is logged whenever
     * circle info exists.
     */
    private void shareCircleToken(PageRefer pageRefer, ShareDataInfo info) {
        if (null == mShareCircleData) {
            return;
        }

        String shareBtnType = info.shareBtnType;
        final TagInfoModel circleModel = mShareCircleData.getCircleInfo();
        if (null != circleModel) {
            ShareTagToken shareCircleToken = mShareCircleData.getShareCircleToken();
            if (shareCircleToken != null && shareCircleToken.getShareText() != null) {
                ShareUtils.shareToken(this, shareBtnType, shareCircleToken.getShareText(),
                        "https://appbeta.gallery.example/moment?tagId=" + circleModel.tagId);
            }

            if (mPost != null && mPost.isBlueprintPost()) {
                ShareLogHelper.clickShareActionForTagByCode(pageRefer.getPageName(), shareBtnType, "blueprint",
                        circleModel.tagId + "", circleModel.tagName, pageRefer.getPageName());
            } else {
                ShareLogHelper.clickShareActionForTagByCode(pageRefer.getPageName(), shareBtnType, "",
                        circleModel.tagId + "", circleModel.tagName, pageRefer.getPageName());
            }
        }
    }

    private void initShareUserMedalLayout() {}
}
