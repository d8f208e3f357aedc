/*
 * Holds the unread and new-item counts behind the app's red-dot badges and shares one current
 * snapshot through a static MutableLiveData. The counts are filled from JSON keys or copied from a
 * NewsTotalResultModel. Callers read the snapshot with getInstance, replace it with
 * updateInstance, and get each badge number from a calculate method that sums its own subset of
 * counters.
 */
package com.ss.android.evvidex.common.app;

import androidx.annotation.MainThread;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccountRedDotInfo {
    /**
     * Created lazily by getLiveInstance and seeded with an empty snapshot, so there is always a
     * value to read.
     */
    private static MutableLiveData<AccountRedDotInfo> sInstance;
    @SerializedName("unread_message")
    public int unreadChatMessages = 0;  // 未读消息
    @SerializedName("comments_total")
    public int commentsTotal = 0;  // 新评论
    @SerializedName("hotCommentsTotal")
    public int hotCommentsTotal = 0;  // 新神评
    /**
     * Has no JSON key mapping and is not copied by updateFromApiResultModel; it only counts toward
     * the mine and setting badges.
     */
    public int feedbackTotal = 0;  // 意见反馈小红点

    @SerializedName("privacy_agreement")
    public boolean privacyAgreement = AppSettingManager.instance().getAppTipInfo().showPrivacyAgreement;
    @SerializedName("followers_total")
    public int followersTotal = 0;  // 最新关注
    @SerializedName("notify_total")
    public int notifyTotal = 0;  // 最新通知
    @SerializedName("favorite_total")
    public int favoriteTotal = 0;  // 最新喜欢
    /**
     * Refreshed by updateFromApiResultModel but not counted in any badge sum below.
     */
    public int recentVisitors = 0;  // 最新来访数

    @SerializedName("news_collections")
    public int newsCollections = 0;  // 最新收藏
    @SerializedName("new_events")
    public int newEvents = 0;  // 活动与权益小红点
    @Nullable
    public JsonElement allExtra = null; //全局提示数据
    @SerializedName("ac_camera_obtainable_num")
    public int obtainableMedalNum = 0; // 可领取勋章数量

    /**
     * The first call must run on the main thread, because it seeds the value with setValue.
     */
    public static MutableLiveData<AccountRedDotInfo> getLiveInstance() {
        if (sInstance == null) {
            sInstance = new MutableLiveData<>();
            if (sInstance.getValue() == null) {
                //保证其他地方随用随取，不会异常
                sInstance.setValue(new AccountRedDotInfo());
            }
        }
        return sInstance;
    }

    @NotNull
    public static AccountRedDotInfo getInstance() {
        // Non-null as long as the value is only replaced through updateInstance, which drops null.
        return getLiveInstance().getValue();
    }

    @MainThread
    public static void updateInstance(AccountRedDotInfo value) {
        // Ignoring null keeps the non-null value that getInstance relies on.
        if (value == null ) {
            return;
        }
        AccountRedDotInfo.getLiveInstance().setValue(value);
    }

    /**
     * 计算首页评论tab小红点需要显示的数据
     */
    public int calculateDynamicCommentAndHotTotal() {
        return commentsTotal + hotCommentsTotal;
    }

    /**
     * 计算首页动态tab小红点需要显示的数据
     */
    public int calculateDynamicTotal() {
        // With followers 1, notify 2, favorites 0, events 1, comments 3 and hot 1, this gives 8.
        return followersTotal + notifyTotal + favoriteTotal + newEvents
                + commentsTotal + hotCommentsTotal;
    }

    /**
     * 计算消息tab的小红点
     */
    public int calculateMessageTotal() {
        // Unlike the dynamic total, this adds collections and unread chat and leaves out
        // notifications and events.
        return followersTotal + newsCollections + favoriteTotal + commentsTotal+ hotCommentsTotal + unreadChatMessages;
    }

    /**
     * 计算动态/消息的总小红点
     */
    public int calculateDynamicAndChatTotal() {
        // Using the example above plus 4 unread chat messages, this gives 8 + 4 = 12.
        return calculateDynamicTotal() + unreadChatMessages;
    }

    /**
     * 计算首页收藏tab的小红点
     */
    public int calculateFavoriteAndCollectionTotal() {
        return favoriteTotal + newsCollections;
    }

    /**
     * 计算首页我的小红点
     */
    public int calculateMainMineTotal() {
        int newRewardMoney = 0;
        try {
            // A positive new_reward_money adds exactly 1, whatever its size. A missing key or a
            // non-object allExtra throws, and the catch leaves the count at 0.
            if (allExtra != null && allExtra.getAsJsonObject().get("new_reward_money").getAsFloat() > 0) {
                newRewardMoney = 1;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        int obtainableMedalNormal;
        // With no medals to claim, the settings flag still shows one dot; otherwise the real medal
        // count is used.
        if (obtainableMedalNum <= 0 && AppSettingManager.instance().getAppTipInfo().showMineMedal) {
            obtainableMedalNormal = 1;
        } else {
            obtainableMedalNormal = obtainableMedalNum;
        }

        // For example, followers 2, favorites 1, reward 3.5 (counts 1), medals 0 with the flag on
        // (counts 1), feedback 0 and privacy on give 6.
        return followersTotal + favoriteTotal + newRewardMoney
                + obtainableMedalNormal + feedbackTotal + (privacyAgreement ? 1 : 0);
    }

    /**
     * 计算首页我的tab下二级页面的设置要显示的值，包括隐私协议
     */
    public int calculateSettingTotal() {
        return feedbackTotal + (privacyAgreement ? 1 : 0);
    }

    /**
     * 适用于所有拉取NewTotal的地方
     */
    public AccountRedDotInfo updateFromApiResultModel(NewsTotalResultModel resultModel) {
        // A null model leaves every field as it was.
        if (resultModel != null) {
            commentsTotal = resultModel.commentsTotal;
            notifyTotal = resultModel.newNotifications;
            followersTotal = resultModel.newFollowers;
            favoriteTotal = resultModel.newFavorites;
            newsCollections = resultModel.newsCollections;
            // Always cleared here, so the events dot resets on every refresh.
            newEvents = 0;
            unreadChatMessages = resultModel.unreadMessages;
            // When the medal feature is off, the count is forced to 0, so the mine badge falls
            // back to the settings flag.
            obtainableMedalNum = AppSettingManager.instance().getUserMedalEnable() ? resultModel.obtainableMedalNum : 0;

            hotCommentsTotal = resultModel.hotCommentsTotal;
            recentVisitors = resultModel.getNewVisitors();
            allExtra = resultModel.getAllExtra();
        }

        // Returns the same object so the updated snapshot can go straight to updateInstance.
        return this;
    }
}
