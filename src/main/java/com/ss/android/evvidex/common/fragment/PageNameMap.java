/*
 * Builds one shared, static lookup table from a Java Class to a short string name, filled once
 * when PageNameMap is initialized. The table is a HashMap created as an anonymous subclass, and
 * its instance initializer calls put once per listed class, so the whole list runs before the
 * field is assigned. A later put for the same key replaces the earlier value. Where a key repeats
 * here, the string is identical, so the final contents do not depend on order. Many classes share
 * one name, so a value cannot be mapped back to a single class, and get on a class that is not
 * listed returns null.
 */
package com.ss.android.evvidex.common.fragment;

import com.ss.android.evvidex.account.controller.LoginActivity;
import com.ss.android.evvidex.account.controller.LoginStartFragment;
import com.ss.android.evvidex.account.controller.MobileConflictActivity;
import com.ss.android.evvidex.account.controller.PersonalInfoProtectGuideDialogFragment;
import com.ss.android.evvidex.account.controller.PersonalProtectPersuadeDialog;
import com.ss.android.evvidex.account.controller.SplashFragment;
import com.ss.android.evvidex.account.login.fast.FastLoginFragment;
import com.ss.android.evvidex.account.login.forget.ChangePasswordFragment;
import com.ss.android.evvidex.account.login.landing.RecommendUserLandingActivity;
import com.ss.android.evvidex.account.login.landing.RecommendUserLandingFragment;
import com.ss.android.evvidex.account.login.landing.SelectTagsLandingActivity;
import com.ss.android.evvidex.account.login.landing.SelectTagsLandingFragment;
import com.ss.android.evvidex.account.login.password.TCPasswordLoginFragment;
import com.ss.android.evvidex.account.login.phone.BindMessageCodeFragment;
import com.ss.android.evvidex.account.login.phone.BindPhoneFragment;
import com.ss.android.evvidex.account.login.phone.LoginByPhoneFragment;
import com.ss.android.evvidex.account.login.phone.LoginMessageCodeFragment;
import com.ss.android.evvidex.antcertificate.CertificateShareActivity;
import com.ss.android.evvidex.circle.controller.CircleCategoryFragment;
import com.ss.android.evvidex.circle.controller.CircleDiscoverSearchFragment;
import com.ss.android.evvidex.circle.controller.CircleDiscoverTabFragment;
import com.ss.android.evvidex.circle.controller.CircleIntroductionFragment;
import com.ss.android.evvidex.circle.controller.MyCircleTabFragment;
import com.ss.android.evvidex.circle.excellentWork.ExcellentWorkListFragment;
import com.ss.android.evvidex.common.dialog.EvvidexConfirmDialogFragmentV2;
import com.ss.android.evvidex.common.dialog.controller.BlockchainServiceDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.BubbleDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CalendarPostInviteDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.CommentDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDeleteDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.DislikeDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.GotoBindConflictDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.GotoBindPhoneDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.InviteFriendEarnRedPacketDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ListDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.MaintainDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.NoPostRedPacketInviteDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ProgressDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.PublishPostTipDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.RedPacketCloseDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.RedPacketEventPostDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ReportDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ScoreDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareAchievementFragment;
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.TCTheme1StyleDoubleTextDialog;
import com.ss.android.evvidex.common.dialog.controller.EvvidexConfirmDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.UnregisterDialogFragment;
import com.ss.android.evvidex.common.dialog.controller.WorkAuthDialogFragment;
import com.ss.android.evvidex.common.view.share.BlogLabelPopWindow;
import com.ss.android.evvidex.contribution.controller.ContributionDetailFragment;
import com.ss.android.evvidex.detail.circle.ApplyCircleDialogFragment;
import com.ss.android.evvidex.detail.circle.CircleStarDialog;
import com.ss.android.evvidex.detail.circle.LeaveCircleDialogFragment;
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailFragment;
import com.ss.android.evvidex.detail.contributiontask.controller.FilterContributionTaskThemeDialogFragment;
import com.ss.android.evvidex.detail.contributiontask.controller.SelectContributionTaskThemeDialogFragment;
import com.ss.android.evvidex.detail.controller.BaseNewPicDetailActivity;
import com.ss.android.evvidex.detail.controller.BasePicDetailActivity;
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionFragment;
import com.ss.android.evvidex.detail.controller.BlogDetailPicFragment;
import com.ss.android.evvidex.detail.controller.BlogDetailTextFragmentNew;
import com.ss.android.evvidex.detail.controller.BriefIntroductionFragment;
import com.ss.android.evvidex.detail.controller.CircleHotAuthorsActivity;
import com.ss.android.evvidex.detail.controller.EquipmentPageFragment;
import com.ss.android.evvidex.detail.controller.EventBlogPageFragment;
import com.ss.android.evvidex.detail.controller.FilterAuthorTagInfoFragment;
import com.ss.android.evvidex.detail.controller.NewBlogDetailPicFragment;
import com.ss.android.evvidex.detail.controller.NewPicBlogPicDetailActivity;
import com.ss.android.evvidex.detail.controller.NewTopicPageFragment;
import com.ss.android.evvidex.detail.controller.PicBlogPicDetailActivity;
import com.ss.android.evvidex.detail.controller.TagHotAuthorsFragment;
import com.ss.android.evvidex.detail.controller.TagPageFragment;
import com.ss.android.evvidex.detail.controller.TagPageListFragment;
import com.ss.android.evvidex.detail.controller.VideoCommentFragment;
import com.ss.android.evvidex.detail.view.SimpleConfirmDialogFragment;
import com.ss.android.evvidex.dynamic.controller.FavoritesActivity;
import com.ss.android.evvidex.dynamic.controller.MessageDynamicFragment;
import com.ss.android.evvidex.dynamic.controller.NotifySettingActivity;
import com.ss.android.evvidex.dynamic.controller.ReviewFragment;
import com.ss.android.evvidex.dynamic.controller.UserCommentFragment;
import com.ss.android.evvidex.dynamic.notify.NotifyListActivity;
import com.ss.android.evvidex.equity.BlockchainCochainWorkActivity;
import com.ss.android.evvidex.equity.BlockchainCochainWorkHomeFragment;
import com.ss.android.evvidex.equity.BlockchainCochainWorkListFragment;
import com.ss.android.evvidex.equity.CheckInEquityActivity;
import com.ss.android.evvidex.equity.CheckInEquityDialogFragment;
import com.ss.android.evvidex.equity.CheckInEquityFragment;
import com.ss.android.evvidex.feed.beat.BeatVideoRecommendFragment;
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment;
import com.ss.android.evvidex.feed.controller.EventVoteFragment;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.feed.controller.HomeTagFeedFragment;
import com.ss.android.evvidex.feed.controller.HotTopicListFragment;
import com.ss.android.evvidex.feed.controller.HotWorkListFragment;
import com.ss.android.evvidex.feed.controller.NoteListFragment;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.feed.controller.TagListFragment;
import com.ss.android.evvidex.find.controller.FindFragment;
import com.ss.android.evvidex.find.controller.LeaderBoardDetailActivity;
import com.ss.android.evvidex.find.controller.PhotographyContestFragment;
import com.ss.android.evvidex.find.controller.SearchAllFragment;
import com.ss.android.evvidex.find.controller.SearchCourseListFragment;
import com.ss.android.evvidex.find.controller.SearchEventsFragment;
import com.ss.android.evvidex.find.controller.SearchFragment;
import com.ss.android.evvidex.find.controller.SearchHotCircleFragment;
import com.ss.android.evvidex.find.controller.SearchHotPhotographerFragment;
import com.ss.android.evvidex.find.controller.SearchImageListFragment;
import com.ss.android.evvidex.find.controller.SearchTagListFragment;
import com.ss.android.evvidex.find.controller.SearchUserListFragment;
import com.ss.android.evvidex.find.controller.SearchVideoListFragment;
import com.ss.android.evvidex.location.SearchPoiActivity;
import com.ss.android.evvidex.main.channel.UserChannelEditActivity;
import com.ss.android.evvidex.main.channel.UserChannelEditFragment;
import com.ss.android.evvidex.main.controller.AppLandPageActivity;
import com.ss.android.evvidex.main.controller.CheckCachedUploadTaskDialog;
import com.ss.android.evvidex.main.controller.HomeDiscoverFragment;
import com.ss.android.evvidex.main.controller.HomeTabWebFragment;
import com.ss.android.evvidex.medal.controller.CameraMedalActivity;
import com.ss.android.evvidex.medal.controller.CameraMedalSettingActivity;
import com.ss.android.evvidex.medal.controller.UnlockMedalDialogFragment;
import com.ss.android.evvidex.medal.controller.WearingMedalDialogFragment;
import com.ss.android.evvidex.mine.controller.ContactFriendsFragment;
import com.ss.android.evvidex.mine.controller.FrequentVisitActivity;
import com.ss.android.evvidex.mine.controller.FrequentVisitFragment;
import com.ss.android.evvidex.mine.controller.MyRewardActivity;
import com.ss.android.evvidex.mine.controller.RecommendPhotographersFragment;
import com.ss.android.evvidex.mine.controller.UserCircleListActivity;
import com.ss.android.evvidex.mine.controller.UserEventActivity;
import com.ss.android.evvidex.mine.controller.UserEventFragment;
import com.ss.android.evvidex.mine.controller.UserLikeActivity;
import com.ss.android.evvidex.mine.controller.UserPageCoverImageActivity;
import com.ss.android.evvidex.mine.controller.UserPagerFragment;
import com.ss.android.evvidex.mine.controller.UserPaidCourseActivity;
import com.ss.android.evvidex.mine.home.MainUserFragment;
import com.ss.android.evvidex.mine.home.UserWorksActivity;
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusDialogFragment;
import com.ss.android.evvidex.newfeed.NewFeedMainFragment;
import com.ss.android.evvidex.paidCourse.PaidCourseEntryFragment;
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity;
import com.ss.android.evvidex.photographicEquipment.BrandListFragment;
import com.ss.android.evvidex.photographicEquipment.CameraDetailFragment;
import com.ss.android.evvidex.photographicEquipment.EquipLeaderBoardFragment;
import com.ss.android.evvidex.photographicEquipment.EquipWorkListFragment;
import com.ss.android.evvidex.photographicEquipment.EquipmentListFragment;
import com.ss.android.evvidex.photographicEquipment.HomeEquipFragment;
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandListFragment;
import com.ss.android.evvidex.photographicEquipment.brand.EvvidexEquipmentBrandActivity;
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentFilterListFragment;
import com.ss.android.evvidex.photographicEquipment.filter.EvvidexEquipmentFilterActivity;
import com.ss.android.evvidex.photographicEquipment.model.EquipEvaluationListFragment;
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailFragment;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListFragment;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumSameListDetailFragment;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumTabFragment;
import com.ss.android.evvidex.photomovie.controller.MusicBlogDisplayActivity;
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity;
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmListFragment;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowFragment;
import com.ss.android.evvidex.publish.camera.CameraFragment;
import com.ss.android.evvidex.publish.circle.search.SearchCircleActivity;
import com.ss.android.evvidex.publish.circle.search.SearchCircleFragment;
import com.ss.android.evvidex.publish.controller.ChoosePhotoContestDialogFragment;
import com.ss.android.evvidex.publish.controller.ChooseVideoContestDialogFragment;
import com.ss.android.evvidex.publish.controller.DynamicCloudSelectPhotoFragment;
import com.ss.android.evvidex.publish.controller.FilterJointNameUserActivity;
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity;
import com.ss.android.evvidex.publish.controller.HistoryBlogFragment;
import com.ss.android.evvidex.publish.controller.HistoryWorkContributionActivity;
import com.ss.android.evvidex.publish.controller.LocalPhotoAddActivity;
import com.ss.android.evvidex.publish.controller.LocalPhotoStartFragment;
import com.ss.android.evvidex.publish.controller.NewPhotoCreatePublishActivity;
import com.ss.android.evvidex.publish.controller.NewPhotoEditPublishActivity;
import com.ss.android.evvidex.publish.controller.OnlinePhotoPreviewActivity;
import com.ss.android.evvidex.publish.controller.OnlinePhotoPreviewFragment;
import com.ss.android.evvidex.publish.controller.PhotoCreatePublishActivity;
import com.ss.android.evvidex.publish.controller.PhotoEditPublishActivity;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;
import com.ss.android.evvidex.publish.controller.PhotographyCommentActivity;
import com.ss.android.evvidex.publish.controller.PhotographyCommentListFragment;
import com.ss.android.evvidex.publish.controller.PhotographyCommentPublishActivity;
import com.ss.android.evvidex.publish.controller.PhotographyCommentPublishFragment;
import com.ss.android.evvidex.publish.controller.PreviewVideoActivity;
import com.ss.android.evvidex.publish.controller.PublishVideoActivity;
import com.ss.android.evvidex.publish.controller.SelectMusicFragment;
import com.ss.android.evvidex.publish.controller.SelectMusicListDialogFragment;
import com.ss.android.evvidex.publish.controller.SelectVideoCoverActivity;
import com.ss.android.evvidex.publish.controller.WaterColorSelectPhotoFragment;
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListFragment;
import com.ss.android.evvidex.reward.controller.RewardActivity;
import com.ss.android.evvidex.setting.controller.AboutActivity;
import com.ss.android.evvidex.setting.controller.HotUsersActivity;
import com.ss.android.evvidex.setting.controller.MineCollectActivity;
import com.ss.android.evvidex.setting.controller.SetPasswordActivity;
import com.ss.android.evvidex.setting.controller.SettingActivity;
import com.ss.android.evvidex.setting.controller.UserInfoActivity;
import com.ss.android.evvidex.setting.controller.WallpaperFuncActivity;
import com.ss.android.evvidex.setting.debug.DebugWebInputDialogFragment;
import com.ss.android.evvidex.setting.personal.PersonalBasicInfoFragment;
import com.ss.android.evvidex.setting.personal.PersonalInfoBrowseManageFragment;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.ss.android.evvidex.tuku.auth.controller.AuthBlogListActivity;
import com.ss.android.evvidex.tuku.auth.controller.AuthIntroductiontActivity;
import com.ss.android.evvidex.tuku.auth.controller.UserAuthAgreementActivity;
import com.ss.android.evvidex.video.flow.VideoFlowActivity;
import com.ss.android.evvidex.video.flow.VideoFlowFragment;
import com.ss.android.evvidex.video.home.VideoHomeFragment;
import com.ss.android.evvidex.wallpaper.controller.FeedWallpaperFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares no constructors or methods of its own, so callers work with the static field directly.
 */
public final class PageNameMap {

    /**
     * Keys are raw Class objects, so any class can be listed, not only activities and fragments; a
     * popup window class is one example. Class equality is identity, so get matches only the exact
     * class that was put: a class extending a listed one returns null unless it has its own entry.
     * The field is final, but the map is an ordinary mutable HashMap shared by every caller. The
     * inner braces are the anonymous subclass's instance initializer, run during PageNameMap's
     * static initialization, which Java completes before other threads can use the class.
     */
    public static final Map<Class, String> map = new HashMap<Class, String>(){

        {
            // A .class literal loads the named class but, under Java's rules, does not run its
            // static initializers, so building this table runs no code from the listed classes.
            // The group headings below are only for reading: HashMap keeps no insertion order, so
            // iterating the map will not follow this listing.
            put(SplashFragment.class, "page_open_screen");

            /**
             * Dialogs
             */
            put(EvvidexConfirmDialogFragmentV2.class, "dialog_evvidex_confirm");
            // String values are compared by content and case, so a caller matching on a name must
            // use the exact literal given here.
            put(SelectMusicListDialogFragment.class, "dialog_select_music_list");
            // dialog_confirm is shared by four classes: this one, ConfirmDialogFragment,
            // ConfirmDeleteDialogFragment and RedPacketCloseDialogFragment. A name read from this
            // table therefore cannot tell those four dialogs apart.
            put(ConfirmBottomDialogFragment.class, "dialog_confirm");
            put(ChooseVideoContestDialogFragment.class, "dialog_choose_video_contest");
            put(ProgressDialogFragment.class, "dialog_progress");
            put(ConfirmDialogFragment.class, "dialog_confirm");
            // ConfirmDeleteDialogFragment is put a second time further down with the same string.
            // Because that later put runs last, a change made only on this line would be replaced,
            // so both lines must change together.
            put(ConfirmDeleteDialogFragment.class, "dialog_confirm");
            put(UnlockMedalDialogFragment.class, "dialog_unlock_medal");

            put(SelectContributionTaskThemeDialogFragment.class, "dialog_select_contribution_task_theme");
            // The bubble dialog gets the same name as MaintainDialogFragment, so the two share one
            // value. The next line puts this key again with an identical value, so the map is
            // unchanged by it.
            put(BubbleDialogFragment.class, "dialog_maintain");
            put(BubbleDialogFragment.class, "dialog_maintain");

            put(ApplyCircleDialogFragment.class, "dialog_circle_apply");

            put(FilterContributionTaskThemeDialogFragment.class, "dialog_filter_contribution_task_theme");

            // MaintainDialogFragment is put again later in the block with the same string. That
            // later put decides the final entry, so the two lines must be kept equal.
            put(MaintainDialogFragment.class, "dialog_maintain");

            // A name is just a string here, and nothing checks that it is unique or that it
            // follows a prefix such as dialog_.
            put(WearingMedalDialogFragment.class, "dialog_wearing_medal");

            put(ConfirmDeleteDialogFragment.class, "dialog_confirm");
            put(LeaveCircleDialogFragment.class, "dialog_circle_leave");

            // Not every dialog name carries the dialog_ prefix: this one, the popover names and
            // several others below do not. A string alone therefore does not show whether its key
            // is a dialog, a page or a tab.
            put(TCTheme1StyleDoubleTextDialog.class, "theme1_style_double_text_dialog");
            put(GotoBindConflictDialogFragment.class, "cellphone_conflict_popover");
            // A class named as a fragment is given a dialog name. It shares dialog_share with
            // ShareDialogFragment, so both report the same value.
            put(ShareAchievementFragment.class, "dialog_share");
            put(UnregisterDialogFragment.class, "unregister_popover");

            put(ShareDialogFragment.class, "dialog_share");
            // The red packet close dialog reuses dialog_confirm instead of a name of its own,
            // joining the three confirm dialogs above.
            put(RedPacketCloseDialogFragment.class, "dialog_confirm");
            put(ScoreDialogFragment.class, "dialog_score");
            put(GotoBindPhoneDialogFragment.class, "cellphone_popover");
            // This name ends in _dialog rather than starting with dialog_, like
            // personal_protect_persuade_dialog and sign_in_equity_dialog below.
            put(CheckCachedUploadTaskDialog.class, "cached_upload_task_dialog");
            put(PublishPostTipDialogFragment.class, "dialog_publish_post_tip");
            put(DislikeDialogFragment.class, "dislike_recommend_dialog");
            put(RedPacketEventPostDialogFragment.class, "dialog_red_packet_event_post");
            put(CalendarPostInviteDialogFragment.class, "dialog_calendar_post_invite");
            put(NoPostRedPacketInviteDialogFragment.class, "dialog_no_post_red_packet_invite");

            put(ChoosePhotoContestDialogFragment.class, "dialog_choose_photo_contest");
            put(PersonalProtectPersuadeDialog.class, "personal_protect_persuade_dialog");
            put(InviteFriendEarnRedPacketDialogFragment.class, "dialog_invite_friend_earn_red_packet");
            put(CheckInEquityDialogFragment.class, "sign_in_equity_dialog");
            put(PersonalInfoProtectGuideDialogFragment.class, "personal_info_protect_guide");
            // simple_confirm_dialog is separate from dialog_confirm, so this class is not grouped
            // with the confirm dialogs by name.
            put(SimpleConfirmDialogFragment.class, "simple_confirm_dialog");

            put(CommentDialogFragment.class, "dialog_input_comment");
            put(CircleStarDialog.class, "dialog_circle_star");
            // This value is the class's simple name in CamelCase, unlike the snake_case strings
            // around it. It is a plain literal, so renaming the class changes the key but leaves
            // this string as it is.
            put(WorkAuthDialogFragment.class, "WorkAuthDialogFragment");
            put(BlockchainServiceDialogFragment.class, "block_chain_service");
            put(ListDialogFragment.class, "dialog_list");

            put(ReportDialogFragment.class, "dialog_report");
            // This is the second put for MaintainDialogFragment with the same value, and as the
            // later call it sets the final entry.
            put(MaintainDialogFragment.class, "dialog_maintain");
            put(PointStatusDialogFragment.class, "point_status_dialog");
            // These two select-photo fragments sit under the dialog heading but get names without
            // the dialog_ prefix. The heading has no effect on the map.
            put(WaterColorSelectPhotoFragment.class, "water_color_select_photo");
            put(DynamicCloudSelectPhotoFragment.class, "dynamic_cloud_select_photo");
            put(DebugWebInputDialogFragment.class, "debug_web_input");

            put(EvvidexConfirmDialogFragment.class, "dialog_evvidex_confirm");
            // page_login_evvidex_account is distinct from page_login, page_login_cellphone and
            // page_login_phone used by the other login classes below.
            put(TCPasswordLoginFragment.class, "page_login_evvidex_account");


            // Search tab names do not follow one pattern: this one is singular, while the images,
            // users, courses, events and circles tabs are plural. Each must be used exactly as
            // written.
            put(SearchVideoListFragment.class, "tab_search_video");
            // SearchCircleFragment is put again later with the same value, and
            // SearchCircleActivity also maps to page_publisher_circle_search, so the activity and
            // fragment report one name.
            put(SearchCircleFragment.class, "page_publisher_circle_search");

            // PhotoCreatePublishActivity, put near the end, shares page_publisher_photo with this
            // class. The two edit-publish activities likewise share page_publisher_edit.
            put(NewPhotoCreatePublishActivity.class, "page_publisher_photo");
            put(EvvidexEquipmentFilterActivity.class, "page_all_equipment");
            // page_photo_parent is shared with HistoryWorkContributionActivity.
            put(PhotoPublishStartActivity.class, "page_photo_parent");
            put(PhotoEditPublishActivity.class, "page_publisher_edit");

            put(UserLikeActivity.class, "page_like");
            put(EventBlogPageFragment.class, "page_event_details");
            put(TagPageFragment.class, "page_tag_details");
            // ReviewFragment and MessageDynamicFragment on the next line both map to page_message.
            put(ReviewFragment.class, "page_message");
            put(MessageDynamicFragment.class, "page_message");
            // page_picture is given to five classes: these three detail activities,
            // PicBlogPicDetailActivity and NewFeedMainFragment. Listing the two base activities
            // does not cover classes that extend them, because lookups match only the exact Class;
            // such classes need their own put.
            put(NewPicBlogPicDetailActivity.class, "page_picture");
            put(BasePicDetailActivity.class, "page_picture");
            put(BaseNewPicDetailActivity.class, "page_picture");
            put(SearchFragment.class, "page_search");
            put(UserPaidCourseActivity.class, "page_course");

            // detail package
            put(NewBlogDetailPicFragment.class, "page_photo_detail_new");
            // page_photo_details (plural) differs from the page_photo_detail_new used just above,
            // so the two detail fragments report different names.
            put(BlogDetailPicFragment.class, "page_photo_details");
            put(BlogDetailTextFragmentNew.class, "page_text_details");

            // page_tag_list is shared by three keys: this fragment, UserChannelEditActivity and
            // AppLandPageActivity.
            put(UserChannelEditFragment.class, "page_tag_list");
            put(SearchCircleActivity.class, "page_publisher_circle_search");
            // EvvidexEquipmentBrandActivity also gives "page_brand". The brand list fragment in
            // the equipment group uses "page_equipment_brand" instead.
            put(EquipmentBrandListFragment.class, "page_brand");
            // The key is a popup window class, not an activity or fragment; the raw Class key type
            // accepts it.
            put(BlogLabelPopWindow.class, "page_edit_tag");
            // Several names in the block, like this one, use a _page suffix or no affix at all
            // instead of the page_ prefix.
            put(BlogDetailCollectionFragment.class, "omnibus_show_page");
            put(BlockchainCochainWorkActivity.class, "blockchain_cochain_work_page");


            // circle package
            put(SearchTagListFragment.class, "tab_search_circles");
            // The circle names here carry neither the page_ nor the tab_ prefix used elsewhere.
            put(CircleDiscoverSearchFragment.class, "circle_aggregation_search_result");
            put(CircleIntroductionFragment.class, "circle_introduction");
            put(CircleCategoryFragment.class, "circle_aggregation");
            put(CircleDiscoverTabFragment.class, "circle_find");
            put(MyCircleTabFragment.class, "my_circle");
            // SettingActivity sits under the circle heading although it is a settings class;
            // headings do not reflect where keys belong.
            put(SettingActivity.class, "page_setting");

            // page_circle belongs only to this activity. The circle fragments above use their own
            // unprefixed names.
            put(UserCircleListActivity.class, "page_circle");
            put(CircleHotAuthorsActivity.class, "circle_users_page");

            put(HotUsersActivity.class, "page_user_list");
            put(WallpaperFuncActivity.class, "wallpaper_switch_page");
            // page_login is the plain login name. The phone, code, account and after-logout login
            // screens each have a longer, separate name.
            put(LoginStartFragment.class, "page_login");
            put(RewardActivity.class, "page_reward_page");
            put(PhotographyContestFragment.class, "tab_home_activity");

            put(HomeEquipFragment.class, "tab_home_equipment");
            put(LoginByPhoneFragment.class, "page_login_cellphone");
            // page_login_phone is a different string from the page_login_cellphone given to
            // LoginByPhoneFragment on the line above, so the two must not be confused when
            // matching.
            put(LoginActivity.class, "page_login_phone");
            put(TagListFragment.class, "tab_home_tag");
            // This shares page_photo_parent with PhotoPublishStartActivity.
            put(HistoryWorkContributionActivity.class, "page_photo_parent");

            // page_video_detail is a prefix of page_video_detail_comments used by
            // VideoCommentFragment, so a prefix test on this name would also match the comments
            // name.
            put(BriefIntroductionFragment.class, "page_video_detail");
            put(AboutActivity.class, "page_about");
            // page_me is distinct from page_me_new, which MainUserFragment gets later.
            put(UserPagerFragment.class, "page_me");
            put(HomeDiscoverFragment.class, "tab_home_find");
            // VideoFlowFragment, put further down, maps to the same relate_recommend_video_page,
            // so the activity and its fragment report one name.
            put(VideoFlowActivity.class, "relate_recommend_video_page");

            // OnlinePhotoPreviewFragment later shares this name with the activity.
            put(OnlinePhotoPreviewActivity.class, "page_evaluation_picture_preview");
            put(FindFragment.class, "page_find");
            put(PaidCourseFilterActivity.class, "all_course");
            put(VideoCommentFragment.class, "page_video_detail_comments");

            // tab_photo_history is the only name with the tab_photo_ prefix.
            put(HistoryBlogFragment.class, "tab_photo_history");
            put(PhotoReviewArticleListFragment.class, "photography_comment_list");
            put(SelectVideoCoverActivity.class, "page_cover_select");


            // This shares its name with VideoFlowActivity.
            put(VideoFlowFragment.class, "relate_recommend_video_page");

            // feed package
            put(NoteListFragment.class, "tab_home_notes");
            // The home tab names share the tab_home_ prefix, but that is only a naming habit;
            // nothing in this class groups or checks it.
            put(RecommendFragment.class, "tab_home_recommend");
            put(VideoHomeFragment.class, "tab_home_video");
            put(FollowFragment.class, "tab_home_follow");
            // tab_tag_recommend is shared with TagPageListFragment, listed later.
            put(CircleFeedListFragment.class, "tab_tag_recommend");

            // HotWorkListFragment gets the same tab_home_tag as TagListFragment, while
            // HomeTagFeedFragment has the longer tab_home_tag_feed.
            put(HotWorkListFragment.class, "tab_home_tag");
            put(EventVoteFragment.class, "tab_event_vote");
            // This name contains an uppercase letter. String equality is case-sensitive, so it
            // matches only when written exactly like this.
            put(ExcellentWorkListFragment.class, "page_L_genius");
            put(HomeTagFeedFragment.class, "tab_home_tag_feed");


            put(SearchCourseListFragment.class, "tab_search_courses");

            put(SearchAllFragment.class, "tab_search_all");
            put(SearchImageListFragment.class, "tab_search_images");
            // The hot-search tabs use tab_hot_search_ rather than tab_search_, so they form a
            // separate set of names.
            put(SearchHotCircleFragment.class, "tab_hot_search_circle");

            put(SearchHotPhotographerFragment.class, "tab_hot_search_photographer");
            // This second put of SearchCircleFragment carries the same value as the first and is
            // the one that stands last.
            put(SearchCircleFragment.class, "page_publisher_circle_search");
            put(SearchUserListFragment.class, "tab_search_users");
            // page_select_evaluation_picture is shared with PhotographyCommentListFragment.
            put(PhotographyCommentActivity.class, "page_select_evaluation_picture");
            put(EquipmentListFragment.class, "page_hot_equipment");



            // Each landing flow maps both its fragment and its activity to one name:
            // page_interest_tag here, page_interest_user for the recommend-user pair.
            put(SelectTagsLandingFragment.class, "page_interest_tag");
            put(SelectTagsLandingActivity.class, "page_interest_tag");
            // RecommendUserLandingActivity is put again later with the same value; the later call
            // sets the final entry.
            put(RecommendUserLandingActivity.class, "page_interest_user");
            put(RecommendUserLandingFragment.class, "page_interest_user");

            // This shares tab_tag_recommend with CircleFeedListFragment.
            put(TagPageListFragment.class, "tab_tag_recommend");
            put(TagHotAuthorsFragment.class, "tab_tag_user");
            put(FilterAuthorTagInfoFragment.class, "tab_tag_filter_author");
            // This second put of TagPageFragment matches the first and, being later, is the one
            // that stands.
            put(TagPageFragment.class, "page_tag_details");
            put(PhotographyCommentListFragment.class, "page_select_evaluation_picture");



            // EvvidexEquipmentFilterActivity already appears above with this value. Because this
            // later put decides the final entry, the two lines must be changed together.
            // EquipmentFilterListFragment on the next line shares the same name.
            put(EvvidexEquipmentFilterActivity.class, "page_all_equipment");
            put(EquipmentFilterListFragment.class, "page_all_equipment");
            // page_photo_select is shared with LocalPhotoAddActivity.
            put(LocalPhotoStartFragment.class, "page_photo_select");
            // The publish fragment and its activity on the next line share page_edit_evaluation.
            put(PhotographyCommentPublishFragment.class, "page_edit_evaluation");
            put(PhotographyCommentPublishActivity.class, "page_edit_evaluation");

            // camera medal
            put(CameraMedalActivity.class, "page_medal_hall");
            // The two medal classes get unrelated names, page_medal_hall and page_wear_wall, not
            // one shared prefix.
            put(CameraMedalSettingActivity.class, "page_wear_wall");
            put(ContactFriendsFragment.class, "page_address_book_user");
            put(MobileConflictActivity.class, "page_phone_conflict");
            // page_login_verification_code differs from page_login_bind_verification_code, used by
            // BindMessageCodeFragment below.
            put(LoginMessageCodeFragment.class, "page_login_verification_code");

            // This repeats an earlier put with an identical value, so the final entry does not
            // change.
            put(RecommendUserLandingActivity.class, "page_interest_user");
            put(FastLoginFragment.class, "page_login_after_logout");
            put(BindMessageCodeFragment.class, "page_login_bind_verification_code");
            // page_splash for the activity is distinct from page_open_screen for SplashFragment.
            put(SplashActivity.class, "page_splash");
            // The message screens use page_msg_ names (like, comment, inform), separate from the
            // page_message given to the review and dynamic fragments.
            put(FavoritesActivity.class, "page_msg_like");

            put(UserCommentFragment.class, "page_msg_comment");
            put(NotifySettingActivity.class, "page_setting_push");
            put(UserInfoActivity.class, "page_profile_edit");
            put(PreviewVideoActivity.class, "page_preview_video");
            // This shares page_evaluation_picture_preview with OnlinePhotoPreviewActivity.
            put(OnlinePhotoPreviewFragment.class, "page_evaluation_picture_preview");

            put(BindPhoneFragment.class, "page_login_bind_cellphone");
            put(ContributionDetailFragment.class, "page_contribution_meta");
            put(CheckInEquityActivity.class, "check_in_equity_page");
            // page_equip_details and the page_equipment_detail on the next line are different
            // strings, so these two equipment detail fragments report different names.
            put(EquipmentPageFragment.class, "page_equip_details");
            put(CameraDetailFragment.class, "page_equipment_detail");

            // tab_home_beatvideo is separate from page_beatvideo, shared by the beat video flow
            // activity and fragment below.
            put(BeatVideoRecommendFragment.class, "tab_home_beatvideo");
            put(MyRewardActivity.class, "page_my_reward");
            put(FeedWallpaperFragment.class, "tab_home_wallpaperarea");
            // This shares page_photo_select with LocalPhotoStartFragment.
            put(LocalPhotoAddActivity.class, "page_photo_select");
            put(MusicSameAlbumListActivity.class, "page_film_bgm");

            // page_film_bgm_film is shared with MusicAlbumSameListDetailFragment and extends the
            // page_film_bgm given on the line above.
            put(UserPageCoverImageActivity.class, "page_film_bgm_film");
            put(MusicBlogDisplayActivity.class, "user_page_film");
            put(MusicAlbumSameListDetailFragment.class, "page_film_bgm_film");
            // action_music_feed is the only value in the table with the action_ prefix.
            put(MusicAlbumEventListFragment.class, "action_music_feed");
            put(MusicAlbumTabFragment.class, "page_film");

            put(SelectMusicFragment.class, "page_select_music");
            put(HomeMusicAlbumDetailFragment.class, "page_home_music_detail");
            // user_page_film is shared with MusicBlogDisplayActivity.
            put(UserWorkFilmListFragment.class, "user_page_film");
            // page_me_new is distinct from the page_me of UserPagerFragment.
            put(MainUserFragment.class, "page_me_new");

            put(AuthIntroductiontActivity.class, "page_authorize_first");
            put(ChangePasswordFragment.class, "page_reset_password");
            put(FrequentVisitFragment.class, "frequently_visited");
            // The fragment on the line above and this activity share frequently_visited.
            put(FrequentVisitActivity.class, "frequently_visited");
            put(NotifyListActivity.class, "page_msg_inform");

            // The home fragment shares blockchain_cochain_work_page with
            // BlockchainCochainWorkActivity, while the list fragment on the next line has its own
            // name.
            put(BlockchainCochainWorkHomeFragment.class, "blockchain_cochain_work_page");
            put(BlockchainCochainWorkListFragment.class, "blockchain_cochain_work_list_page");
            // equipment_detail_tabs carries no page_ or tab_ prefix, unlike the other equipment
            // names.
            put(EquipWorkListFragment.class, "equipment_detail_tabs");
            put(EquipEvaluationListFragment.class, "page_equipment_evaluation");
            put(EquipLeaderBoardFragment.class, "page_equipment_ranking");

            put(BrandListFragment.class, "page_equipment_brand");
            put(BeatVideoFlowActivity.class, "page_beatvideo");
            // The activity on the line above and this fragment share page_beatvideo.
            put(BeatVideoFlowFragment.class, "page_beatvideo");
            put(LeaderBoardDetailActivity.class, "leaderboard_home");

            // tab_home_webview is one of the tab_home_ names, so it groups with the feed tabs by
            // prefix only.
            put(HomeTabWebFragment.class, "tab_home_webview");
            put(SearchPoiActivity.class, "page_search_poi");
            put(EvvidexEquipmentBrandActivity.class, "page_brand");
            put(FilterPhotoPagerActivity.class, "page_filter_selection");

            put(FilterJointNameUserActivity.class, "filter_detail");
            put(PaidCourseEntryFragment.class, "tab_home_course");
            // This shares page_tag_list with the two channel edit classes.
            put(AppLandPageActivity.class, "page_tag_list");
            put(UserWorksActivity.class, "page_work");
            // This shares check_in_equity_page with CheckInEquityActivity.
            // CheckInEquityDialogFragment uses sign_in_equity_dialog instead.
            put(CheckInEquityFragment.class, "check_in_equity_page");

            // certificate_share is the only name for the certificate package's class.
            put(CertificateShareActivity.class, "certificate_share");

            put(CameraFragment.class, "page_camera");
            put(NewTopicPageFragment.class, "page_theme");
            put(UserEventFragment.class, "tab_me_event");
            put(ContributionTaskDetailFragment.class, "page_task_contribution");
            put(MineCollectActivity.class, "page_collection");

            put(PublishVideoActivity.class, "page_publish_video");
            put(AuthBlogListActivity.class, "page_authorize_select_photo");
            put(HotTopicListFragment.class, "theme_hot");
            // A feed fragment that shares page_picture with the picture detail activities.
            put(NewFeedMainFragment.class, "page_picture");
            put(PersonalBasicInfoFragment.class, "personal_basic_info");

            // This is the third key mapped to page_tag_list.
            put(UserChannelEditActivity.class, "page_tag_list");
            put(SearchEventsFragment.class, "tab_search_events");
            // This shares page_publisher_photo with NewPhotoCreatePublishActivity.
            put(PhotoCreatePublishActivity.class, "page_publisher_photo");
            put(UserEventActivity.class, "page_event");
            // This is the fifth key mapped to page_picture.
            put(PicBlogPicDetailActivity.class, "page_picture");

            // This shares page_publisher_edit with PhotoEditPublishActivity.
            put(NewPhotoEditPublishActivity.class, "page_publisher_edit");
            put(UserAuthAgreementActivity.class, "page_authorize_apply");
            put(RecommendPhotographersFragment.class, "page_recommend_user");
            // page_pwd_alter is distinct from page_reset_password, given to
            // ChangePasswordFragment.
            put(SetPasswordActivity.class, "page_pwd_alter");

            // This is the last put. New entries can go anywhere in the block, since order only
            // affects keys that are put more than once.
            put(PersonalInfoBrowseManageFragment.class, "personal_info_browse_manage");
        }

    };


}
