/*
 * Builds, shows, finds and dismisses the app's dialog fragments and popup bubbles on one
 * FragmentManager. Most show methods run the same steps: derive a tag (usually
 * PageNameUtils.getName of a fragment class), open a transaction through removeOldFragment that
 * drops any fragment already holding that tag, store the caller's listener in the shared
 * mListenerHolder, hand the new fragment and that transaction to showDialog, then commit with
 * commitAllowingStateLoss. Removal is keyed only by tag, so dialogs that share a tag replace each
 * other, even across classes. Bubbles go through showPopupDialog, and a few dialogs are gated on
 * login, elapsed time or notification settings.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment;
import com.ss.android.evvidex.account.controller.PersonalProtectPersuadeDialog;
import com.ss.android.evvidex.account.controller.PersonalProtectSwitchStayDialog;
import com.ss.android.evvidex.account.controller.TCLoginDelegate;
import com.ss.android.evvidex.antcertificate.CertificateConfirmDialogFragment;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.circle.controller.CircleFindFeedDialogFragment;
import com.ss.android.evvidex.circle.controller.SimpleOperationDialogFragment;
import com.ss.android.evvidex.circle.model.SimpleOperationDialogModel;
import com.ss.android.evvidex.comment.data.entity.Comment;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.TestingEnvManager;
import com.ss.android.evvidex.common.dialog.EvvidexConfirmDialogFragmentV2;
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.RedPacketEntity;
import com.ss.android.evvidex.common.entity.TagEntity;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.MusicModel;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.common.model.bean.VideoCard;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LogcatUtils;
import com.ss.android.evvidex.common.util.ScreenUtil;
import com.ss.android.evvidex.common.util.TCFuncKt;
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper;
import com.ss.android.evvidex.contribution.controller.PortraitDemoDialogFragment;
import com.ss.android.evvidex.contribution.controller.ReuseInfoDialogFragment;
import com.ss.android.evvidex.contribution.controller.SelectCategoryDialogFragment;
import com.ss.android.evvidex.contribution.model.ContributionCategoryModel;
import com.ss.android.evvidex.detail.circle.ApplyCircleDialogFragment;
import com.ss.android.evvidex.detail.circle.LeaveCircleDialogFragment;
import com.ss.android.evvidex.detail.contributiontask.controller.FilterContributionTaskThemeDialogFragment;
import com.ss.android.evvidex.detail.contributiontask.controller.SelectContributionTaskThemeDialogFragment;
import com.ss.android.evvidex.detail.controller.BottomSelectDialogFragment;
import com.ss.android.evvidex.detail.controller.CircleOwnerRemoveDialogFragment;
import com.ss.android.evvidex.detail.controller.EventBlogPageFragment;
import com.ss.android.evvidex.detail.controller.SelectEventThemeDialogFragment;
import com.ss.android.evvidex.detail.model.CommentModel;
import com.ss.android.evvidex.equity.CheckInEquityDialogFragment;
import com.ss.android.evvidex.feed.model.EventInfoModel;
import com.ss.android.evvidex.main.controller.ParabolaAnimDialogFragment;
import com.ss.android.evvidex.lorriren.moment.MomentAuthorizedDialog;
import com.ss.android.evvidex.main.model.TCDialogModel;
import com.ss.android.evvidex.main.model.VersionFunctionModel;
import com.ss.android.evvidex.medal.controller.UnlockMedalDialogFragment;
import com.ss.android.evvidex.medal.controller.UserMedalDialogFragment;
import com.ss.android.evvidex.medal.controller.WearingMedalDialogFragment;
import com.ss.android.evvidex.medal.model.UserCameraMedalModel;
import com.ss.android.evvidex.medal.model.UserMedalPopupResultModel;
import com.ss.android.evvidex.mine.controller.UserRecommendDialogFragment;
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusDialogFragment;
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel;
import com.ss.android.evvidex.mine.model.SiteResultModel;
import com.ss.android.evvidex.publish.beat.old.BeatLocalPhotoFragment;
import com.ss.android.evvidex.publish.controller.ChoosePhotoContestDialogFragment;
import com.ss.android.evvidex.publish.controller.ChooseVideoContestDialogFragment;
import com.ss.android.evvidex.publish.controller.LocalPhotoStartFragment;
import com.ss.android.evvidex.publish.controller.PhotoPublishSelectMusicDialogFragment;
import com.ss.android.evvidex.publish.controller.SaveEditDraftDialogFragment;
import com.ss.android.evvidex.publish.controller.SelectMusicListDialogFragment;
import com.ss.android.evvidex.publish.controller.SwitchChangeStatusDialogFragment;
import com.ss.android.evvidex.publish.model.BasicPostInfo;
import com.ss.android.evvidex.publish.model.ShareCircleData;
import com.ss.android.evvidex.topic.model.ShareTagToken;
import com.ss.android.evvidex.topic.model.TagInfoModel;
import com.ss.android.evvidex.tuku.auth.controller.ZoneCodeDialogFragment;
import com.ss.android.evvidex.video.basics.model.BasicsPhotoFilterModel;
import com.ss.android.evvidex.video.basics.view.BasicsPhotoFilterDialogFragment;
import com.ss.android.evvidex.wallpaper.model.WallpaperLimitModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.MiuiUtils;
import platform.android.util.UiUtils;
import platform.http.PageLifecycle;
import platform.util.action.Action0;
import platform.util.action.Action1;

/**
 * Keeps no record of what it has shown apart from the listener holder. Whether a dialog is up is
 * read back from the FragmentManager by tag on each call, so a fragment the system restored after
 * recreation is found the same way as one this instance added.
 */
public class DialogFactory {

    /**
     * Every lookup and transaction here goes through this manager, so a factory only sees dialogs
     * attached to the manager it was built with, not those of a parent or child manager.
     */
    private final FragmentManager mFragmentManager;
    /**
     * Public and shared by all show methods. Each method that takes a dialog listener passes it
     * here through setDialogListener before its transaction is committed, and
     * restoreDialogListener forwards dialog objects to this same holder, so both paths meet in one
     * place.
     */
    public DialogListenerHolder mListenerHolder = new DialogListenerHolder();

    /**
     * The bundle is handed to the holder in the constructor, ahead of any show or restore call.
     * Whatever readDialogListenerKey takes from it is therefore in place before
     * restoreDialogListener is first asked to match a dialog.
     */
    public DialogFactory(FragmentManager manager, Bundle bundle)
    {
        mFragmentManager = manager;

        mListenerHolder.readDialogListenerKey(bundle);
    }

    /**
     * Passes the dialog object to mListenerHolder unchanged. The holder alone decides which stored
     * listener, if any, the dialog gets; this class adds no checks of its own.
     */
    public void restoreDialogListener(Object dialog)
    {
        mListenerHolder.restoreDialogListener(dialog);
    }


    /**
     * Opens a new transaction and, if a fragment with this tag is attached, queues its removal.
     * The transaction is returned uncommitted: the caller must add its new fragment and commit, or
     * neither the removal nor the new dialog takes effect and the old fragment stays in place.
     * Nearly every show path here starts with this call.
     */
    FragmentTransaction removeOldFragment(String tag)
    {
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();

        Fragment dialog = mFragmentManager.findFragmentByTag(tag);

        // A missing tag is the normal case on first show; the transaction is still returned, with
        // nothing queued yet, so the caller can add to it.
        if (dialog != null) {
            transaction.remove(dialog);
        }

        return transaction;
    }

    /**
     * Removal of the old progress dialog and addition of the new one share one transaction, so
     * repeated calls leave a single progress dialog showing the latest message and cancelable
     * setting.
     */
    public void showProgressDialog(String message, boolean cancelable)
    {
        String tag = PageNameUtils.getName(ProgressDialogFragment.class);

        FragmentTransaction transaction = removeOldFragment(tag);

        ProgressDialogFragment.newInstance(message, cancelable)
                .showDialog(transaction, tag);

        // commitAllowingStateLoss lets this run even after the host has saved its state; the cost
        // is that the change may be lost if the host is later restored from that state. The same
        // trade-off applies wherever this class commits this way.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Looks up the same class-derived tag that showProgressDialog uses, so it can only close a
     * dialog shown by that method. If nothing holds the tag, or the fragment found is not a
     * DialogFragment, the call does nothing.
     */
    public void dissProgressDialog()
    {
        String tag = PageNameUtils.getName(ProgressDialogFragment.class);

        Fragment dialog = mFragmentManager.findFragmentByTag(tag);

        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }

    }

    /**
     * No listener is stored, so mListenerHolder is left as it was; picList goes straight to the
     * fragment's factory.
     */
    public void showPortraitDemoDialog(ArrayList<String> picList) {
        String tag = PageNameUtils.getName(PortraitDemoDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        PortraitDemoDialogFragment.Companion.makeFragment(picList).showDialog(transaction
                , tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the tag derived from ConfirmDialogFragment, which the Evvidex confirm variants below
     * reuse, so any one of them replaces a confirm dialog already on screen, whichever method
     * showed it.
     */
    public void showConfirmDialog(String title, String message, boolean cancelable,
            ConfirmDialogFragment.ConfirmDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(ConfirmDialogFragment.class);

        FragmentTransaction transaction = removeOldFragment(tag);

        // The listener reaches the holder before the fragment is created and before the
        // transaction is committed.
        mListenerHolder.setDialogListener(confirmDialogListener);

        ConfirmDialogFragment.newInstance(title, message, cancelable)
                .showDialog(transaction, tag);

        transaction.commitAllowingStateLoss();
    }

    /**
     * Same flow as the overload above, with the two button labels passed through to the fragment
     * as given.
     */
    public void showConfirmDialog(String title, String message, String confirmBtnText, String cancelBtnText, boolean cancelable,
            ConfirmDialogFragment.ConfirmDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        ConfirmDialogFragment.newInstance(title, message, confirmBtnText, cancelBtnText, cancelable).showDialog(transaction , tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows an EvvidexConfirmDialogFragment but keeps the tag derived from ConfirmDialogFragment,
     * so this dialog and a plain confirm dialog evict each other through removeOldFragment.
     */
    public void showEvvidexConfirmDialog(String title, String message, String confirmBtnText, String cancelBtnText, boolean cancelable,
            EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        EvvidexConfirmDialogFragment.newInstance(title, message, confirmBtnText, cancelBtnText, cancelable).showDialog(transaction , tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as the overload above plus messageType, which is passed to the fragment untouched; this
     * class gives it no meaning.
     */
    public void showEvvidexConfirmDialog(String title, String message, String confirmBtnText, String cancelBtnText, int messageType, boolean cancelable,
                                         EvvidexConfirmDialogFragment.EvvidexConfirmDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        EvvidexConfirmDialogFragment.newInstance(title, message, confirmBtnText, cancelBtnText, messageType, cancelable).showDialog(transaction , tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The V2 fragment also uses the ConfirmDialogFragment tag, so it competes for the same slot as
     * the other confirm dialogs.
     */
    public void showEvvidexConfirmDialogV2(String title, String message, String confirmBtnText, String cancelBtnText, boolean cancelable,
            EvvidexConfirmDialogFragmentV2.EvvidexConfirmDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        EvvidexConfirmDialogFragmentV2.newInstance(title, message, confirmBtnText, cancelBtnText, cancelable).showDialog(transaction , tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The event model goes to makeInstance and the listener to the holder. A second call while the
     * picker is open replaces it, because both use the SelectEventThemeDialogFragment tag.
     */
    public void showSelectEventThemeDialog(
            EventInfoModel eventInfoModel,
            SelectEventThemeDialogFragment.SelectEventThemeDialogListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(SelectEventThemeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        SelectEventThemeDialogFragment.makeInstance(eventInfoModel).showDialog(transaction,tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The current theme string is given to makeInstance; the choice is expected back through the
     * listener stored in the holder.
     */
    public void showSelectContributionTaskThemeDialog(String theme,
                                    SelectContributionTaskThemeDialogFragment.SelectContributionTaskThemeDialogListener confirmDialogListener) {
        String tag = PageNameUtils.getName(SelectContributionTaskThemeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        SelectContributionTaskThemeDialogFragment
                .makeInstance(theme)
                .showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Created through its no-argument constructor with no arguments bundle, so the fragment has
     * only the listener in the holder to work with.
     */
    public void showFilterContributionTaskThemeDialog(
            FilterContributionTaskThemeDialogFragment.FilterContributionTaskThemeDialogListener confirmDialogListener) {
        String tag = PageNameUtils.getName(FilterContributionTaskThemeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        new FilterContributionTaskThemeDialogFragment().showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the SimpleOperationDialogFragment tag, while the feed variant below uses
     * CircleFindFeedDialogFragment, so the two operation dialogs do not remove each other.
     */
    public void showCircleOperationDialog(SimpleOperationDialogModel model, SimpleOperationDialogFragment.SimpleOperationListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(SimpleOperationDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        SimpleOperationDialogFragment.makeInstance(model).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }
    /**
     * topTo is passed with the model to the feed fragment; the listener type is the same
     * SimpleOperationListener as the plain circle operation dialog.
     */
    public void showCircleFeedOperationDialog(SimpleOperationDialogModel model,String topTo, SimpleOperationDialogFragment.SimpleOperationListener confirmDialogListener)
    {
        String tag = PageNameUtils.getName(CircleFindFeedDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(confirmDialogListener);
        CircleFindFeedDialogFragment.makeInstance(model,topTo).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * All four arguments go straight to newInstance in the same order; postId is an int here.
     */
    public void showBasicsFilterMenu(boolean canceledOnFirst, int postId,
                                  BasicsPhotoFilterModel filterModel, String showMenuType,
                                  BasicsPhotoFilterDialogFragment.OnFilterTagDialogListener listener) {
        String tag = PageNameUtils.getName(BasicsPhotoFilterDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        BasicsPhotoFilterDialogFragment.newInstance(canceledOnFirst, postId, filterModel, showMenuType).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The TCDialogModel, type and cancelable flag go to ParabolaAnimDialogFragment, and its
     * listener is stored before the dialog is added.
     */
    public void showConfigDialog(String type, TCDialogModel tcDialogModel, boolean cancelable,
                                 ParabolaAnimDialogFragment.ParabolaAnimDialogListener listener) {
        String tag = PageNameUtils.getName(ParabolaAnimDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ParabolaAnimDialogFragment.newInstance(type, tcDialogModel, cancelable).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The photographers string and popup model go to the medal fragment; okListener is stored as
     * the dialog listener.
     */
    public void showUserMedalDialog(String photographers, UserMedalPopupResultModel model, UserMedalDialogFragment.UserMedalDialogListener okListener) {
        String tag = PageNameUtils.getName(UserMedalDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(okListener);
        UserMedalDialogFragment.newInstance(photographers, model).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the cancelable flag is passed to the fragment; the confirmation outcome is left to the
     * stored listener.
     */
    public void showCertificateConfirmDialog(boolean cancelable, CertificateConfirmDialogFragment.CertificateConfirmDialogListener listener) {
        String tag = PageNameUtils.getName(CertificateConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CertificateConfirmDialogFragment.newInstance(cancelable).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same shape as the certificate dialog: cancelable flag to the fragment, listener to the
     * holder.
     */
    public void showCircleOwnerRemoveDialog(boolean cancelable, CircleOwnerRemoveDialogFragment.CircleOwnerRemoveDialogListener listener) {
        String tag = PageNameUtils.getName(CircleOwnerRemoveDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CircleOwnerRemoveDialogFragment.newInstance(cancelable).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * desc is the only fragment argument; the bottom confirm dialog has its own tag, separate from
     * the centred confirm dialogs.
     */
    public void showConfirmDialogOutBottom(String desc, ConfirmBottomDialogFragment.ConfirmBottomDialogListener listener) {
        String tag = PageNameUtils.getName(ConfirmBottomDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ConfirmBottomDialogFragment.Companion.makeFragment(desc).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tag comes from BaseConfirmDialogFragment rather than RedPacketCloseDialogFragment, so
     * this dialog replaces, and is replaced by, any dialog shown under that base-class tag.
     */
    public void showRedPacketCloseDialog(RedPacketCloseDialogFragment.RedPacketConfirmDialogFragmentListener listener) {
        String tag = PageNameUtils.getName(BaseConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        RedPacketCloseDialogFragment.Companion.makeFragment().showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * musicModel may be null and is passed as is; showNone is forwarded to the fragment factory
     * with it.
     */
    public void showSelectMusicDialog(boolean showNone, @Nullable MusicModel musicModel, SelectMusicListDialogFragment.OnSelectMusicClickListener listener) {
        String tag = PageNameUtils.getName(SelectMusicListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        SelectMusicListDialogFragment.Companion.make(showNone, musicModel).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the photo picker as a dialog and returns it, so the caller can keep a reference to the
     * live fragment.
     */
    public BeatLocalPhotoFragment showBypassPhotoSelectFragment(PhotoSelectedPram photoSelectedPram,
                                                                int maxCount,
                                                                BeatLocalPhotoFragment.BypassSelectPhotoListener listener

    ) {
        // The tag is derived from LocalPhotoStartFragment, not BeatLocalPhotoFragment, so this
        // picker replaces a fragment held under that tag.
        String tag = PageNameUtils.getName(LocalPhotoStartFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        Bundle bundle = new Bundle();
        // All arguments travel in a Bundle under plain string keys ("tc_dialog", "max", "music",
        // "photo_selected_pram"); the fragment must read them with the same names.
        bundle.putBoolean("tc_dialog", true);
        bundle.putInt("max", maxCount);
        // photoSelectedPram must not be null, since its musicModel is read here. The "music" key
        // is written only when a music model is set, so the fragment finds no such key otherwise.
        if(photoSelectedPram.musicModel != null) {
            bundle.putLong("music", photoSelectedPram.musicModel.musicId);
        }
        bundle.putSerializable("photo_selected_pram", photoSelectedPram);

        BeatLocalPhotoFragment fragment = BeatLocalPhotoFragment.makeFragment(bundle);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        // Returned after the commit call; the commit is asynchronous, so the fragment may not yet
        // be attached when the caller receives it.
        return fragment;
    }

    /**
     * Unlike most methods, this one keeps an already visible dialog instead of replacing it, and
     * it uses the tag derived from BubbleDialogFragment for a MaintainDialogFragment.
     */
    public void showMaintainDialog(String context) {
        String tag = PageNameUtils.getName(BubbleDialogFragment.class);
        FragmentTransaction transaction = mFragmentManager
                .beginTransaction();
        Fragment dialog = mFragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            // A fragment under this tag that is not a DialogFragment is not removed; the new
            // dialog is still added next to it.
            if (dialog instanceof DialogFragment) {
                Dialog dialogObject = ((DialogFragment) dialog).getDialog();
                // Returning here leaves the begun transaction uncommitted, so it is simply
                // discarded and the visible dialog stays untouched.
                if (dialogObject != null && dialogObject.isShowing())
                    return;
                transaction.remove(dialog);
            }
        }
        MaintainDialogFragment.newInstance(context).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * An empty or null exif string shows nothing and leaves any existing dialog in place.
     */
    public void showPicExifDialog(String exif) {
        if (TextUtils.isEmpty(exif)){
            return;
        }
        // The literal tag "dialog_share_common" is also used by showReportDialog, so an exif
        // dialog and a report dialog replace each other.
        String tag = "dialog_share_common";
        FragmentTransaction transaction = removeOldFragment(tag);
        PicExiDialogFragment.Companion.makeFragment(exif).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the same literal tag as the exif dialog. No listener is stored; the four strings are
     * the fragment's only input.
     */
    public void showReportDialog(String contentId, String reason, String contentType, String postType) {
        String tag = "dialog_share_common";
        FragmentTransaction transaction = removeOldFragment(tag);
        ReportDialogFragment fragment = ReportDialogFragment.Companion.makeFragment(contentId, reason, contentType, postType);
        // Runs transactions already committed on this manager immediately. The transaction opened
        // above is not yet committed, so its removal is not among them and still runs with the
        // later commit.
        mFragmentManager.executePendingTransactions();
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a Post to the postType string and delegates to the string overload.
     */
    public void showReportDialog(String contentId, String reason, String contentType, Post post) {
        // equals is called on getType, so the post's type must not be null. Any type other than
        // exactly "text" is reported as "photo": for example "video" becomes "photo".
        boolean isTextPost = post.getType().equals("text");
        String postType = !isTextPost ? "photo" : "text";
        showReportDialog(contentId, reason, contentType, postType);
    }

    /**
     * Builds the generic list dialog by hand through setArguments instead of a factory method.
     */
    public void showWallpaperOperationDialog(ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                             CustomListDialogFragment.ListDialogListener<String> listener) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<String> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        // Title and extra are both empty strings here; the extra being a String matches the
        // listener's String type parameter.
        bundle.putString("title", "");
        bundle.putSerializable("content", customDiaLogList);
        // The key is spelt exactly as the list fragment reads it; each list dialog in this class
        // sets it to true.
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        bundle.putSerializable("extra", "");
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * All list dialogs share the CustomListDialogFragment tag, so a comment list replaces a
     * wallpaper, report or user-page list already on screen.
     */
    public void showCommentOperationListDialog(String title,
                                               ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                               CustomListDialogFragment.ListDialogListener<CommentModel> listener,
                                               CommentModel commentModel) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<CommentModel> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("content", customDiaLogList);
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        // The CommentModel is stored under "extra", the value whose type matches the listener's
        // CommentModel type parameter.
        bundle.putSerializable("extra", commentModel);
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same bundle layout as the comment operation list, but typed on Comment instead of
     * CommentModel.
     */
    public void showCommentMoreActionDialog(String title,
                                            ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                            CustomListDialogFragment.ListDialogListener<Comment> listener,
                                            Comment comment) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<Comment> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("content", customDiaLogList);
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        // The Comment object goes under "extra"; it must be Serializable for putSerializable to
        // accept it.
        bundle.putSerializable("extra", comment);
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Report list: SiteResultModel is both the listener's type parameter and the "extra" value.
     */
    public void showReportOperationListDialog(String title,
                                              ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                               CustomListDialogFragment.ListDialogListener<SiteResultModel> listener,
                                               SiteResultModel resultModel) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<SiteResultModel> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("content", customDiaLogList);
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        bundle.putSerializable("extra", resultModel);
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Identical in body to showReportOperationListDialog, with the same tag, keys and types; only
     * the method name differs.
     */
    public void showUserPagerMoreListDialog(String title,
                                            ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                            CustomListDialogFragment.ListDialogListener<SiteResultModel> listener,
                                            SiteResultModel resultModel) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<SiteResultModel> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putSerializable("content", customDiaLogList);
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        bundle.putSerializable("extra", resultModel);
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only "content" and the cancelable flag are set; "title" and "extra" are left out of the
     * bundle, so the fragment finds no value for them.
     */
    public void showWebViewPhoneListDialog(ArrayList<CustomListDialogFragment.CustomListDialogModel> customDiaLogList,
                                               CustomListDialogFragment.ListDialogListener<String> listener) {
        String tag = PageNameUtils.getName(CustomListDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CustomListDialogFragment<String> customListDialog = new CustomListDialogFragment<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("content", customDiaLogList);
        bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", true);
        customListDialog.setArguments(bundle);
        customListDialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Posts tied to a tag need the user logged in before the dislike dialog opens; posts with no
     * tag open it at once.
     */
    public void showDislikeRecommendDialog(PageLifecycle pageLifecycle, PostCard post) {
        // Prefers the pin-to-top tag id and falls back to the circle tag id only when the first
        // step produced exactly "". Example: toTopTag null and circleTag id 42 gives "42". A null
        // tag id from toTopTag is not equal to "", so it skips the fallback and takes the login
        // path.
        String tagId = post.toTopTag != null ? post.toTopTag.getTag_id() : "";
        if (TextUtils.equals(tagId, "")) {
            tagId = post.circleTag != null ? String.valueOf(post.circleTag.getTagId()) : tagId;
        }
        if (TextUtils.equals(tagId, "")) {
            showDislikePostCardRecommendDialogInternal(pageLifecycle, post);
        } else {
            // checkLogin's callback receives the login result; the dialog opens only when it is
            // true. The lambda returns null to satisfy the callback's return type.
            TCLoginDelegate.checkLogin(pageLifecycle, it -> {
                if (it) {
                    showDislikePostCardRecommendDialogInternal(pageLifecycle, post);
                }
                return null;
            });
        }
    }

    /**
     * PageRefer supplies both the page name and the referring page passed to the dislike fragment;
     * without it nothing is shown.
     */
    private void showDislikePostCardRecommendDialogInternal(PageLifecycle pageLifecycle, PostCard post) {
        PageRefer pageRefer = TCFuncKt.toPageRefer(pageLifecycle);
        if (pageRefer == null) {
            return;
        }
        String tag = PageNameUtils.getName(DislikeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        DislikeDialogFragment fragment = DislikeDialogFragment.newInstance(pageRefer.getPageName(), post, pageRefer.getPageRefer());
        // If newInstance returns null, the transaction is never committed, so the old dislike
        // dialog is not removed either.
        if (fragment != null) {
            fragment.showDialog(transaction, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Here the tag id is the circle tag only, and TextUtils.isEmpty treats both null and "" as no
     * tag, which differs from the PostCard overload's exact "" comparison.
     */
    public void showDislikeRecommendDialog(PageLifecycle pageLifecycle, VideoCard videoCard) {
        String tagId = videoCard.getCircleTag() != null ? String.valueOf(videoCard.getCircleTag().getTagId()) : "";
        if (TextUtils.isEmpty(tagId)) {
            showDislikeVideoCardRecommendDialogInternal(pageLifecycle, videoCard);
        } else {
            TCLoginDelegate.checkLogin(pageLifecycle, it -> {
                if (it) {
                    showDislikeVideoCardRecommendDialogInternal(pageLifecycle, videoCard);
                }
                return null;
            });
        }
    }

    /**
     * Same flow as the PostCard version, passing the VideoCard to the dislike fragment.
     */
    private void showDislikeVideoCardRecommendDialogInternal(PageLifecycle pageLifecycle, VideoCard videoCard) {
        PageRefer pageRefer = TCFuncKt.toPageRefer(pageLifecycle);
        if (pageRefer == null) {
            return;
        }
        String tag = PageNameUtils.getName(DislikeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        DislikeDialogFragment fragment = DislikeDialogFragment.newInstance(pageRefer.getPageName(), videoCard, pageRefer.getPageRefer());
        if (fragment != null) {
            fragment.showDialog(transaction, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * supportChina is forwarded to the picker; the chosen code is expected back through the stored
     * listener.
     */
    public void showZoneCodePicker(boolean supportChina, ZoneCodeDialogFragment.ZoneCodeDialogListener listener) {
        String tag = PageNameUtils.getName(ZoneCodeDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ZoneCodeDialogFragment.newInstance(supportChina).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Convenience overload: no extra vertical offset and no dismiss callback.
     */
    public void showBubbleTipArmOnRightTop(Activity context, String tip, View stickyView) {
        showBubbleTipArmOnRightTop(context, tip, stickyView, 0, null);
    }

    /**
     * Adds an extra vertical offset in dp, still without a dismiss callback.
     */
    public void showBubbleTipArmOnRightTop(Activity context, String tip, View stickyView, int extraOffsetDp) {
        showBubbleTipArmOnRightTop(context, tip, stickyView, extraOffsetDp, null);
    }

    /**
     * A null view, null context or empty tip shows nothing. The bubble is anchored on stickyView
     * with a horizontal offset of half its width plus 5 dp and a pointer margin of 15.
     */
    private void showBubbleTipArmOnRightTop(Activity context, String tip, View stickyView, int extraOffsetDp,
                                            Function0<Unit> whenDismiss) {
        if (stickyView == null || TextUtils.isEmpty(tip) || context == null) {
            return;
        }
        // Starts one status bar above the view and then moves down by extraOffsetDp. Example: with
        // a 72 px status bar and extraOffsetDp 0, yOffset is -72; assuming 5 dp converts to 15 px,
        // a 120 px wide view gives an x offset of 60 + 15 = 75.
        int yOffset = - ScreenUtil.getStatusBarHeight(context);
        yOffset += (int) UiUtils.dip2Px(context, extraOffsetDp);
        PopupDialogFragment popupDialogFragment = (new PopupDialogFragment.Builder(tip, stickyView,
                PopupDialogFragment.ControlPoint.LEFT_BOTTOM, PopupDialogFragment.ControlPoint.RIGHT_TOP,
                stickyView.getWidth()/2 + (int) UiUtils.dip2Px(context, 5), yOffset)).pointAtMargin(15).build();
        // The dismiss callback is attached only when given, so the fragment's own default stays
        // otherwise.
        if (whenDismiss != null) {
            popupDialogFragment.setWhenDismiss(whenDismiss);
        }
        showPopupDialog(popupDialogFragment);

    }

    /**
     * Returns the built bubble, or null when the view, context or tip is missing, so callers must
     * null-check before using it.
     */
    public PopupDialogFragment showBubbleTipArmOnLeftBottom(Activity context, String tip, View stickyView,
           int xOffset, int pointAtMargin, Function0<Unit> whenDismiss, float windowDimAmount, int lines) {
        if (stickyView == null || TextUtils.isEmpty(tip) || context == null) {
            return null;
        }
        // xOffset arrives in dp, is converted to px and then passed negated, shifting the bubble
        // left; 10 dp at 3 px per dp becomes -30 px.
        int xOffsetPx = (int) UiUtils.dip2Px(context, xOffset);
        int yOffset = 0;
        // The status bar correction is applied only on MIUI devices reporting a notch; elsewhere
        // the vertical offset stays 0.
        if (MiuiUtils.hasMIUINotchInScreen()) {
            yOffset = - ScreenUtil.getStatusBarHeight(context);
        }
        PopupDialogFragment.Builder builder = (new PopupDialogFragment.Builder(tip, stickyView,
                PopupDialogFragment.ControlPoint.RIGHT_TOP, PopupDialogFragment.ControlPoint.LEFT_BOTTOM,
                -xOffsetPx, yOffset)).pointAtMargin(pointAtMargin);
        // A negative windowDimAmount means keep the builder's default dim; 0 or more is applied as
        // given.
        if (windowDimAmount >= 0) {
            builder.setWindowDimAmount(windowDimAmount);
        }
        // lines is set on every call, including values the caller did not mean to change, so
        // callers must pass a real line count.
        builder.setLines(lines);
        PopupDialogFragment popupDialogFragment = builder.build();
        if (whenDismiss != null) {
            popupDialogFragment.setWhenDismiss(whenDismiss);
        }
        showPopupDialog(popupDialogFragment);
        return popupDialogFragment;
    }

    /**
     * context is not checked here, only rootView and text; the bubble points at the right_btn view
     * inside rootView, and nothing is shown if that view is absent.
     */
    public void showAuthHistoryTipDialog(Activity context, View rootView, String text) {
        if (rootView == null || TextUtils.isEmpty(text)) {
            return;
        }
        View rightBtnView = rootView.findViewById(R.id.right_btn);
        if (rightBtnView == null) {
            return;
        }

        // Same offsets as the right-top bubble with a fixed extra of 5 dp: one status bar up, then
        // 5 dp down.
        int yOffset = - ScreenUtil.getStatusBarHeight(context);
        yOffset += (int) UiUtils.dip2Px(context, 5);
        PopupDialogFragment popupDialogFragment = (new PopupDialogFragment.Builder(text, rightBtnView,
                PopupDialogFragment.ControlPoint.LEFT_BOTTOM, PopupDialogFragment.ControlPoint.RIGHT_TOP,
                rightBtnView.getWidth()/2 + (int) UiUtils.dip2Px(context, 5), yOffset)).build();
        showPopupDialog(popupDialogFragment);
    }

    /**
     * Points a fixed tip at the pin-to-top icon inside rootView; the dp conversions use the
     * application instance rather than the passed context.
     */
    public void showPicDetailPutTopBubble(Activity context, View rootView) {
        if (rootView == null) {
            return;
        }
        View topIconView = rootView.findViewById(R.id.pic_detail_panel_iv_top_icon);
        if (topIconView == null) {
            return;
        }

        // When full-screen mode is on, the bubble moves up by the shown navigation bar height,
        // then another 15 dp up. Example: a 126 px bar with 15 dp at 45 px gives -171; with full
        // screen off it is -45.
        int yOffset = MiuiUtils.isFullScreenOpen(context) ? - ScreenUtil.getNavigationBarHeightIfShow(context) : 0;
        PopupDialogFragment popupDialogFragment = (new PopupDialogFragment.Builder("可以置顶您的作品啦",
                topIconView, PopupDialogFragment.ControlPoint.LEFT_TOP, PopupDialogFragment.ControlPoint.RIGHT_BOTTOM,
                (int) UiUtils.dip2Px(EvviDexApplication.instance(), 15), yOffset
                + (int) UiUtils.dip2Px(EvviDexApplication.instance(), -15))).build();
        showPopupDialog(popupDialogFragment);

    }

    /**
     * A null anchor shows nothing; otherwise a fixed tip is placed 25 dp to the right with no
     * vertical shift.
     */
    public void showCreateMusicGuideDialog(View rightBtnView) {
        if (rightBtnView == null) {
            return;
        }

        PopupDialogFragment popupDialogFragment = (new PopupDialogFragment.Builder("一键成为技术流",
                rightBtnView, PopupDialogFragment.ControlPoint.LEFT_TOP, PopupDialogFragment.ControlPoint.LEFT_BOTTOM,
                (int) UiUtils.dip2Px(EvviDexApplication.instance(), 25), 0)).build();
        showPopupDialog(popupDialogFragment);
    }

    /**
     * Same navigation-bar offset rule as the pic detail bubble, but with window dimming set to 0
     * and the x offset derived from the share view's width.
     */
    public void showWaterColorShareGuideDialog(Activity context, View shareView) {
        if (shareView == null || context == null) {
            return;
        }

        int yOffset = MiuiUtils.isFullScreenOpen(context) ? - ScreenUtil.getNavigationBarHeightIfShow(context) : 0;
        PopupDialogFragment popupDialogFragment = (new PopupDialogFragment.Builder("一键分享到抖音",
                shareView, PopupDialogFragment.ControlPoint.LEFT_TOP, PopupDialogFragment.ControlPoint.RIGHT_BOTTOM,
                shareView.getWidth()/2 + (int) UiUtils.dip2Px(context, 5), yOffset)).setWindowDimAmount(0).build();
        showPopupDialog(popupDialogFragment);
    }

    /**
     * Bubbles all share one simple-name tag, so a new bubble replaces any bubble still showing.
     */
    public void showPopupDialog(PopupDialogFragment popupDialogFragment) {
        // Uses getSimpleName instead of PageNameUtils.getName, so the tag can differ from what
        // findDialogFragment would look up for this class.
        String tag = PopupDialogFragment.class.getSimpleName();
        FragmentTransaction transaction = removeOldFragment(tag);
        // Unlike the other show methods, this one does not call commitAllowingStateLoss; the
        // transaction goes to show, and any Throwable thrown there is logged rather than passed to
        // the caller.
        try {
            popupDialogFragment.show(transaction,tag);
        } catch (Throwable t) {
            LogcatUtils.logException(t);
        }
    }

    /**
     * The caller builds the fragment; this method only supplies the simple-name tag and the
     * transaction, and stores no listener.
     */
    public void showUserRecommendDialog(UserRecommendDialogFragment userRecommendDialogFragment) {
        String tag = UserRecommendDialogFragment.class.getSimpleName();
        FragmentTransaction transaction = removeOldFragment(tag);
        userRecommendDialogFragment.showDialog(transaction,tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The null is cast to PostCard so the call resolves to the PostCard overload rather than the
     * VideoCard one.
     */
    public void showShareCommDialog(ShareDialogFragment.ShareDialogListener listener){
        showShareCommDialog(listener, (PostCard) null);
    }

    /**
     * setPost runs after showDialog but before the commit, so the post is set on the fragment
     * before the transaction executes. A null model is accepted and passed on.
     */
    public void showShareCommDialog(ShareDialogFragment.ShareDialogListener listener, PostCard model) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_common");
        dialog.showDialog(transaction, tag);
        dialog.setPost(model);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The "private" type string selects the share layout; the video card is turned into
     * ShareDataDetail before it is passed.
     */
    public void showShareCommDialogPrivate(ShareDialogFragment.ShareDialogListener listener, VideoCard videoCard){
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment.newInstance("dialog_share_common_detail_private", ShareDataDetail.fromVideoCard(videoCard)).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Text-blog variant: same post-after-showDialog order as showShareCommDialog, with a different
     * type string.
     */
    public void showShareCommTextBlogWithMoreDialog(ShareDialogFragment.ShareDialogListener listener, PostCard card){
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_common_text_blog_with_more");
        dialog.showDialog(transaction, tag);
        dialog.setPost(card);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Every share and more dialog uses the ShareDialogFragment tag, so any of them replaces
     * whichever share dialog is open.
     */
    public void showShareCommDialog(ShareDialogFragment.ShareDialogListener listener, VideoCard videoCard){
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment.newInstance("dialog_share_common", ShareDataDetail.fromVideoCard(videoCard)).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only the type string differs from the plain video share dialog.
     */
    public void showShareCommVideoWithMoreDialog(ShareDialogFragment.ShareDialogListener listener, VideoCard videoCard){
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment.newInstance("dialog_share_common_video_with_more", ShareDataDetail.fromVideoCard(videoCard)).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as the video-with-more dialog, with the new-film type string.
     */
    public void showShareCommNewFilmVideoWithMoreDialog(ShareDialogFragment.ShareDialogListener listener, VideoCard videoCard){
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment.newInstance("dialog_share_common_new_film_with_more", ShareDataDetail.fromVideoCard(videoCard)).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns the fragment so the caller can configure it further after this call.
     */
    public ShareDialogFragment showShareCommonPicBlogDialog(ShareDialogFragment.ShareDialogListener listener, BasicPostInfo mBasicPostInfo) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance("dialog_share_common_pic_blog", mBasicPostInfo);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * Passes both the post info and a ShareDataDetail to the three-argument newInstance.
     */
    public ShareDialogFragment showShareCommonPicBlogWithMoreDialog(ShareDialogFragment.ShareDialogListener listener, BasicPostInfo mBasicPostInfo, ShareDataDetail shareDataDetail) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance("dialog_share_common_pic_blog_with_more", mBasicPostInfo, shareDataDetail);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * albumFolloed is a boxed Boolean passed through as the third factory argument.
     */
    public ShareDialogFragment showShareCollectionDialog(ShareDialogFragment.ShareDialogListener listener, BasicPostInfo mBasicPostInfo, Boolean albumFolloed) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance("dialog_share_card_collection", mBasicPostInfo, albumFolloed);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * Wallpaper share: same flow as the pic blog dialog, with its own type string.
     */
    public ShareDialogFragment showShareCommonWallpaperDialog(ShareDialogFragment.ShareDialogListener listener, BasicPostInfo mBasicPostInfo) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance("dialog_share_wallpaper", mBasicPostInfo);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * A null shareDataDetail selects the two-argument factory; otherwise the detail is passed too.
     * Either way the type is "dialog_share_image_card".
     */
    public ShareDialogFragment showSharePostImageCardDialog(ShareDialogFragment.ShareDialogListener listener, BasicPostInfo model,
                                                            ShareDataDetail shareDataDetail) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = shareDataDetail == null ?
                ShareDialogFragment.newInstance("dialog_share_image_card", model) :
                ShareDialogFragment.newInstance("dialog_share_image_card", model, shareDataDetail);

        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * A user medal index of -1 selects the total-medals layout; any other index, such as 0 or 3,
     * selects the single-medal detail. shareDataDetail must not be null, as it is read before any
     * check.
     */
    public ShareDialogFragment showShareUserMedalDialog(ShareDialogFragment.ShareDialogListener listener, ShareDataDetail shareDataDetail) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = shareDataDetail.getUserMedalIndex() == -1 ?
                ShareDialogFragment.newInstance("dialog_user_medals_total", shareDataDetail, true) :
                ShareDialogFragment.newInstance("dialog_user_medals_detail", shareDataDetail, true);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * Builds the share dialog straight from URL, title, description and image strings, without a
     * type string.
     */
    public ShareDialogFragment showShareCardDialog(ShareDialogFragment.ShareDialogListener listener,
                                                   String sharedUrl,
                                                   String shareTitle,
                                                   String shareDescription,
                                                   String shareImg) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance(sharedUrl, shareTitle, shareDescription, shareImg);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }

    /**
     * Same as showShareCardDialog except for the trailing true passed to the factory.
     */
    public ShareDialogFragment UserPageShowShareCardDialog(ShareDialogFragment.ShareDialogListener listener,
                                                   String sharedUrl,
                                                   String shareTitle,
                                                   String shareDescription,
                                                   String shareImg) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment share = ShareDialogFragment.newInstance(sharedUrl, shareTitle, shareDescription, shareImg , true);
        share.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return share;
    }


    /**
     * Returns the attached fragment for the class-derived tag, or null when the tag is empty,
     * nothing is found or the class check fails.
     */
    @Nullable
    public <T> T findDialogFragment(Class<T> targetClass) {
        String tag = PageNameUtils.getName(targetClass);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        Fragment fragment  = mFragmentManager.findFragmentByTag(tag);
        // The check passes when targetClass is the fragment's own class or a subclass of it.
        // Asking for X finds an X; if the fragment is a subclass Y of X, Y.isAssignableFrom(X) is
        // false and null is returned.
        if (fragment != null && fragment.getClass().isAssignableFrom(targetClass)) {
            return (T) fragment;
        }
        return null;
    }

    /**
     * Here the first argument is the reward text and the second the type string, the reverse of
     * the single-type calls above.
     */
    public void showRewardShareDialog(String rewardContent, ShareDialogFragment.ShareDialogListener listener) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(rewardContent, "dialog_share_reward_success");
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A null post shows nothing; otherwise the post is turned into ShareDataDetail and also set on
     * the fragment.
     */
    public void showFilmShareDialog(ShareDialogFragment.ShareDialogListener listener, @Nullable PostCard post) {
        if (post != null) {
            showFilmShareDialog(listener, "dialog_share_film", ShareDataDetail.fromPostCard(post), post);
        }
    }

    /**
     * setPost comes after showDialog and before commit, matching showShareCommDialog.
     */
    private void showFilmShareDialog(ShareDialogFragment.ShareDialogListener listener, String type, ShareDataDetail shareDataDetail, PostCard post) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(type, shareDataDetail);
        dialog.showDialog(transaction, tag);
        dialog.setPost(post);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The six values go positionally to newInstance, so their order must match the fragment
     * factory. It uses its own ShareAchievementFragment tag.
     */
    public void showAchievementShareDialog(String friendId,
                                           String userId,
                                           int medalIndex,
                                           boolean canExchange,
                                           String shareTitle,
                                           String shareDescription,
                                           ShareAchievementFragment.ShareAchievementListener shareAchievementListener) {
        String tag = PageNameUtils.getName(ShareAchievementFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(shareAchievementListener);
        ShareAchievementFragment.newInstance(
                friendId,
                userId,
                medalIndex,
                canExchange,
                shareTitle,
                shareDescription
        ).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Web view share with only a type string.
     */
    public void showShareWebDialog(ShareDialogFragment.ShareDialogListener shareDialogListener) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(shareDialogListener);
        ShareDialogFragment.newInstance("dialog_share_web_view").showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Share-only web variant: null detail data and false are passed with the type string.
     */
    public void showOnlyShareWebDialog(ShareDialogFragment.ShareDialogListener listener) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_web_view_only_share", null, false);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Detail pages pass -1 as the clicked image and false for fromUserPage, so the certificated
     * flag is never set from this entry point.
     */
    public void showMorePostDialogAtDetail(PostCard postCard, String refer, ShareDialogFragment.ShareDialogListener listener,
                                           ShareDialogFunc.OnActionStateListener onActionStateListener) {
        this.showMorePostDialog(postCard, -1, false, refer, listener, onActionStateListener);
    }

    /**
     * Builds share data from the post, marks its origin and referrer, then chooses a more-menu
     * type by authorship, post kind, deletion and reward state.
     */
    public void showMorePostDialog(PostCard post, int clickImagePosition, boolean fromUserPage, String referer, ShareDialogFragment.ShareDialogListener listener, ShareDialogFunc.OnActionStateListener onActionStateListener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromPostCard(post);
        shareDataDetail.setFromUserPage(fromUserPage);
        shareDataDetail.setPageRefer(referer);
        // -1 means no clicked image. Callers pass -1 or a non-negative index, as only -1 is
        // excluded before get. Example: position 2 with 3 images, where image 2 is certificated,
        // sets the flag.
        if (clickImagePosition != -1 && post.getImages() != null &&
                clickImagePosition < post.getImages().size() && post.getImages().get(clickImagePosition).isCertificated) {
            shareDataDetail.setCertificated(true);
        }

        String type;
        // Own posts: picture posts get "_pic_self" only when deleted, text posts always "_text".
        // Others' posts get the reward variant when rewardable, for example a rewardable text post
        // gives "dialog_share_blog_text_reward".
        if (TextUtils.equals(AccountManager.instance().getUserId(), post.getAuthor_id())) {
            if (!post.isPostText()) {
                type = post.isDelete() ? "dialog_share_blog_pic_self" : "dialog_share_blog_pic";
            }else {
                type = "dialog_share_blog_text";
            }
        } else {
            if (!post.isPostText()) {
                type = post.rewardable ? "dialog_share_blog_pic_reward" : "dialog_share_blog_pic";
            }else {
                type = post.rewardable ? "dialog_share_blog_text_reward" : "dialog_share_blog_text";
            }
        }

        showPostDataMoreDialog(post, shareDataDetail, type, listener, onActionStateListener);
    }

    /**
     * Wraps the circle info and token in a new ShareCircleData before handing it to the share
     * dialog.
     */
    public void showShareCircleDialog(TagInfoModel groupInfoModel,
                                      ShareTagToken token,
                                      ShareDialogFragment.ShareDialogListener listener) {
        ShareCircleData shareCircleData = new ShareCircleData();
        shareCircleData.setCircleInfo(groupInfoModel);
        shareCircleData.setShareCircleToken(token);
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment.newInstance("dialog_share_circle", shareCircleData)
                .showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The type comes from the post's own mapping. A null action listener is replaced by the
     * default feed listener, so the pin-to-circle handling still runs.
     */
    public void showRecommendMorePostDialog(PostCard post, ShareDialogFragment.ShareDialogListener listener, ShareDialogFunc.OnActionStateListener onActionStateListener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromPostCard(post);
        String type = post.mapFromShareDialogTypeToMoreType();
        if (onActionStateListener == null) {
            showPostDataMoreDialog(post, shareDataDetail, type, listener, genFeedOnActionStateListener());
        } else {
            showPostDataMoreDialog(post, shareDataDetail, type, listener, onActionStateListener);
        }
    }

    /**
     * Uses the literal tag "pick_to_top_post"; if nothing holds it, or it is not a DialogFragment,
     * nothing happens.
     */
    public void dismissCircleTopTopicDialog() {
        Fragment fragment = mFragmentManager.findFragmentByTag("pick_to_top_post");
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * Like showMorePostDialog but with feed type strings and no image or referrer handling.
     */
    public void showFeedMorePostDialog(PostCard post, ShareDialogFragment.ShareDialogListener listener, @Nullable ShareDialogFunc.OnActionStateListener onActionStateListener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromPostCard(post);
        String type;
        // Own text posts use the feed text type unless deleted, which falls back to the non-feed
        // "dialog_share_blog_text"; own deleted picture posts use "dialog_share_blog_pic_self".
        if (TextUtils.equals(AccountManager.instance().getUserId(), post.getAuthor_id())) {
            if (post.isPostText()) {
                type = post.isDelete() ? "dialog_share_blog_text" : "dialog_share_feed_blog_text";
            } else {
                type = post.isDelete() ? "dialog_share_blog_pic_self" : "dialog_share_feed_blog_pic";
            }
        } else {
            if (!post.isPostText()) {
                type = post.rewardable ? "dialog_share_feed_blog_pic_reward" : "dialog_share_feed_blog_pic";
            }else {
                type = post.rewardable ? "dialog_share_feed_blog_text_reward" : "dialog_share_feed_blog_text";
            }
        }

        // With no listener given, the default from genFeedOnActionStateListener takes its place.
        if (onActionStateListener == null) {
            showPostDataMoreDialog(post, shareDataDetail, type, listener, genFeedOnActionStateListener());
        } else {
            showPostDataMoreDialog(post, shareDataDetail, type, listener, onActionStateListener);
        }
    }

    /**
     * Default action listener for feed more dialogs. It reacts only to the "btn_top_to_circle"
     * button and ignores every other button type.
     */
    private ShareDialogFunc.OnActionStateListener genFeedOnActionStateListener() {
        return new ShareDialogFunc.OnActionStateListener() {
            @Override
            public void onActionStart(@NotNull ShareDataInfo shareDataInfo) {
                // As soon as the pin-to-circle action starts, the share dialog is dismissed so the
                // next picker is not covered by it.
                if ("btn_top_to_circle".equals(shareDataInfo.shareBtnType)) {
                    dismissShareDialog();
                }
            }

            @Override
            public void onActionDone(@NotNull ShareDataInfo shareDataInfo, boolean isSuccess) {
                // The pin-to-top picker is closed only after a successful pin; on failure it stays
                // open.
                if ("btn_top_to_circle".equals(shareDataInfo.shareBtnType) && isSuccess) {
                    dismissCircleTopTopicDialog();
                }
            }
        };
    }

    /**
     * Shared tail of the post more dialogs: one tag, listener stored, post and action listener
     * set, then shown and committed.
     */
    private void showPostDataMoreDialog(PostCard post, ShareDataDetail shareDataDetail, String type,
                                        ShareDialogFragment.ShareDialogListener listener,
                                        ShareDialogFunc.OnActionStateListener onActionStateListener) {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance(type, shareDataDetail);
        // Both setters run before showDialog, so the fragment carries the post and action listener
        // from the moment it is added.
        dialog.setPost(post);
        dialog.setOnActionDoneListener(onActionStateListener);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Video more dialog: no action listener is set, so pin-to-circle callbacks are not wired here.
     */
    public void showMoreVideoDialog(VideoCard videoCard, ShareDialogFragment.ShareDialogListener listener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromVideoCard(videoCard);
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_video_more", shareDataDetail);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same as showMoreVideoDialog with the new-film type string.
     */
    public void showMoreNewFilmVideoDialog(VideoCard videoCard, ShareDialogFragment.ShareDialogListener listener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromVideoCard(videoCard);
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_new_film_more", shareDataDetail);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Unlike the other video more dialogs, this sets the action listener and mVideoCard on the
     * fragment after showDialog but before commit.
     */
    public void showMoreCircleBeatVideoDialog(VideoCard videoCard,
                                        ShareDialogFragment.ShareDialogListener listener,
                                              ShareDialogFunc.OnActionStateListener actionStateListener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromVideoCard(videoCard);
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_circle_beat_video_more", shareDataDetail);
        dialog.showDialog(transaction, tag);
        dialog.setOnActionDoneListener(actionStateListener);
        dialog.mVideoCard = videoCard;
        transaction.commitAllowingStateLoss();
    }

    /**
     * Feed video variant; it takes no action listener.
     */
    public void showFeedMoreVideoDialog(VideoCard videoCard,
                                        ShareDialogFragment.ShareDialogListener listener) {
        ShareDataDetail shareDataDetail = ShareDataDetail.fromVideoCard(videoCard);
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ShareDialogFragment dialog = ShareDialogFragment.newInstance("dialog_share_feed_video_more", shareDataDetail);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Calls dismiss, not dismissAllowingStateLoss, so it must run while the host's state is not
     * yet saved; dismiss throws IllegalStateException after that point.
     */
    public void dismissShareDialog() {
        String tag = PageNameUtils.getName(ShareDialogFragment.class);
        Fragment dialog = mFragmentManager.findFragmentByTag(tag);

        if (dialog != null) {
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismiss();
            }
        }
    }

    /**
     * Same dismiss rule as dismissShareDialog, for the achievement dialog's tag.
     */
    public void dismissShareAchievementDialog() {
        String tag = PageNameUtils.getName(ShareAchievementFragment.class);
        Fragment dialog = mFragmentManager.findFragmentByTag(tag);

        if (dialog != null) {
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismiss();
            }
        }
    }

    /**
     * okListener goes into the fragment constructor rather than mListenerHolder, so the holder
     * plays no part in restoring it.
     */
    public void showApplyCircleDialog(String groupName, Action1<String> okListener) {
        String tag = PageNameUtils.getName(ApplyCircleDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        ApplyCircleDialogFragment fragment = new ApplyCircleDialogFragment(okListener, groupName);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * okListener is given to makeFragment with the circle name; the holder is not used.
     */
    public void showLeaveCircleDialog(String circleName, Action0 okListener) {
        String tag = PageNameUtils.getName(LeaveCircleDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        LeaveCircleDialogFragment fragment = LeaveCircleDialogFragment.makeFragment(circleName, okListener);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Five values are passed positionally to makeFragment; nothing is stored in the holder.
     */
    public void showWebViewDialog(String url,
                                  boolean scale,
                                  String needHideUrl,
                                  String targetVersion,
                                  String pageRefer) {
        String tag = PageNameUtils.getName(WebViewDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        WebViewDialogFragment fragment = WebViewDialogFragment.Companion.makeFragment(
                url,
                scale,
                needHideUrl,
                targetVersion,
                pageRefer
        );
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();

    }

    /**
     * Values go positionally to the title fragment's factory; there is no listener.
     */
    public void showBeatVideoTitle(String videoTag,
                                   String videoTitle,
                                   String photers,
                                   ArrayList<TagEntity> tagEntityArrayList) {
        String tag = PageNameUtils.getName(BeatVideoTitleDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        BeatVideoTitleDialogFragment.Companion
                .makeFragment(
                videoTag,
                videoTitle,
                photers,
                tagEntityArrayList)
                .showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The tag is derived from EventBlogPageFragment, not InviteCodeDialogFragment, so this dialog
     * replaces, and is replaced by, whatever is attached under that tag.
     */
    public void showInviteCodeDialog(String inviteCode, InviteCodeDialogFragment.InviteCodeDialogListener groupFeedInviteShareDialogListener) {
        String tag = PageNameUtils.getName(EventBlogPageFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(groupFeedInviteShareDialogListener);
        InviteCodeDialogFragment.newInstance(inviteCode).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Not cancelable, with fixed Chinese title, message and button labels, shown through the
     * labelled confirm overload.
     */
    public void showDoNotKeepActivityDialog(final Activity activity) {
        showConfirmDialog("友情提示", "由于您开启了\"不保留活动\"，导致图虫部分功能无法正常使用。我们建议您点击\"设置\"按钮，在\"开发者选项\"中关闭\"不保留活动\"功能。", "设置",
                "取消",
                false, new ConfirmDialogFragment.ConfirmDialogListener() {
            // which is ignored: every onClick call opens the system setting page for the given
            // activity.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TestingEnvManager.INSTANCE.startDontKeepActivityPage(activity);
            }
        });
    }

    /**
     * Its tag is reused by showRedPacketDialog, which looks this fragment up later to show the
     * reward.
     */
    public void showOpenRedPacketDialog(String groupName, String icon, OpenRedPacketDialogFragment.OpenRedPacketDialogListener openRedPacketDialogListener) {
        String tag = PageNameUtils.getName(OpenRedPacketDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(openRedPacketDialogListener);
        OpenRedPacketDialogFragment.newInstance(groupName, icon).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * cancelable goes to the Kotlin companion factory; the listener goes to the holder.
     */
    public void showNoPostRedPacketInviteDialog(boolean cancelable, NoPostRedPacketInviteDialogFragment.OnNoPostRedPacketDialogListener dialogListener) {
        String tag = PageNameUtils.getName(NoPostRedPacketInviteDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(dialogListener);
        NoPostRedPacketInviteDialogFragment.Companion.newInstance(cancelable).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same shape as the no-post invite dialog, for the calendar invite.
     */
    public void showCalendarInviteDialog(boolean cancelable, CalendarPostInviteDialogFragment.OnCalendarInvitePostDialogListener dialogListener) {
        String tag = PageNameUtils.getName(CalendarPostInviteDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(dialogListener);
        CalendarPostInviteDialogFragment.Companion.newInstance(cancelable).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The red packet entity is passed along with cancelable.
     */
    public void showRedPacketEventPostDialog(boolean cancelable, RedPacketEntity redPacketEntity, RedPacketEventPostDialogFragment.OnRedPacketEventPostDialogListener dialogListener) {
        String tag = PageNameUtils.getName(RedPacketEventPostDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(dialogListener);
        RedPacketEventPostDialogFragment.Companion.newInstance(cancelable, redPacketEntity).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same shape as the event post dialog, with its own tag and listener type.
     */
    public void showInviteFriendEarnRedPacketDialog(boolean cancelable, RedPacketEntity redPacketEntity, InviteFriendEarnRedPacketDialogFragment.OnInviteFriendListener dialogListener) {
        String tag = PageNameUtils.getName(InviteFriendEarnRedPacketDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(dialogListener);
        InviteFriendEarnRedPacketDialogFragment.Companion.newInstance(cancelable, redPacketEntity).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows nothing new: it updates an already attached open-red-packet dialog, and does nothing
     * if none is attached.
     */
    public void showRedPacketDialog(String rewardStr, String rewardTip) {
        String tag = PageNameUtils.getName(OpenRedPacketDialogFragment.class);
        Fragment dialog = mFragmentManager.findFragmentByTag(tag);
        if (dialog != null) {
            if (dialog instanceof OpenRedPacketDialogFragment) {
                ((OpenRedPacketDialogFragment)dialog).showRedPacketLayout(rewardStr, rewardTip);
            }
        }
    }

    /**
     * Takes a TagMarkDialogListener, although the dialog shown is ReuseInfoDialogFragment under
     * its own tag.
     */
    public void showReUseContributionInfoDialog(ArrayList<String> fillInfoList,
                                                TagMarkDialogFragment.TagMarkDialogListener tagMarkDialogListener) {
        String tag = PageNameUtils.getName(ReuseInfoDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(tagMarkDialogListener);
        ReuseInfoDialogFragment.Companion.makeFragment(fillInfoList).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Its tag is also used by showNewFunctionTagMarkDialog, so the two dialogs replace each other.
     */
    public void showTagMarkDialog(TagMarkDialogFragment.TagMarkDialogListener tagMarkDialogListener) {
        String tag = PageNameUtils.getName(TagMarkDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(tagMarkDialogListener);
        TagMarkDialogFragment.Companion.makeFragment().showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the score prompt at most once per 20,160,000 ms, which is 5 hours 36 minutes, tracked
     * with one shared preference key.
     */
    public void showScoreDialog(String scoreTip) {
        Long currentTime = System.currentTimeMillis(); // 毫秒ms
        Long lastShowTime = SharedPrefHelper.getInstance().getLong("key_provide_show_score_time", 0L);
        // A stored 0 (never shown) always passes. Shown at 10:00, a call at 15:00 is skipped and
        // one at 15:40 passes. If the clock moves backwards, the difference goes negative and
        // nothing shows.
        if (currentTime - lastShowTime > 20160000L) {
            // The time is saved before the dialog is built, so a failure while showing still
            // counts as shown.
            SharedPrefHelper.getInstance().getEditor().putLong("key_provide_show_score_time", currentTime).apply();
            String tag = PageNameUtils.getName(ScoreDialogFragment.class);
            FragmentTransaction transaction = removeOldFragment(tag);
            ScoreDialogFragment.newInstance(scoreTip).showDialog(transaction, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * The fragment is created before the listener reaches the holder; both happen before the
     * commit.
     */
    public void showWearingMedalDialog(UserCameraMedalModel medalModel, String cameraBrand, String cameraName, WearingMedalDialogFragment.WearingMedalDialogListener wearingMedalDialogListener) {
        String tag = PageNameUtils.getName(WearingMedalDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        WearingMedalDialogFragment wearingMedalDialogFragment = WearingMedalDialogFragment.newInstance(medalModel, cameraBrand, cameraName);
        mListenerHolder.setDialogListener(wearingMedalDialogListener);
        wearingMedalDialogFragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * No listener: the medal model and camera strings are the fragment's only input.
     */
    public void showUnlockMedalDialog(UserCameraMedalModel medalModel, String cameraBrand, String cameraName) {
        String tag = PageNameUtils.getName(UnlockMedalDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        UnlockMedalDialogFragment.Companion.newInstance(medalModel, cameraBrand, cameraName).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Uses the TagMarkDialogFragment tag for a FunctionTipDialogFragment, so it shares a slot with
     * showTagMarkDialog.
     */
    public void showNewFunctionTagMarkDialog(VersionFunctionModel versionFunctionModel, FunctionTipDialogFragment.VersionTipDialogListener versionTipDialogListener) {
        String tag = PageNameUtils.getName(TagMarkDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(versionTipDialogListener);
        FunctionTipDialogFragment.Companion.makeFragment(versionFunctionModel).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Bind-phone prompt keyed only by type.
     */
    public void showGotoBindPhoneDialog(String type) {
        String tag = PageNameUtils.getName(GotoBindPhoneDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        GotoBindPhoneDialogFragment.makeFragment(type).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Adds an item id, boxed as Long, to the same prompt under the same tag.
     */
    public void showGotoBindPhoneDialog(String type, Long itemId) {
        String tag = PageNameUtils.getName(GotoBindPhoneDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        GotoBindPhoneDialogFragment.makeFragment(type, itemId).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The callback goes to the dialog's factory, not to mListenerHolder.
     */
    public void showMomentAuthorizedDialog(String pageName, MomentAuthorizedDialog.Callback callback) {
        String tag = PageNameUtils.getName(MomentAuthorizedDialog.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        MomentAuthorizedDialog.Companion.make(pageName, callback).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Stores the listener and creates the fragment with true.
     */
    public void showGotoBindConflictDialog(String phone, BaseDialogFragment.BaseDialogListener registerDialogListener) {
        String tag = PageNameUtils.getName(GotoBindConflictDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(registerDialogListener);
        GotoBindConflictDialogFragment.newInstance(true).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same pattern as the bind-conflict dialog under the unregister tag.
     */
    public void showUnregisterDialog(String phone, BaseDialogFragment.BaseDialogListener registerDialogListener) {
        String tag = PageNameUtils.getName(UnregisterDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(registerDialogListener);
        UnregisterDialogFragment.newInstance(true).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Content and the touch-outside flag go to makeFragment; there is no listener.
     */
    public void showBlockchainServiceDialog(String content, boolean canceledOnTouchOutside) {
        String tag = PageNameUtils.getName(BlockchainServiceDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        BlockchainServiceDialogFragment.makeFragment(content, canceledOnTouchOutside).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The button label, post and wallpaper limit go to the fragment; the listener is stored in the
     * holder.
     */
    public void showPicDownloadDetailDialog(String btnLabel, PostCard postCard, WallpaperLimitModel limitModel, PicDownloadDetailDialogFragment.PicDownloadBtnListener listener) {
        String tag = PageNameUtils.getName(PicDownloadDetailDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        PicDownloadDetailDialogFragment.makeFragment(btnLabel, postCard, limitModel).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * isAdd and firstAdd are passed through; the listener is stored in the holder.
     */
    public void showCollectSuccessDialog(boolean isAdd, boolean firstAdd, CollectDialogFragment.CollectDialogListener listener) {
        String tag = PageNameUtils.getName(CollectDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        CollectDialogFragment.Companion.makeFragment(isAdd, firstAdd).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The event list is passed to make; the chosen event is expected back through the stored
     * listener.
     */
    public void showChooseVideoContestDialog(ArrayList<EventInfoModel> eventList, ChooseVideoContestDialogFragment.ChooseVideoDialogListener listener) {
        String tag = PageNameUtils.getName(ChooseVideoContestDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ChooseVideoContestDialogFragment.make(eventList).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The category list is set on the fragment instance before showDialog, not passed through
     * arguments.
     */
    public void showSelectCategoryDialog(List<ContributionCategoryModel> list
            , SelectCategoryDialogFragment.SelectCategoryDialogListener selectCategoryListener) {
        String tag = PageNameUtils.getName(SelectCategoryDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(selectCategoryListener);
        SelectCategoryDialogFragment selectCategory = new SelectCategoryDialogFragment();
        selectCategory.setTotalTags(list);
        selectCategory.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Photo contest picker without the material flag.
     */
    public void showChoosePhotoContestDialog(ArrayList<EventInfoModel> eventList, ChoosePhotoContestDialogFragment.ChoosePhotoDialogListener listener) {
        String tag = PageNameUtils.getName(ChoosePhotoContestDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ChoosePhotoContestDialogFragment.make(eventList).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Passes joinNoHasMaterial to the two-argument make; otherwise identical to the overload
     * above.
     */
    public void showChoosePhotoContestDialog(ArrayList<EventInfoModel> eventList, ChoosePhotoContestDialogFragment.ChoosePhotoDialogListener listener, Boolean joinNoHasMaterial) {
        String tag = PageNameUtils.getName(ChoosePhotoContestDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        ChoosePhotoContestDialogFragment.make(eventList, joinNoHasMaterial).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Draft dialog with default button visibility.
     */
    public void showSaveEditDraftDialog(SaveEditDraftDialogFragment.SaveEditDraftDialogListener listener) {
        String tag = PageNameUtils.getName(SaveEditDraftDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        SaveEditDraftDialogFragment dialog = new SaveEditDraftDialogFragment();
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();

    }

    /**
     * hideSave is applied to the fragment before it is shown.
     */
    public void showSaveEditDraftDialog(SaveEditDraftDialogFragment.SaveEditDraftDialogListener listener, boolean hideSave) {
        String tag = PageNameUtils.getName(SaveEditDraftDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        SaveEditDraftDialogFragment dialog = new SaveEditDraftDialogFragment();
        dialog.hideSave(hideSave);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The caller builds and configures the fragment; this method only supplies the class-derived
     * tag and the transaction.
     */
    public void showBottomSelectDialog(BottomSelectDialogFragment dialog) {
        String tag = PageNameUtils.getName(BottomSelectDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A plain new instance; the listener is stored in the holder before the fragment is added.
     */
    public void showSwitchStatusChangeDialog(SwitchChangeStatusDialogFragment.SwitchChangeStatusListener listener) {
        String tag = PageNameUtils.getName(SwitchChangeStatusDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(listener);
        SwitchChangeStatusDialogFragment dialog = new SwitchChangeStatusDialogFragment();
        dialog.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Arguments are reordered for the factory: isCreate, card, then the tip text.
     */
    public void showPublishPostTipDialog(Boolean isCreate, String circleUnAuthTip, FeedCard card, PublishPostTipDialogFragment.PublishPostDialogListener dialogListener) {
        String tag = PageNameUtils.getName(PublishPostTipDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(dialogListener);
        PublishPostTipDialogFragment.Companion.makeFragment(isCreate, card, circleUnAuthTip).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }
    /**
     * Closes the tip dialog with state loss allowed, so it can run after the host has saved its
     * state.
     */
    public void dismissPublishPostTipDialog() {
        String tag = PageNameUtils.getName(PublishPostTipDialogFragment.class);
        Fragment dialog = mFragmentManager.findFragmentByTag(tag);

        if (dialog != null) {
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
    }
    /**
     * Returns true only when the prompt was shown: notifications are off and more than 604,800,000
     * ms (7 days) have passed since showPushSwitchHit. This method does not update that timestamp
     * itself.
     */
    public boolean showPushHitDialog(String circleName, String pushText) {
        if (
                !AppUtil.getAppNotificationsEnabled()
                        &&  System.currentTimeMillis() - AppSettingManager.instance().getAppTipInfo().showPushSwitchHit > 7 * 24 * 60 * 60 * 1000
        ) {
            String tag = PageNameUtils.getName(PushHitDialogFragment.class);
            FragmentTransaction transaction = removeOldFragment(tag);
            PushHitDialogFragment.Companion.makeFragment(circleName, pushText).showDialog(transaction, tag);
            transaction.commitAllowingStateLoss();
            return true;
        }
        return false;
    }

    /**
     * Returns the guide fragment so the caller can keep a reference; the listener is stored after
     * the fragment is built and before the commit.
     */
    public PersonalInfoProtectGuideDialogFragment showPersonalInfoProtectGuide(PageRefer pageRefer, PersonalInfoProtectGuideDialogFragment.ProtectDialogAgreeListener listener) {
        String tag = PageNameUtils.getName(PersonalInfoProtectGuideDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        PersonalInfoProtectGuideDialogFragment fragment = PersonalInfoProtectGuideDialogFragment.makeFragment(pageRefer);
        mListenerHolder.setDialogListener(listener);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Uses the same listener type as the guide dialog.
     */
    public void showProtectPersuadeDialog(String from, PersonalInfoProtectGuideDialogFragment.ProtectDialogAgreeListener listener) {
        String tag = PageNameUtils.getName(PersonalProtectPersuadeDialog.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        PersonalProtectPersuadeDialog fragment = PersonalProtectPersuadeDialog.makeFragment(from);
        mListenerHolder.setDialogListener(listener);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same flow with a switch-stay listener type.
     */
    public void showProtectSwitchStayDialog(String from, PersonalProtectSwitchStayDialog.ProtectSwitchAgreeStateListener listener) {
        String tag = PageNameUtils.getName(PersonalProtectSwitchStayDialog.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        PersonalProtectSwitchStayDialog fragment = PersonalProtectSwitchStayDialog.makeFragment(from);
        mListenerHolder.setDialogListener(listener);
        fragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * confirmText is the only fragment input besides the stored listener.
     */
    public void showNewProtocolReminderDialog(String confirmText, SignNewProtocolDialogFragment.ProtocolDialogListener protocolDialogListener) {
        String tag = PageNameUtils.getName(SignNewProtocolDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(protocolDialogListener);
        SignNewProtocolDialogFragment.makeFragment(confirmText).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }


    /**
     * Not cancelable, with two buttons; the body text comes from a string resource read through
     * the application instance.
     */
    public void showPublishVideoDraftDialog(String pageRefer, Action0 onConfirm,
            Action0 onCancel) {
        String tag = PageNameUtils.getName(Theme3ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);

        new Theme3ConfirmDialogFragment.Builder()
                .setPageRefer(pageRefer)
                .setContent(EvviDexApplication.instance().getResources().getString(R.string.tc_publish_video_draft_restore))
                .setCancelable(false)
                .setOneConfirmButton(false)
                .setConfirmButton("继续编辑", () -> {
                    // onConfirm is called without a null check, so callers must pass non-null
                    // actions; the lambda returns null to satisfy the builder's callback type.
                    onConfirm.action();
                    return null;
                })
                .setCancelText("稍后再说")
                .setCancelListener(()->{
                    onCancel.action();
                    return null;
                })
                .build()
                .showDialog(transaction, tag);

        transaction.commitAllowingStateLoss();

    }

    /**
     * Shares the Theme3ConfirmDialogFragment tag with the publish-draft dialog, so only one of
     * them can be on screen; here the content text comes from the caller.
     */
    public void showOpenOrDestroyDraftDialog(String content, String pageRefer, Action0 onConfirm,
            Action0 onCancel) {
        String tag = PageNameUtils.getName(Theme3ConfirmDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);

        new Theme3ConfirmDialogFragment.Builder()
                .setPageRefer(pageRefer)
                .setContent(content)
                .setCancelable(false)
                .setOneConfirmButton(false)
                .setConfirmButton("继续编辑", () -> {
                    onConfirm.action();
                    return null;
                })
                .setCancelText("放弃草稿")
                .setCancelListener(()->{
                    onCancel.action();
                    return null;
                })
                .build()
                .showDialog(transaction, tag);

        transaction.commitAllowingStateLoss();

    }

    /**
     * Same inputs as showSelectMusicDialog but uses the photo-publish music fragment under its own
     * tag.
     */
    public void showPhotoPublishSelectMusicDialog(boolean showNone, @Nullable MusicModel musicModel, SelectMusicListDialogFragment.OnSelectMusicClickListener selectMusicClickListener) {
        String tag = PageNameUtils.getName(PhotoPublishSelectMusicDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        mListenerHolder.setDialogListener(selectMusicClickListener);
        PhotoPublishSelectMusicDialogFragment.Companion.make(showNone, musicModel).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * verify is passed straight to the fragment; there is no listener.
     */
    public void showPointStatusDialogFragment(int verify) {
        String tag = PageNameUtils.getName(PointStatusDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        PointStatusDialogFragment.makeFragment(verify).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the equity dialog built from the status model.
     */
    public void showCheckInEquityDialogFragment(V2StatusModel v2StatusModel) {
        String tag = PageNameUtils.getName(CheckInEquityDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        CheckInEquityDialogFragment.makeFragment(v2StatusModel).showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();

    }

    /**
     * The fragment is built first, with the anchor view and listener, then shown under its simple
     * class name tag.
     */
    public void showUninterestedDialog(String name,
                                       View view,
                                       PostCard post,
                                       UninterestedDialogFragment.UninterestedItemClickListener listener) {

        UninterestedDialogFragment dialogFragment = UninterestedDialogFragment.make(name, view,
                post ,listener);

        String tag = UninterestedDialogFragment.class.getSimpleName();
        FragmentTransaction transaction = removeOldFragment(tag);
        dialogFragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * The callback is set on the fragment through setConfirmListener rather than through
     * mListenerHolder.
     */
    public void showWorkAuthDialog(Function1<Boolean, Unit> callback) {
        String tag = PageNameUtils.getName(WorkAuthDialogFragment.class);
        FragmentTransaction transaction = removeOldFragment(tag);
        WorkAuthDialogFragment dialogFragment = new WorkAuthDialogFragment();
        dialogFragment.setConfirmListener(callback);
        dialogFragment.showDialog(transaction, tag);
        transaction.commitAllowingStateLoss();
    }
}
