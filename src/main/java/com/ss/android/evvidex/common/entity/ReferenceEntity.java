/*
 * Carries a large set of optional, mostly string parameters in one Serializable object, read from
 * JSON by Gson where keys are annotated and otherwise set directly. Because the class has only the
 * implicit no-argument constructor, Gson keeps the field initializers. A key missing from the JSON
 * therefore leaves the default shown here, while reference fields without one, such as id, url or
 * type, stay null.
 */
package com.ss.android.evvidex.common.entity;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@KeepClassAndMembers
public class ReferenceEntity implements Serializable {
    public String id;
    public String user_id;
    public String user_name;
    public String site_id;
    public String channel;
    public String hot_day;
    public String image_url;
    public String tag_name;
    /**
     * Several numeric or yes/no values are strings with string defaults, such as index "0",
     * miniType "0", isFromQr "N" and isCertificateSuccess "false", so they must be compared as
     * strings.
     */
    public String index = "0";
    public String path;
    @SerializedName("mini_type")
    public String miniType = "0";
    @SerializedName("top_post_id")
    public String topPostId;
    public String type;
    public String secondType = "";
    @SerializedName("content_type")
    public String contentType;
    public String current_page_url = "";
    public String platform;

    public String url;
    public String title;
    public String link_url;
    public String content;

    public String successToast;
    @SerializedName("sort_type")
    public String sortType = "";
    @SerializedName("order_type")
    public String orderType = "";
    @SerializedName("topic_name")
    public String topicName = "";
    @SerializedName("topic_id")
    public String topicId = "";
    @SerializedName("topic_editable")
    public boolean topicEditable = true;

    @SerializedName("event_type")
    public String eventType = "";

    @SerializedName("rd_type")
    public String rd_type = "";
    @SerializedName("slot_id")
    public String slot_id = "";

    @SerializedName("from")
    public String from = "";

    public String equipType = "";

    @SerializedName("tab_type")
    public String tabType = "";

    @SerializedName("filter_id")
    public String filterId = "";

    public String isFromQr = "N";

	public String backPosition = "";

    public String category = "";
    public String backTopicId = "";

	public String scrollToExif = "";

    public String antBlock = "";

	public String isCertificateSuccess = "false";

	public String tmpl_id = "";

	@SerializedName("search_music")
	public boolean searchMusic = false;

    // 收藏夹id
    @SerializedName("collection_id")
    public String collectionId = "";
    public String permissionType = "";

	/**
	 * The JSON key editable fills selfEditable, and the key tab fills tagTab, so for these two
	 * fields the key and field names differ.
	 */
	@SerializedName("editable")
    public boolean selfEditable = true;

	@SerializedName("imageBase64")
	public String imageBase64 = "";
    public boolean openFromReactNative = false;
	public boolean eventDetailOnlyGetAttendStatus = false;
    @SerializedName("tab")
    public String tagTab;
    //是否同步到抖音
    public boolean syncToDouyin = false;
    @SerializedName("goto_checkin_page")
    public boolean gotoCheckInPage = false;
    @SerializedName("check_in_entry")
    public String checkInEntry = "";
    public String name;


	/**
	 * The collections start empty rather than null, so callers can add to them without a null
	 * check unless the JSON explicitly sets them to null.
	 */
	public HashMap<String, String> originParams = new HashMap<>();

	public ArrayList<String> urls = new ArrayList<>();
	public ArrayList<String> images = new ArrayList<>();
	public String courseId = "";

	public float progress = 0;
	public long lastProgress = 0;

	public boolean report = false;

    @SerializedName("feeds_switch")
	public String feedsSwitch;

    @SerializedName("contribute_images")
    public String contributeImage = "";
    @SerializedName("contribute_post")
    public String contributePost = "";

    @SerializedName("extraData")
    public HashMap<String, Object> extraData = new HashMap<>();
}
