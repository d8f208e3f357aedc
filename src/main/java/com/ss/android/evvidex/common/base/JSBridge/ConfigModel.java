/*
 * Page settings a web page sends through the config bridge call, read by Gson from JSON, including
 * an optional nested MoreInfo for the top-right button.
 */
package com.ss.android.evvidex.common.base.JSBridge;

import com.google.gson.annotations.SerializedName;

public class ConfigModel {

    /**
     * Integer flags start at -1, so a key absent from the JSON leaves -1 rather than 0.
     */
    @SerializedName("status_bar")
    public int status_bar = -1;
    @SerializedName("no_head")
    public int no_head = -1;
    @SerializedName("title")
    public String title = "";
    @SerializedName("no_more")
    public int no_more = -1;
    public int no_head_keep_more = -1;
    /**
     * 返回的时候给用户提示
     */
    public int back_prompt = -1;
    /**
     * 带浅色主题返回标签
     */
    public int back_style_light = -1;
    /**
     * 去掉返回键
     */
    public int no_back = -1;
    /**
     * 是否可以手势滑动关闭页面
     */
    @SerializedName("gesture_disable")
    public boolean gestureDisable = false;
    /**
     * 是否为视频自动播放，再次进入页面自播的功能
     * true ：页面进入的时候就会自动播放之前的视频
     */
    @SerializedName("auto_play")
    public boolean autoPlay = false;

    /**
     * 顶部右边按钮信息
     */
    @SerializedName("more")
    public MoreInfo moreInfo = null;

    /**
     * Non-static inner class; its own more field is the button title, while the outer "more" key
     * holds this whole object.
     */
    public class MoreInfo {
        /**
         * 按钮类型：string
         * “text”：只显示文本
         * “icon”：只显示图标
         * “follow”：使用关注按钮样式，取关和赋值都使用主题色
         * “ad-follow”：使用关注按钮样式，没关注时，标题为“关注”，
         * 点击后标题为“赋值”，取消时使用渐变色
         * “dislikes”：灰底-“不喜欢本内容”
         */
        @SerializedName("type")
        public String type = "";

        /**
         * text-按钮标题
         */
        @SerializedName("more")
        public String more = "";

        /**
         * text-按钮对应的值
         */
        @SerializedName("value")
        public String value = "";

        /*
         * text-按钮颜色
         */
        @SerializedName("color")
        public String color = "#0";
    }

}
