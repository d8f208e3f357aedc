/*
 * Keeps a fixed table from view holder classes to the layout resource ids they inflate, so code
 * that has a holder's Class can fetch its layout with one map lookup. The table is a single static
 * HashMap filled by the instance initializer of an anonymous HashMap subclass, which runs once
 * when this class is first initialized. Keys match by Class identity, so a lookup finds only the
 * exact class listed and returns null for any class without an entry. Several holders share one
 * layout value, but no class is listed twice as a key.
 */
package com.ss.android.evvidex.common.base.annotation;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.chat.ChatConversationListItemHolder;
import com.ss.android.evvidex.chat.ChatMessageEmptyHolder;
import com.ss.android.evvidex.chat.ChatMessageHintItemHolder;
import com.ss.android.evvidex.chat.ChatMessageUserOnLeftItemHolder;
import com.ss.android.evvidex.chat.ChatMessageUserOnRightItemHolder;
import com.ss.android.evvidex.common.dialog.controller.CustomListDialogFragment;
import com.ss.android.evvidex.common.dialog.view.FunctionTipViewHolder;
import com.ss.android.evvidex.common.share.ShareOtherRecyclerView;
import com.ss.android.evvidex.common.share.ShareRecyclerView;
import com.ss.android.evvidex.detail.model.EventCategoryViewHolder;
import com.ss.android.evvidex.detail.view.EventVideoViewHolder;
import com.ss.android.evvidex.detail.view.FeedCollectionViewHolder;
import com.ss.android.evvidex.detail.view.PostDoubleViewHolder;
import com.ss.android.evvidex.detail.view.PostSingleViewHolder;
import com.ss.android.evvidex.detail.view.PostThreeViewHolder;
import com.ss.android.evvidex.detail.view.VideoDetailNewViewHolder;
import com.ss.android.evvidex.detail.view.VideoDetailViewHolder;
import com.ss.android.evvidex.dynamic.view.FavoriteCollectionViewHolder;
import com.ss.android.evvidex.dynamic.view.FavoriteViewHolder;
import com.ss.android.evvidex.dynamic.view.NewsEventViewHolder;
import com.ss.android.evvidex.dynamic.view.UserCommentViewHolder;
import com.ss.android.evvidex.equity.BlockchainWorkItemEmptyViewHolder;
import com.ss.android.evvidex.equity.BlockchainWorkItemViewHolder;
import com.ss.android.evvidex.equity.SignInDialogEquityItemViewHolder;
import com.ss.android.evvidex.feed.model.HotTopicViewHolder;
import com.ss.android.evvidex.feed.view.BaseCirclePostFeedViewHolder;
import com.ss.android.evvidex.feed.view.BlogDoubleImageViewHolder;
import com.ss.android.evvidex.feed.view.BlogSingleImageViewHolder;
import com.ss.android.evvidex.feed.view.CircleBeatvideoViewHolder;
import com.ss.android.evvidex.feed.view.CourseEntryViewHolder;
import com.ss.android.evvidex.feed.view.EmptyFeedViewHolder;
import com.ss.android.evvidex.feed.view.FeedAdChuanshanjiaContainerHolder;
import com.ss.android.evvidex.feed.view.FeedAssignmentViewHolder;
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder;
import com.ss.android.evvidex.feed.view.FeedContributionWorkHolder;
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder;
import com.ss.android.evvidex.feed.view.FeedHotCircleHolder;
import com.ss.android.evvidex.feed.view.FeedLeaderBoardUserHolder;
import com.ss.android.evvidex.feed.view.FeedLinkDumpHolder;
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder;
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder;
import com.ss.android.evvidex.feed.view.FeedRecommendTopicViewHolder;
import com.ss.android.evvidex.feed.view.FeedRecommendWallpaperHolder;
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder;
import com.ss.android.evvidex.feed.view.FeedTopicViewHolder;
import com.ss.android.evvidex.feed.view.FollowNoUserTipViewHolder;
import com.ss.android.evvidex.feed.view.FollowTagViewHolder;
import com.ss.android.evvidex.feed.view.FollowUserViewHolder;
import com.ss.android.evvidex.feed.view.PaidCourseSaleViewholder;
import com.ss.android.evvidex.feed.view.RecommendBannerViewHolder;
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder;
import com.ss.android.evvidex.feed.view.RecommendCourseHolder;
import com.ss.android.evvidex.feed.view.RecommendEventViewHolder;
import com.ss.android.evvidex.feed.view.RecommendGroupViewHolder;
import com.ss.android.evvidex.feed.view.RecommendMusicVideoViewHolder;
import com.ss.android.evvidex.feed.view.RecommendScoreViewHolder;
import com.ss.android.evvidex.feed.view.RecommendTagViewHolder;
import com.ss.android.evvidex.feed.view.RecommendUserGroupViewHolder;
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder;
import com.ss.android.evvidex.feed.view.TopicHotViewHolder;
import com.ss.android.evvidex.feed.view.TopicRecommendViewHolder;
import com.ss.android.evvidex.find.model.LeaderBoardListViewHolder;
import com.ss.android.evvidex.find.view.SearchCourseViewHolder;
import com.ss.android.evvidex.find.view.SearchTagViewHolder;
import com.ss.android.evvidex.find.view.SearchUserViewHolder;
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder;
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder;
import com.ss.android.evvidex.main.view.viewholder.FeedTextPostHolder;
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder;
import com.ss.android.evvidex.mine.controller.SiteEntityListViewHolder;
import com.ss.android.evvidex.mine.model.UserEventItemViewHolder;
import com.ss.android.evvidex.mine.view.MyRewardItemViewHolder;
import com.ss.android.evvidex.mine.view.UserHistoryPostViewHolder;
import com.ss.android.evvidex.mine.view.UserVideoViewHolder;
import com.ss.android.evvidex.photographicEquipment.EquipBrandHolder;
import com.ss.android.evvidex.photographicEquipment.EquipLeaderBoardHolder;
import com.ss.android.evvidex.photographicEquipment.EquipmentListHolder;
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandCardItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.brand.EquipmentBrandFeatureItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentCardItemEmptyViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentCardItemLoadingViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentCardItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.EquipmentFeatureItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.drawerfilter.DrawerFilterOptionItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.drawerfilter.DrawerFilterParamItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.headerfilter.FilterOptionItemViewHolder;
import com.ss.android.evvidex.photographicEquipment.filter.headerfilter.FilterParamItemViewHolder;
import com.ss.android.evvidex.photomovie.model.MusicAlbumGridListAdapter;
import com.ss.android.evvidex.photomovie.view.MusicAlbumDisplayViewHolder;
import com.ss.android.evvidex.photomovie.view.MusicAlbumItemViewHolder;
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder;
import com.ss.android.evvidex.publish.beat.old.BeatMusicViewHolder;
import com.ss.android.evvidex.publish.model.HistoryVideoItemHolder;
import com.ss.android.evvidex.publish.model.VideoContestItemHolder;
import com.ss.android.evvidex.publish.model.VideoCoverHolder;
import com.ss.android.evvidex.publish.view.CreateBlogEventItemHolder;
import com.ss.android.evvidex.publish.view.DoubleImageViewHolder;
import com.ss.android.evvidex.publish.view.FilterKindViewHolder;
import com.ss.android.evvidex.publish.view.HotMusicModelViewHolder;
import com.ss.android.evvidex.publish.view.MoreMusicViewHolder;
import com.ss.android.evvidex.publish.view.NoMusicViewHolder;
import com.ss.android.evvidex.publish.view.PhotoGroupListItemHolder;
import com.ss.android.evvidex.publish.view.PhotographyCommentViewHolder;
import com.ss.android.evvidex.publish.view.SingleImageViewHolder;
import com.ss.android.evvidex.publish.view.ThreeImageViewHolder;
import com.ss.android.evvidex.reward.view.WithdrawalRecordItemViewHolder;
import com.ss.android.evvidex.setting.model.BlacklistViewHolder;
import com.ss.android.evvidex.setting.view.CollectViewHolder;
import com.ss.android.evvidex.tuku.auth.model.AuthBlogDoublePostViewHolder;
import com.ss.android.evvidex.tuku.auth.model.AuthBlogSinglePostViewHolder;
import com.ss.android.evvidex.tuku.auth.model.AuthBlogThreePostViewHolder;
import com.ss.android.evvidex.video.view.FeedVideoRcmdViewHolder;
import com.ss.android.evvidex.video.view.HomeVideoViewHolder;
import com.ss.android.evvidex.wallpaper.view.FeedWallpaperViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries no instance state: the static table below is its only member, and the class is final so
 * it cannot be extended. The order of the puts carries no meaning, because HashMap iteration does
 * not follow insertion order and each key is distinct, so no later put overwrites an earlier one.
 */
public final class LayoutResourceMap {
    // View holder class to the layout it inflates.
    public static final Map<Class, Integer> map = new HashMap<Class, Integer>() {{
        // Nested holders are keyed by their own Class object, for example
        // CustomListDialogFragment.CustomListDialogHolder.class, and not by the enclosing type. A
        // lookup with CustomListDialogFragment.class therefore returns null rather than this list
        // item layout.
        put(CustomListDialogFragment.CustomListDialogHolder.class, R.layout.dialog_list_item);
        // The one-, two- and three-image history blog holders each get their own layout. For
        // example, map.get(DoubleImageViewHolder.class) returns the boxed id
        // R.layout.historyblog_list_item_double_image, since each int resource id on the right of
        // a put is autoboxed to Integer.
        put(DoubleImageViewHolder.class, R.layout.historyblog_list_item_double_image);
        put(SingleImageViewHolder.class, R.layout.historyblog_list_item_single_image);
        put(ThreeImageViewHolder.class, R.layout.historyblog_list_item_three_image);
        put(CollectViewHolder.class, R.layout.collect_list_item);
        put(SiteEntityListViewHolder.class, R.layout.follower_list_item);
        put(BlacklistViewHolder.class, R.layout.item_black_list_manage);
        put(HistoryVideoItemHolder.class, R.layout.item_video_display_list);
        put(FilterKindViewHolder.class, R.layout.layout_filter_repo_cell);
        put(VideoCoverHolder.class, R.layout.layout_video_cover_item);
        put(VideoContestItemHolder.class, R.layout.layout_video_contest_item);
        put(ChatConversationListItemHolder.class, R.layout.layout_chat_conversation_list_item);
        // The left-side and right-side chat message holders point at two separate layouts. Which
        // side a message is drawn on is therefore fixed by which holder class is used; this table
        // plays no part in that choice.
        put(ChatMessageUserOnLeftItemHolder.class, R.layout.layout_chat_detail_item_user_left);
        put(ChatMessageUserOnRightItemHolder.class, R.layout.layout_chat_detail_item_user_right);
        // Shares layout_item_empty with EmptyFeedViewHolder further down. Only keys must be
        // unique, so two holders may map to one layout, but any edit to that layout shows up in
        // both the chat and the feed empty states.
        put(ChatMessageEmptyHolder.class, R.layout.layout_item_empty);
        put(ChatMessageHintItemHolder.class, R.layout.layout_chat_detail_item_hint_item);
        put(MusicAlbumViewHolder.class, R.layout.widget_music_album_item);
        // MusicAlbumDisplayViewHolder and MusicAlbumItemViewHolder both map to
        // widget_music_album_item_image_view. MusicAlbumViewHolder, just above, uses a different
        // album layout.
        put(MusicAlbumDisplayViewHolder.class, R.layout.widget_music_album_item_image_view);
        // Keyed by the holder class nested inside MusicAlbumGridListAdapter, not by the adapter
        // itself. A lookup with MusicAlbumGridListAdapter.class finds nothing.
        put(MusicAlbumGridListAdapter.MusicAlbumGridViewHolder.class, R.layout.item_grid_music_album);
        put(MusicAlbumItemViewHolder.class, R.layout.widget_music_album_item_image_view);
        put(NoMusicViewHolder.class, R.layout.item_select_no_music);
        put(BeatMusicViewHolder.class, R.layout.layout_beat_music_cell);
        put(HotMusicModelViewHolder.class, R.layout.item_hot_music);
        // ShareRecyclerView.ShareRecyclerHolder and ShareOtherRecyclerView.ShareRecyclerHolder
        // have the same simple name but are distinct Class objects. Both entries therefore survive
        // in the map, and both resolve to share_dialog_item.
        put(ShareRecyclerView.ShareRecyclerHolder.class, R.layout.share_dialog_item);
        put(MoreMusicViewHolder.class, R.layout.item_more_music);
        put(PhotographyCommentViewHolder.class, R.layout.layout_photography_comment_item_view);
        put(ShareOtherRecyclerView.ShareRecyclerHolder.class, R.layout.share_dialog_item);
        put(HotTopicViewHolder.class, R.layout.layout_hot_topic_item);
        // The single, double and three post holders each inflate their own staggered item layout.
        // Each count gets its own key.
        put(PostSingleViewHolder.class, R.layout.item_staggered_single_post);
        put(PostDoubleViewHolder.class, R.layout.item_staggered_double_post);
        put(PostThreeViewHolder.class, R.layout.item_staggered_three_post);
        put(RecommendScoreViewHolder.class, R.layout.item_feed_list_score);
        put(EquipmentCardItemViewHolder.class, R.layout.layout_equipment_card_item_view);
        // The card, empty and loading holders for equipment cards have three separate entries. A
        // list that shows all three states needs each of those holder classes listed here, or the
        // lookup for the missing one returns null.
        put(EquipmentCardItemEmptyViewHolder.class, R.layout.layout_equipment_empty_view);
        put(EquipmentCardItemLoadingViewHolder.class, R.layout.layout_equipment_brand_item_card_loading_view);
        put(BlockchainWorkItemViewHolder.class, R.layout.view_blockchain_cochain_work_item);
        put(BlockchainWorkItemEmptyViewHolder.class, R.layout.layout_blockchain_work_empty_view);
        // EquipmentFeatureItemViewHolder and EquipmentBrandFeatureItemViewHolder, two lines down,
        // share layout_equipment_feature_item_view. Changing that layout changes the feature rows
        // in both the filter and brand screens.
        put(EquipmentFeatureItemViewHolder.class, R.layout.layout_equipment_feature_item_view);
        put(EquipmentBrandCardItemViewHolder.class, R.layout.layout_equipment_brand_item_card_view);
        put(EquipmentBrandFeatureItemViewHolder.class, R.layout.layout_equipment_feature_item_view);
        // The header filter has its param and option holders here. The drawer filter holders below
        // form a matching pair with separate layouts, so the two filters can be styled
        // independently.
        put(FilterParamItemViewHolder.class, R.layout.layout_equipment_filter_option_types_view);
        put(FilterOptionItemViewHolder.class, R.layout.layout_equipment_filter_option_item_view);
        put(DrawerFilterParamItemViewHolder.class, R.layout.layout_equipment_drawer_filter_option_types_view);
        put(DrawerFilterOptionItemViewHolder.class, R.layout.layout_equipment_drawer_filter_option_item_view);
        put(RecommendGroupViewHolder.class, R.layout.feed_list_item_site_group);
        put(RecommendUserGroupViewHolder.class, R.layout.feed_list_item_site_list_item);
        put(RecommendTagViewHolder.class, R.layout.feed_list_item_tag_recom);
        put(RecommendUserViewHolder.class, R.layout.feed_list_item_site);
        put(RecommendBannerViewHolder.class, R.layout.feed_list_item_banner);
        put(FeedHotCircleHolder.class, R.layout.layout_feed_hot_topic);
        put(FollowUserViewHolder.class, R.layout.item_feed_list_user);
        put(FollowTagViewHolder.class, R.layout.item_feed_list_tag);
        put(RecommendEventViewHolder.class, R.layout.feed_list_item_recom_event);
        // FeedPicPostViewHolder and FeedTextPostViewHolder are different classes from
        // FeedPicPostHolder and FeedTextPostHolder, listed later from another package. Each has
        // its own entry and layout, so importing the wrong one of a pair silently selects a
        // different layout.
        put(FeedPicPostViewHolder.class, R.layout.feed_list_pic_post_item);
        put(FeedTextPostViewHolder.class, R.layout.feed_list_text_post_item);
        put(CircleBeatvideoViewHolder.class, R.layout.circle_beatvideo_list_item);
        // A lookup matches this entry only for BaseCirclePostFeedViewHolder.class itself. HashMap
        // compares keys with Class.equals, which is identity, so a subclass's Class object gets
        // null unless it is listed separately.
        put(BaseCirclePostFeedViewHolder.class, R.layout.circle_post_feed_list_item);
        put(EmptyFeedViewHolder.class, R.layout.layout_item_empty);
        put(FeedBannerViewHolder.class, R.layout.feed_list_banner_item);
        put(FeedTopicViewHolder.class, R.layout.feed_list_item_topic);
        put(FeedAssignmentViewHolder.class, R.layout.feed_list_item_assignment);
        put(FeedContributionWorkHolder.class, R.layout.layout_feed_contribution_work);
        put(FeedLeaderBoardUserHolder.class, R.layout.layout_feed_leader_board);
        put(FeedWallpaperViewHolder.class, R.layout.feed_list_wallpaper_item);
        // RecommendMusicVideoViewHolder and RecommendCommonVideoHolder use different video
        // layouts. Each recommendation variant needs its own key even where the items look alike.
        put(RecommendMusicVideoViewHolder.class, R.layout.layout_feed_beat_video_item);
        put(RecommendCommonVideoHolder.class, R.layout.widget_feed_video_item);
        put(FeedAdChuanshanjiaContainerHolder.class, R.layout.layout_feed_chuanshanjia_ad_container);
        put(FeedRecommendWallpaperHolder.class, R.layout.feed_list_item_recommend_wallpaper);
        put(FeedRecommendTopicViewHolder.class, R.layout.feed_list_item_recommend_topic);
        put(FeedPhotoContestHolder.class, R.layout.layout_feed_photo_contest);
        put(TopicRecommendViewHolder.class, R.layout.card_topic_recommend);
        put(TopicHotViewHolder.class, R.layout.card_topic_hot);
        put(BlogSingleImageViewHolder.class, R.layout.widget_post_item_single_image);
        put(BlogDoubleImageViewHolder.class, R.layout.widget_post_item_double_image);
        put(FeedCollectionViewHolder.class, R.layout.feed_post_collection_item);
        // The new and the older video detail recommend holders are separate keys with separate
        // layouts. Both remain resolvable side by side.
        put(VideoDetailNewViewHolder.class, R.layout.item_video_detail_recommend_new);
        put(VideoDetailViewHolder.class, R.layout.item_video_detail_recommend);
        put(FollowNoUserTipViewHolder.class, R.layout.item_feed_list_no_follow_tip);
        // The three, double and single authorized blog post holders each get their own layout.
        // This follows the same split by image count as the history blog and staggered post
        // holders above.
        put(AuthBlogThreePostViewHolder.class, R.layout.item_auth_blog_three_post);
        put(AuthBlogDoublePostViewHolder.class, R.layout.item_auth_blog_double_post);
        put(AuthBlogSinglePostViewHolder.class, R.layout.item_auth_blog_single_post);
        put(SearchTagViewHolder.class, R.layout.widget_search_tag_item);
        put(SearchUserViewHolder.class, R.layout.widget_hot_user_item);
        put(SearchCourseViewHolder.class, R.layout.widget_search_course_item);
        put(UserCommentViewHolder.class, R.layout.review_comment_item);
        put(EventVideoViewHolder.class, R.layout.item_event_video_view);
        put(UserVideoViewHolder.class, R.layout.item_user_video_view);
        // FeedBeatVideoHolder and FeedVideoHolder come from the main viewholder package and are
        // distinct from the feed view holders with similar names. Their layouts differ
        // accordingly.
        put(FeedBeatVideoHolder.class, R.layout.item_feed_beat_video);
        put(EventCategoryViewHolder.class, R.layout.widget_event_category_item);
        put(FeedVideoHolder.class, R.layout.item_feed_video);
        put(NewsEventViewHolder.class, R.layout.widget_news_event_view);
        put(HomeVideoViewHolder.class, R.layout.widget_home_video_item);
        put(FeedVideoRcmdViewHolder.class, R.layout.feed_list_video_item);
        put(FeedTextPostHolder.class, R.layout.item_feed_text_post);
        put(FeedPicPostHolder.class, R.layout.item_feed_pic_post);
        put(CreateBlogEventItemHolder.class, R.layout.layout_create_blog_popup_event_item);
        put(FunctionTipViewHolder.class, R.layout.widget_new_function_view);
        // FavoriteViewHolder and FavoriteCollectionViewHolder both inflate review_layout_item. Any
        // change to that layout reaches both.
        put(FavoriteViewHolder.class, R.layout.review_layout_item);
        put(FavoriteCollectionViewHolder.class, R.layout.review_layout_item);
        put(RecommendCourseHolder.class, R.layout.layout_recommend_course_video);
        put(MyRewardItemViewHolder.class, R.layout.widget_my_reward_item);
        put(PaidCourseSaleViewholder.class, R.layout.paid_course_sale_layout);
        put(CourseEntryViewHolder.class, R.layout.item_user_paid_course);
        put(SignInDialogEquityItemViewHolder.class, R.layout.item_sign_in_dialog_equity_layout);
        put(WithdrawalRecordItemViewHolder.class, R.layout.widget_withdrawal_record_item_view);
        put(PhotoGroupListItemHolder.class, R.layout.layout_my_photo_group_list);
        put(FeedFilmPostViewHolder.class, R.layout.feed_list_film_post_item);
        put(UserEventItemViewHolder.class, R.layout.user_event_item);
        put(EquipLeaderBoardHolder.class, R.layout.equip_leader_board_item);
        put(UserHistoryPostViewHolder.class, R.layout.item_user_history_post);
        put(LeaderBoardListViewHolder.class, R.layout.layout_leader_board_item_view);
        put(EquipmentListHolder.class, R.layout.layout_equipment_list_item);
        put(EquipBrandHolder.class, R.layout.item_equip_brand);
        // The initializer block ends after this entry. A holder class that needs a layout must get
        // its own put and import inside this block; otherwise map.get on its class returns null.
        put(FeedLinkDumpHolder.class, R.layout.layout_feed_link_dump_entry);
    }};
}
