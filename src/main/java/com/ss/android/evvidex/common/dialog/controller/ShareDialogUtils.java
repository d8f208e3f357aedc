/*
 * Builds the ordered list of action buttons for a share dialog's "more" area, chosen by a dialog
 * type string. initShareUIData may first insert a certificate-download item, then appends the
 * buttons for the type in a switch, and finally passes the list to initDislikeInfo, which can
 * insert a dislike item based on page name, ownership and circle tag. Collect, work-top and delete
 * items come from small factory methods, so each case builds them the same way. Nothing is kept
 * between calls: labels are read from the application-wide Resources, and each item is tagged with
 * one of the BTN_TYPE strings.
 */
package com.ss.android.evvidex.common.dialog.controller;

import android.content.res.Resources;
import android.text.TextUtils;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail;
import com.ss.android.evvidex.common.fragment.PageNameUtils;
import com.ss.android.evvidex.common.model.bean.ShareDataInfo;
import com.ss.android.evvidex.detail.controller.NewPicBlogPicDetailActivity;
import com.ss.android.evvidex.detail.controller.PicBlogPicDetailActivity;
import com.ss.android.evvidex.feed.controller.RecommendFragment;

import java.util.ArrayList;

/**
 * Only static members and no fields besides constants, so every call works only from its arguments
 * and the application singleton's resources.
 */
public class ShareDialogUtils {
    /**
     * Handled together with the recommend, feed and detail variants: collect, large image, picture
     * parameters and report, in that order.
     */
    static final String SHARE_DIALOG_BLOG_PIC = "dialog_share_blog_pic";// 图文
    /**
     * Owner's own picture post: no collect and no report; edit and delete appear only when the
     * post did not come from course selection.
     */
    public final static String SHARE_DIALOG_BLOG_PIC_SELF = "dialog_share_blog_pic_self";// 图文，自己
    /**
     * Button identifier string; like the other BTN_TYPE constants it is exposed for code outside
     * this class.
     */
    public final static String BTN_TYPE_CIRCLE_WORK_STAR = "circle_work_star";

    /**
     * Package-private types like this one are only named by callers in the same package;
     * initShareUIData matches them by string equality in its switch.
     */
    static final String SHARE_DIALOG_FEED_BLOG_PIC = "dialog_share_feed_blog_pic";// 图文
    public static final String SHARE_DIALOG_RECOMMEND_BLOG_PIC = "dialog_share_recommend_blog_pic";// 图文

    /**
     * Reward variants add a reward button right after collect and before the picture buttons.
     */
    static final String SHARE_DIALOG_BLOG_PIC_REWARD = "dialog_share_blog_pic_reward";// 打赏
    static final String SHARE_DIALOG_FEED_BLOG_PIC_REWARD = "dialog_share_feed_blog_pic_reward";//打赏
    public static final String SHARE_DIALOG_RECOMMEND_BLOG_PIC_REWARD = "dialog_share_recommend_blog_pic_reward";//打赏
    /**
     * Has a case in initShareUIData that adds nothing, so the dialog gets only the items the other
     * rules may insert.
     */
    static final String SHARE_DIALOG_COMMON_PIC_BLOG = "dialog_share_common_pic_blog";// 图文

    // 视频列表item 更多按钮 弹框
    static final String SHARE_DIALOG_VIDEO_MORE = "dialog_share_video_more";

    /**
     * Has no case of its own in the switch, so it falls to default and adds no type-specific
     * buttons.
     */
    static final String SHARE_DIALOG_COMMON = "dialog_share_common";// 图文

    /**
     * Private, so only a caller that passes this exact string value can reach its case; the case
     * adds edit and delete without checking ownership.
     */
    private static final String SHARE_DIALOG_BLOG_PIC_DETAIL_SELF = "dialog_blog_pic_detail_self";//图文详情，非打赏，自己使用的更多弹框
    /**
     * Reward detail case: reward, large image, picture parameters and report, with no collect
     * item.
     */
    private static final String SHARE_DIALOG_BLOG_PIC_DETAIL_REWARD = "dialog_blog_pic_detail_reward";//图文详情，打赏
    /**
     * Shares its case with the list-page picture types, so it gets the same four buttons.
     */
    private final static String SHARE_DIALOG_BLOG_PIC_DETAIL = "dialog_blog_pic_detail";//图文详情，非打赏

    /**
     * Has no case in the switch; like any unmatched string it falls to default, so only the
     * certificate and dislike rules can add items.
     */
    public final static String SHARE_DIALOG_COMMON_SKY_VIDEO = "dialog_share_common_sky_video";//小视界的更多弹框
    /**
     * Its case adds nothing.
     */
    public final static String SHARE_DIALOG_ACHIEVEMENT = "dialog_share_achievement";
    /**
     * Has no case in the switch and falls to default.
     */
    static final String SHARE_DIALOG_WALLPAPER = "dialog_share_wallpaper";// 壁纸bottomSheet弹框


    /**
     * Film detail: the only case that reads hideImgModel and the crbt setting.
     */
    static final String SHARE_DIALOG_SHARE_FILM = "dialog_share_film";//影集详情 弹框
    /**
     * Shares its case with the detail and circle video types: own work gets work-top and delete
     * before video download and collect.
     */
    static final String SHARE_DIALOG_NEW_FILM_VIDEO_MORE = "dialog_share_new_film_more";// 新影集 动态视频 更多弹框
    /**
     * Only the owner gets an item here (work-top); for anyone else the list stays empty unless a
     * dislike or certificate rule adds one.
     */
    static final String SHARE_DIALOG_RECOMMEND_VIDEO_MORE = "dialog_share_recommend_video_more";// 为你推荐 视频 更多弹框
    /**
     * Owner gets delete then work-top, the reverse order of the other video cases.
     */
    static final String SHARE_DIALOG_FEED_VIDEO_MORE = "dialog_share_feed_video_more";// 关注 视频 更多弹框
    /**
     * Shares its case with SHARE_DIALOG_VIDEO_MORE: own work gets work-top, and everyone gets
     * collect last.
     */
    static final String SHARE_DIALOG_COMMON_VIDEO_WITH_MORE = "dialog_share_common_video_with_more";// 视频更多弹框(详情页)
    static final String SHARE_DIALOG_COMMON_PIC_BLOG_WITH_MORE = "dialog_share_common_pic_blog_with_more";// 图文更多弹框(详情页)
    static final String SHARE_DIALOG_COMMON_NEW_FILM_VIDEO_WITH_MORE = "dialog_share_common_new_film_with_more";// 影集视频更多弹框(详情页)
    /**
     * Text reward on the main list: collect, reward, report.
     */
    static final String SHARE_DIALOG_BLOG_TEXT_REWARD = "dialog_share_blog_text_reward";//文字打赏更多弹框
    /**
     * Feed and recommend text-reward variants drop the collect item and keep only reward and
     * report.
     */
    static final String SHARE_DIALOG_FEED_BLOG_TEXT_REWARD = "dialog_share_feed_blog_text_reward";//文字打赏更多弹框
    public static final String SHARE_DIALOG_RECOMMEND_BLOG_TEXT_REWARD = "dialog_share_recommend_blog_text_reward";//文字打赏更多弹框
    /**
     * Plain text post: owner gets work-top, others collect; then delete for a deletable own post,
     * otherwise report.
     */
    public static final String SHARE_DIALOG_BLOG_TEXT = "dialog_share_blog_text";//文字更多弹框
    /**
     * Recommend and feed text variants get only the report button.
     */
    public static final String SHARE_DIALOG_RECOMMEND_BLOG_TEXT = "dialog_share_recommend_blog_text";//文字更多弹框
    public static final String SHARE_DIALOG_FEED_BLOG_TEXT = "dialog_share_feed_blog_text";//文字更多弹框
    static final String SHARE_DIALOG_COMMON_TEXT_BLOG_WITH_MORE = "dialog_share_common_text_blog_with_more";// 文字更多弹框(详情页)

    /**
     * Adds work-top and delete with no ownership check, so the caller decides when this type
     * applies.
     */
    static final String SHARE_DIALOG_COMMON_DETAIL_PRIVATE = "dialog_share_common_detail_private";
    /**
     * Its case adds nothing.
     */
    static final String SHARE_DIALOG_REWARD_SUCCESS = "dialog_share_reward_success";// 打赏成功后分享弹框

    static final String SHARE_DIALOG_CIRCLE = "dialog_share_circle";//圈子分享弹框

    /**
     * Both medal types add a single download item that reuses BTN_TYPE_DOWNLOAD.
     */
    static final String SHARE_DIALOG_USER_MEDALS_DETAIL = "dialog_user_medals_detail";
    static final String SHARE_DIALOG_USER_MEDALS_TOTAL = "dialog_user_medals_total";

    // 圈里的视频更多按钮
    static final String SHARE_DIALOG_CIRCLE_BEAT_VIDEO_MORE = "dialog_share_circle_beat_video_more";

    // 海报
    static final String SHARE_DIALOG_IMAGE_CARD = "dialog_share_image_card";
    /**
     * Card, card-link, card-collection, image-card and circle types all share an empty case.
     */
    public static final String SHARE_DIALOG_CARD_LINK = "dialog_share_card_link";
    public static final String SHARE_DIALOG_CARD = "dialog_share_card";
    public static final String SHARE_DIALOG_CARD_COLLECTION = "dialog_share_card_collection";
    // WebView
    static final String SHARE_DIALOG_WEB_VIEW = "dialog_share_web_view";
    // 不带更多按钮的WebView
    static final String SHARE_DIALOG_WEB_VIEW_ONLY_SHARE = "dialog_share_web_view_only_share";

    /**
     * Button identifiers below are passed as the third ShareDataInfo argument to tag each item.
     */
    public final static String BTN_TYPE_LARGE_IMAGE = "btn_large_img";//查看大图
    public final static String BTN_TYPE_PIC_PARAMETER = "btn_pic_parameter"; // 图片参数按钮

    public final static String BTN_TYPE_COLLECT = "btn_collect";// 收藏按钮

    public final static String BTN_TYPE_EDIT = "btn_edit";// 编辑（自己）
    public final static String BTN_TYPE_REWARD = "btn_reward"; // 打赏点击
    public final static String BTN_TYPE_REFRESH = "btn_refresh"; // 刷新点击
    public final static String BTN_TYPE_REMOVE = "btn_circle_owner_remove"; // 圈主从圈里移除
    public final static String BTN_TYPE_DELETE = "btn_delete";// 删除（自己）
    public final static String BTN_TYPE_WORK_TOP = "btn_work_top";//作品置顶（自己）
    public final static String BTN_TYPE_TOP_TO_CIRCLE = "btn_top_to_circle";//置顶到圈子（自己）
    public final static String BTN_TYPE_CERTIFICATE_DOWNLOAD = "btn_certificate_download";//证书下载
    public final static String BTN_TYPE_IMG_MODEL = "btn_img_model";// 图片样机
    public final static String BTN_TYPE_CRBT = "btn_crbt"; //授权转播
    /**
     * Used by both the picture-download item and the medal-download item, so the tag alone does
     * not tell them apart.
     */
    public final static String BTN_TYPE_DOWNLOAD = "btn_download";// 下载
    public final static String BTN_TYPE_DISLIKE = "btn_dislike";// 不喜欢
    public final static String BTN_TYPE_VIDEO_DOWNLOAD = "btn_video_download"; //视频下载

    public final static String BTN_TYPE_REPORT = "btn_report"; // 举报（非自己）
    public final static String BTN_TYPE_COPY_LINK = "btn_copy_link"; // 复制链接

    public final static String BTN_TYPE_SAVE_AS_WALLPAPER = "btn_save_as_wallpaper";

    /**
     * 初始化分享数据结构
     * @param type 弹框类型
     * @param shareDataDetail 分享数据
     * @param hideImgModel 隐藏图片样机的按钮
     * @param pageName 页面名
     * @return 更多弹框按钮列表
     */
    static ArrayList<ShareDataInfo> initShareUIData(String type, ShareDataDetail shareDataDetail, boolean hideImgModel, String pageName) {
        // Strings are resolved through the application instance rather than an activity, so this
        // works without any UI context being passed in.
        Resources resources = EvviDexApplication.instance().getResources();
        String moreStr;
        int moreIconRes;
        // A new list on every call; the caller owns it and may change it freely.
        ArrayList<ShareDataInfo> shareDataInfoList = new ArrayList<>();

        // 图文详情来自个人中心-大图，插入证书下载项
        if ((pageName.equals(PageNameUtils.getName(PicBlogPicDetailActivity.class)) || pageName.equals(PageNameUtils.getName(NewPicBlogPicDetailActivity.class))) && shareDataDetail != null &&
                shareDataDetail.isSelfWork() && shareDataDetail.isFromUserPage() && shareDataDetail.getContentType().equals("photo")) {
            // 插入证书下载项
            moreStr = resources.getString(R.string.more_certificate_download);
            moreIconRes = R.drawable.certificate_download;
            // Index 0 on the still-empty list; because every later switch step appends, it stays
            // first unless initDislikeInfo inserts at index 0.
            shareDataInfoList.add(0, new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_CERTIFICATE_DOWNLOAD));
        }

        // Switching on a String calls hashCode on it, so a null type throws NullPointerException;
        // pageName must also be non-null because equals is called on it above and in
        // initDislikeInfo.
        switch (type) {
            case SHARE_DIALOG_WEB_VIEW_ONLY_SHARE:
                break;
            case SHARE_DIALOG_WEB_VIEW:
                // The only label in this method given as a literal instead of a string resource.
                shareDataInfoList.add(new ShareDataInfo("刷新", R.drawable.more_refresh, BTN_TYPE_REFRESH));
                break;
            case SHARE_DIALOG_BLOG_PIC:
            case SHARE_DIALOG_RECOMMEND_BLOG_PIC:
            case SHARE_DIALOG_FEED_BLOG_PIC:
            case SHARE_DIALOG_BLOG_PIC_DETAIL: // 图文，非打赏
                //收藏
                shareDataInfoList.add(initCollectInfo(shareDataDetail));
                //查看大图
                moreStr = resources.getString(R.string.more_large_image);
                moreIconRes = R.drawable.more_large_img;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_LARGE_IMAGE));
                //图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            case SHARE_DIALOG_BLOG_PIC_SELF:  // 图文，非打赏，自己
                // 查看大图
                moreStr = resources.getString(R.string.more_large_image);
                moreIconRes = R.drawable.more_large_img;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_LARGE_IMAGE));
                // 图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                // 编辑
                if (shareDataDetail != null && !shareDataDetail.getPostFromCourseSelect()) {
                    moreStr = resources.getString(R.string.more_blog_edit_text);
                    moreIconRes = R.drawable.more_revise;
                    shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_EDIT));
                }
                // 作品置顶
                shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                // 删除
                if (shareDataDetail != null && !shareDataDetail.getPostFromCourseSelect()) {
                    // Delete always comes last in this case, after work-top.
                    ShareDataInfo deleteInfo = initDeleteInfo();
                    shareDataInfoList.add(deleteInfo);
                }


                break;
            case SHARE_DIALOG_BLOG_PIC_REWARD:
            case SHARE_DIALOG_FEED_BLOG_PIC_REWARD:
            case SHARE_DIALOG_RECOMMEND_BLOG_PIC_REWARD: // 图文，打赏
                shareDataInfoList.add(initCollectInfo(shareDataDetail));
                // 打赏
                moreStr = resources.getString(R.string.more_blog_reward_text);
                moreIconRes = R.drawable.more_reward;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REWARD));
                //查看大图
                moreStr = resources.getString(R.string.more_large_image);
                moreIconRes = R.drawable.more_large_img;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_LARGE_IMAGE));
                //图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            case SHARE_DIALOG_BLOG_TEXT:
                // Owner and visitor get different first items: work-top for the owner, collect for
                // everyone else, including a null detail.
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                } else {
                    //收藏
                    shareDataInfoList.add(initCollectInfo(shareDataDetail));
                }
                // The break inside this block ends the whole case, so report is skipped. Example:
                // own post with isDelete false gives [work-top, report]; with isDelete true gives
                // [work-top, delete].
                if (shareDataDetail != null && shareDataDetail.isSelfWork() && shareDataDetail.isDelete()) {
                    // 删除
                    shareDataInfoList.add(initDeleteInfo());
                    break;
                }
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            // Same three buttons as the picture reward list minus the picture-specific ones:
            // collect, reward, report.
            case SHARE_DIALOG_BLOG_TEXT_REWARD:
                //收藏
                shareDataInfoList.add(initCollectInfo(shareDataDetail));
                // 打赏
                moreStr = resources.getString(R.string.more_blog_reward_text);
                moreIconRes = R.drawable.more_reward;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REWARD));
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            case SHARE_DIALOG_FEED_BLOG_TEXT_REWARD:
            case SHARE_DIALOG_RECOMMEND_BLOG_TEXT_REWARD:
                // 打赏
                moreStr = resources.getString(R.string.more_blog_reward_text);
                moreIconRes = R.drawable.more_reward;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REWARD));
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            case SHARE_DIALOG_FEED_BLOG_TEXT:
            case SHARE_DIALOG_RECOMMEND_BLOG_TEXT:
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            // Picture download leads the list here; delete is added with no ownership or
            // course-select check, unlike SHARE_DIALOG_BLOG_PIC_SELF.
            case SHARE_DIALOG_BLOG_PIC_DETAIL_SELF: // 图文详情，非打赏，自己使用的更多弹框
                //下载
                moreStr = resources.getString(R.string.more_pic_download);
                moreIconRes = R.drawable.more_download;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_DOWNLOAD));
                //查看大图
                moreStr = resources.getString(R.string.more_large_image);
                moreIconRes = R.drawable.more_large_img;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_LARGE_IMAGE));
                // 编辑
                moreStr = resources.getString(R.string.more_blog_edit_text);
                moreIconRes = R.drawable.more_revise;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_EDIT));

                // 作品置顶
                shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                //图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                // 删除
                shareDataInfoList.add(initDeleteInfo());
                break;
            case SHARE_DIALOG_REWARD_SUCCESS:
                break;
            case SHARE_DIALOG_BLOG_PIC_DETAIL_REWARD:
                // 打赏
                moreStr = resources.getString(R.string.more_blog_reward_text);
                moreIconRes = R.drawable.more_reward;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REWARD));
                //查看大图
                moreStr = resources.getString(R.string.more_large_image);
                moreIconRes = R.drawable.more_large_img;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_LARGE_IMAGE));
                //图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                // 举报
                moreStr = resources.getString(R.string.more_report_text);
                moreIconRes = R.drawable.more_report;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                break;
            case SHARE_DIALOG_VIDEO_MORE:// 视频弹框
            case SHARE_DIALOG_COMMON_VIDEO_WITH_MORE: // 视频更多弹框(详情页)
                // Example: own video gives [work-top, collect]; anyone else, or a null detail,
                // gives [collect].
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                }
                shareDataInfoList.add(initCollectInfo(shareDataDetail));
                break;

            case SHARE_DIALOG_NEW_FILM_VIDEO_MORE: // 新影集动态视频更多弹框
            case SHARE_DIALOG_COMMON_NEW_FILM_VIDEO_WITH_MORE: // 影集视频更多弹框(详情页)
            case SHARE_DIALOG_CIRCLE_BEAT_VIDEO_MORE: //圈里的视频弹框
                // Example: own video gives [work-top, delete, video download, collect]; otherwise
                // [video download, collect].
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                    shareDataInfoList.add(initDeleteInfo());
                }
                // 视频下载
                moreStr = resources.getString(R.string.more_video_download);
                moreIconRes = R.drawable.more_video_download;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_VIDEO_DOWNLOAD));
                // 收藏
                shareDataInfoList.add(initCollectInfo(shareDataDetail));
                break;
            case SHARE_DIALOG_RECOMMEND_VIDEO_MORE: // 为你推荐 视频更多弹框
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                }
                break;
            case SHARE_DIALOG_FEED_VIDEO_MORE: // 关注 视频更多弹框
                // With a null detail or another user's video the list stays empty here.
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    // 删除
                    shareDataInfoList.add(initDeleteInfo());
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                }
                break;
            case SHARE_DIALOG_COMMON_PIC_BLOG: // 图文大图模式
                break;

            case SHARE_DIALOG_COMMON_PIC_BLOG_WITH_MORE: // 图文更多弹框(详情页)
                break;
            case SHARE_DIALOG_COMMON_TEXT_BLOG_WITH_MORE:
                break;
            case SHARE_DIALOG_COMMON_DETAIL_PRIVATE:
                // Both items are added unconditionally; a null detail still yields the not-on-top
                // work-top label.
                shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                shareDataInfoList.add(initDeleteInfo());
                break;
            case SHARE_DIALOG_ACHIEVEMENT:
                break;
            // Example: another user's film with crbt visible and hideImgModel false gives [video
            // download, image model, parameters, crbt, report]; with hideImgModel true the
            // image-model item is dropped.
            case SHARE_DIALOG_SHARE_FILM:
                //视频下载
                moreStr = resources.getString(R.string.more_video_download);
                moreIconRes = R.drawable.more_video_download;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_VIDEO_DOWNLOAD));
                //图片样机
                if (!hideImgModel) {
                    moreStr = resources.getString(R.string.more_img_model);
                    moreIconRes = R.drawable.more_img_model;
                    shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_IMG_MODEL));
                }
                //图片参数
                moreStr = resources.getString(R.string.more_pic_param);
                moreIconRes = R.drawable.more_parameter;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_PIC_PARAMETER));
                //授权转播
                boolean isCrbtVisible = AppSettingManager.instance().isCrbtVisivility();
                // 自己的页面
                if (shareDataDetail != null && shareDataDetail.isSelfWork()) {
                    //编辑
                    moreStr = resources.getString(R.string.more_blog_edit_text);
                    moreIconRes = R.drawable.more_revise;
                    shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_EDIT));
                    // 作品置顶
                    shareDataInfoList.add(initWorkTopInfo(shareDataDetail));
                    //授权转播
                    if (isCrbtVisible) {
                        moreStr = resources.getString(R.string.more_video_crbt);
                        moreIconRes = R.drawable.more_crbt;
                        shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_CRBT));
                    }
                    // 删除
                    shareDataInfoList.add(initDeleteInfo());
                } else {
                    //授权转播
                    if (isCrbtVisible) {
                        moreStr = resources.getString(R.string.more_video_crbt);
                        moreIconRes = R.drawable.more_crbt;
                        shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_CRBT));
                    }
                    // 举报
                    moreStr = resources.getString(R.string.more_report_text);
                    moreIconRes = R.drawable.more_report;
                    shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_REPORT));
                }
                break;
            case SHARE_DIALOG_USER_MEDALS_TOTAL:
            case SHARE_DIALOG_USER_MEDALS_DETAIL:
                //勋章下载
                moreStr = resources.getString(R.string.more_medal_download);
                // Uses a different download icon from the picture-download item while sharing the
                // same button tag.
                moreIconRes = R.drawable.more_download_1;
                shareDataInfoList.add(new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_DOWNLOAD));
                break;
            // These types add nothing, so the result is empty unless the certificate item was
            // inserted; an empty list also blocks the dislike insertion.
            case SHARE_DIALOG_CARD_LINK:
            case SHARE_DIALOG_CARD:
            case SHARE_DIALOG_CIRCLE:
            case SHARE_DIALOG_CARD_COLLECTION:
            case SHARE_DIALOG_IMAGE_CARD:
                break;
            // Any unknown or unhandled type string lands here and adds no items, without an error.
            default:
                break;
        }
        // Runs last so the dislike position is computed against the finished list, including the
        // certificate item when present.
        initDislikeInfo(shareDataInfoList, shareDataDetail, pageName);
        return shareDataInfoList;
    }

    private static void initDislikeInfo(ArrayList<ShareDataInfo> shareDataInfoList, ShareDataDetail shareDataDetail, String pageName) {
        //判断从哪个tab进入
        //列表里的circle_tag不为空时，非自己的作品也显示不喜欢按钮
        boolean fromTabEquipHot = pageName.equals("tab_equip_hot") || pageName.equals("tab_tag_recommend") || pageName.equals("tab_topic_recommend");
        // Only null counts as absent; an empty circle tag string still makes this true.
        boolean isFromCircleTag = shareDataDetail != null && shareDataDetail.getCircleTag() != null;
        boolean isFromRecommendPage = pageName.equals(PageNameUtils.getName(RecommendFragment.class));
        // TextUtils.equals returns false when the refer is null rather than throwing.
        boolean isFromRecommendJump = shareDataDetail != null && TextUtils.equals(shareDataDetail.getPageRefer(), PageNameUtils.getName(RecommendFragment.class));
        // A null detail makes this false, so the first branch can never fire without a detail.
        boolean isOthersWork = shareDataDetail != null && !shareDataDetail.isSelfWork();

        // When this branch's condition holds but the list is empty, nothing is inserted and the
        // recommend branch below is not tried either.
        if ((fromTabEquipHot || isFromCircleTag) && isOthersWork) {
            // 不喜欢按钮插在第三位
            if (shareDataInfoList.size() > 0) {
                // Inserted at position min(2, size). Example: [collect, large image, parameters,
                // report] has size 4, so dislike goes to index 2 and the list becomes [collect,
                // large image, dislike, parameters, report]; a one-item list gets it appended at
                // index 1.
                shareDataInfoList.add(Math.min(2, shareDataInfoList.size()),
                        new ShareDataInfo(EvviDexApplication.instance().getResources().getString(R.string.more_dislike), R.drawable.more_dislike, BTN_TYPE_DISLIKE));
            }
        } else if ((isFromRecommendPage || isFromRecommendJump)
                && shareDataInfoList.size() > 0) {
            // 不喜欢按钮插在首位
            shareDataInfoList.add(0,
                    new ShareDataInfo(EvviDexApplication.instance().getResources().getString(R.string.more_dislike), R.drawable.more_dislike, BTN_TYPE_DISLIKE));
        }
    }

    /**
     * 初始化更多弹框 收藏按钮
     * @return 收藏按钮
     */
    private static ShareDataInfo initCollectInfo(ShareDataDetail shareDataDetail) {
        Resources resources = EvviDexApplication.instance().getResources();
        String moreStr;
        int moreIconRes;
        // A null detail is treated as not collected and gets the plain collect label and icon.
        if(shareDataDetail != null && shareDataDetail.isCollected()){
            // 已收藏
            moreStr = resources.getString(R.string.text_collected);
            moreIconRes = R.drawable.more_collected;
        }else{
            // 未收藏
            moreStr = resources.getString(R.string.text_collect);
            moreIconRes = R.drawable.more_collect;
        }
        return new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_COLLECT);
    }

    /**
     * 初始化更多弹框 作品置顶按钮
     * @return 作品置顶按钮
     */
    private static ShareDataInfo initWorkTopInfo(ShareDataDetail shareDataDetail) {
        Resources resources = EvviDexApplication.instance().getResources();
        String moreStr;
        int moreIconRes;
        // Already-on-top content gets the remove label and checked icon; a null detail or
        // isWorkTop false gets the add label and unchecked icon, both under BTN_TYPE_WORK_TOP.
        if(shareDataDetail != null && shareDataDetail.isWorkTop()){
            // 已作品置顶
            moreStr = resources.getString(R.string.text_remove_work_top);
            moreIconRes = R.drawable.more_work_top_checked;
        }else{
            // 未作品置顶
            moreStr = resources.getString(R.string.text_add_work_top);
            moreIconRes = R.drawable.more_work_top_uncheck;
        }
        return new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_WORK_TOP);
    }

    /**
     * 初始化更多弹框 删除按钮
     * @return  删除按钮
     */
    private static ShareDataInfo initDeleteInfo(){
        // Takes no detail and has no state to show, so every delete item looks the same; a new
        // instance is built on each call.
        Resources resources = EvviDexApplication.instance().getResources();
        String moreStr = resources.getString(R.string.more_blog_delete_text);
        int moreIconRes = R.drawable.more_delete;
        return new ShareDataInfo(moreStr, moreIconRes, BTN_TYPE_DELETE);
    }

}
