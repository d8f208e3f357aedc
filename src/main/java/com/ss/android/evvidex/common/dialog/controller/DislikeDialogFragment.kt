/*
 * Shows a bottom-anchored dialog where the user picks reasons for disliking one post or video
 * card, then reports them. newInstance stores the card and page names in the arguments and logs
 * the click; onCreate reads them back, and initData builds the reason list before onCreateDialog
 * hands that same list to the adapter. Tapping rows toggles each reason and updates a running
 * count that drives the submit button's look. Submit calls reportDislikeItem, which turns the
 * selections into flags and sends either a circle dislike (when the card carries a circle tag) or
 * a feed dislike JSON; on success it posts an EventBus event and dismisses.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.model.DislikeModel
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.extension.getResourceDrawable
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.FeedDislikeListAdapter
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import de.greenrobot.event.EventBus
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils

@PageName("dislike_recommend_dialog")
class DislikeDialogFragment : BaseDialogFragment() {

    /**
     * The TYPE_ values are the DislikeModel.type strings that buildDislikeModel maps to icons and
     * reportDislikeItem maps to report flags.
     */
    companion object {
        const val TYPE_AUTHOR = "author"          // 不喜欢作者
        const val TYPE_TOPIC = "topic"            // 不喜欢一类
        const val TYPE_CONTENT = "content"        // 其他(作品质量差)
        const val TYPE_PORNOGRAPHY = "pornography"  // 其他(色情低俗)
        const val TYPE_RESEMBLANCE = "resemblance"  // 其他(相似作品过多)

        /**
         * Only the post overload of newInstance stores this key, so referRefer stays an empty
         * string for video dialogs.
         */
        const val KEY_REFER_REFER = "key_refer_refer"

        @JvmStatic
        fun newInstance(pageName:String, postCard: PostCard?, pageRefer:String?): DislikeDialogFragment? {
            if (postCard == null) {
                return null
            }
            val fragment = DislikeDialogFragment()
            val args = Bundle()
            args.putSerializable("post", postCard)
            args.putString("referer", pageName)
            args.putString(KEY_REFER_REFER, pageRefer)
            fragment.arguments = args
            ButtonClickLogHelper.clickFeedDislike(postCard.post_id, TCConstants.getContentType(postCard), "dislike", pageName, if (AccountManager.instance().isLogin) AccountManager.instance().userId else AppSettingManager.instance().deviceId, if (AccountManager.instance().isLogin) "0" else "1", pageRefer)
            return fragment
        }

        @JvmStatic
        fun newInstance(pageName:String, videoCard: VideoCard?, pageRefer:String?): DislikeDialogFragment? {
            if (videoCard == null) {
                return null
            }
            val fragment = DislikeDialogFragment()
            val args = Bundle()
            args.putSerializable("video", videoCard)
            args.putString("referer", pageName)
            fragment.arguments = args
            ButtonClickLogHelper.clickFeedDislike(videoCard.vid, TCConstants.getContentType(videoCard), "dislike", pageName, if (AccountManager.instance().isLogin) AccountManager.instance().userId else AppSettingManager.instance().deviceId, if (AccountManager.instance().isLogin) "0" else "1", pageRefer)
            return fragment
        }
    }

    /**
     * Exactly one of postCard and videoCard is expected to be non-null; initData dismisses the
     * dialog when both or neither are set.
     */
    private var postCard: PostCard? = null
    private var videoCard: VideoCard? = null

    private lateinit var tvTitle: TextView
    private lateinit var ivClose: ImageView
    private lateinit var rvList: RecyclerView
    private lateinit var submitBtn: TextView

    /**
     * Number of reasons currently marked selected; the item click listener keeps it in step with
     * each model's selected flag, and submit does nothing while it is zero.
     */
    private var mSelectedItemCount = 0
    /**
     * Filled once by initData and passed by reference to the adapter, so the adapter's data and
     * this list are the same models.
     */
    private val reasons: MutableList<DislikeModel> = mutableListOf()
    private lateinit var adapter: FeedDislikeListAdapter

    private var referRefer = ""

    /**
     * Collects the tags offered as topic reasons when the card has a circle tag.
     */
    var tagsSave: ArrayList<TagEntity> = arrayListOf()
    /**
     * When non-null, reportDislikeItem takes the circle dislike path instead of the feed dislike
     * path.
     */
    var circleTag: TagModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            referRefer = bundle.getString(KEY_REFER_REFER, "") ?: ""
            // The as? cast yields null when the key is missing or holds another type, so a video
            // dialog gets a null postCard here.
            postCard = bundle.getSerializable("post") as? PostCard
            videoCard = bundle.getSerializable("video") as? VideoCard
        }

        // initData runs here, before onCreateDialog, so the adapter created in initializeView
        // receives an already filled reasons list.
        initData()
    }

    /**
     * Stretches the window to full width, pins it to the bottom and clears the window background
     * so only the inflated layout's own background shows.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val params = window?.attributes
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.gravity = Gravity.BOTTOM
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Reassigning the attributes is what applies the changed width and gravity to the window.
        window?.attributes = params
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(
            ContextThemeWrapper(
                activity,
                R.style.DislikeDialog
            )
        )

        // get the layout inflater
        val inflater = LayoutInflater.from(activity)
        // Inflated with a null root because the AlertDialog builder supplies the container through
        // setView.
        val dialogView = inflater.inflate(R.layout.dialog_dislike, null)
        builder.setView(dialogView)
        initializeView(dialogView)

        // create the AlertDialog object and return it
        return builder.create()
    }

    private fun assignViews(view: View) {
        tvTitle = view.findViewById(R.id.dislike_tv_title)
        ivClose = view.findViewById(R.id.dislike_iv_close)
        rvList = view.findViewById(R.id.dislike_rv_list)
        submitBtn = view.findViewById(R.id.dislike_tv_submit)
    }

    private fun initializeView(view: View) {
        assignViews(view)

        // The title text depends on whether the personalized recommendation switch is on.
        if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) {
            tvTitle.text = resources.getString(R.string.dislike_dialog_title)
        } else {
            tvTitle.text = resources.getString(R.string.dislike_dialog_title_without_recommend)
        }
        ivClose.noDoubleClick() {
            dismiss()
        }
        val mLinearLayoutManager = LinearLayoutManager(activity, LinearLayout.VERTICAL, false)
        rvList?.layoutManager = mLinearLayoutManager
        adapter = FeedDislikeListAdapter(R.layout.item_dislike_dialog, reasons)
        // 绑定item的点击事件
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position]
            // Each tap flips the model's selected flag and moves the count by one. Example:
            // selecting two rows gives a count of 2, a pink button and the text "提交(2)";
            // deselecting both returns the count to 0, restoring the grey button and plain text.
            item?.let {
                if (item is DislikeModel) {
                    item.selected = !item.selected
                    if (item.selected) {
                        mSelectedItemCount++
                    } else {
                        mSelectedItemCount--
                    }
                    if(mSelectedItemCount <= 0) {
                        submitBtn.text = "提交"
                        submitBtn.background = getResourceDrawable(R.drawable.bg_e7e7e7_corner_32_rect)
                        submitBtn.setTextColor(getResourceColor(R.color.gray_6d6f73))
                    } else {
                        submitBtn.background = getResourceDrawable(R.drawable.bg_fd2866_corner_32dp)
                        submitBtn.setTextColor(getResourceColor(R.color.white))
                        submitBtn.text = "提交(" + mSelectedItemCount + ")"
                    }
                }
            }

            // The listener's position indexes the data list; adding headerLayoutCount converts it
            // to an adapter position, and the payload string travels with the change notification.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount, "selected_status_change")
        }

        //提交反馈状态按钮
        submitBtn.noDoubleClick(){
            // Guards against submitting with no reason selected.
            if (mSelectedItemCount > 0) {
                reportDislikeItem()
            }
        }

        rvList.adapter = adapter
    }

    private fun initData(){
        // Comparing the two null checks catches both the "neither card" and the "both cards" case.
        if ((postCard == null) == (videoCard == null)) {
            dismiss()
            return
        }

        // A post's tags take precedence; otherwise the video's tags are used.
        val tags = postCard?.tags ?: videoCard?.tags
        if (videoCard?.circleTag != null || postCard?.circleTag != null) {
            circleTag = videoCard?.circleTag ?: postCard?.circleTag
        }

        // 取作者名称
        val siteName = if (postCard == null) {
            videoCard?.author?.name ?: ""
        } else {
            postCard?.site?.name ?: ""
        }

        // 添加一个"不喜欢作者"
        if (siteName != "") {
            // The author name is wrapped in literal quote characters inside the label.
            reasons.add(buildDislikeModel("\"不喜欢作者：$siteName\"", TYPE_AUTHOR))
        }

        // 添加一个"不喜好作品质量差"和"色情低俗", "相似作品过多"
        reasons.add(buildDislikeModel("作品质量差", TYPE_CONTENT))
        reasons.add(buildDislikeModel("色情低俗", TYPE_PORNOGRAPHY))
        reasons.add(buildDislikeModel("相似作品过多", TYPE_RESEMBLANCE))

        // 添加"不喜好一类"
        if (tags != null) {
            // With a circle tag, only the first three tags are scanned, and any tag whose name
            // equals the circle tag's name is skipped. Example: tags [A, Circle, B, C] with circle
            // name Circle scans indices 0 to 2, adding A and B; C is never reached.
            if (circleTag != null) {
                for (i in 0 until minOf(3, tags.count())) {
                    if (tags[i].tag_name != videoCard?.circleTag?.tagName) {
                        if (tags[i].tag_name != postCard?.circleTag?.tagName) {
                            tagsSave.add(tags[i])
                            reasons.add(buildDislikeModel("不喜欢" + "\"" + tags[i].tag_name + "\"" + "类作品", TYPE_TOPIC, tags[i].tag_id))
                            if (reasons.size == 2) break
                        }
                    }
                }
            } else { // 兼容无话题圈逻辑
                // Without a circle tag, the first four tags at most become topic reasons,
                // unfiltered; six tags give four topic rows.
                for (i in 0 until minOf(4, tags.count())) {
                    reasons.add(buildDislikeModel("不喜欢" + "\"" + tags[i].tag_name + "\"" + "类作品", TYPE_TOPIC, tags[i].tag_id))
                }
            }
        }
    }

    /**
     * The !! accesses rely on initData's rule that exactly one card is present; contentId and
     * contentType both follow the post-first choice.
     */
    private fun reportDislikeItem() {
        val contentId: String = if (postCard != null) {
            postCard!!.post_id
        } else {
            videoCard!!.vid
        }
        val contentType = if (postCard != null) { // 类型，作品/视频
            "post"
        } else {
            "video"
        }

        var authorId: List<String> = arrayListOf() // 作者信息

        // Author, tag and content flags default to "N"; the resemblance and pornography flags stay
        // empty strings unless selected.
        var authFlag = "N"
        var tagsFlag = "N"
        var contFlag = "N"
        var remsFlag = ""
        var pornFlag = ""
        var tag = ""
        val tagId = arrayListOf<String>()

        val models = adapter.data
        // Several selected topic rows add all their ids to tagId, while tag keeps only the last
        // selected row's text; the author row replaces authorId with a single id.
        for (model in models) {
            // 选择不喜好状态
            if (!model.selected) {
                continue
            }

            when (model.type) {
                TYPE_AUTHOR -> {
                    authFlag = "Y" // 不喜好作者 Y/N
                    val id: String = if (postCard != null) {
                        postCard!!.author_id
                    } else {
                        // For videos, the author's siteId is converted to a string to serve as the
                        // author id.
                        videoCard!!.author!!.siteId.toString()
                    }
                    authorId = arrayListOf(id)
                }
                TYPE_TOPIC -> {
                    tagsFlag = "Y" // 不喜好一类 Y/N
                    tagId.add(model.id)
                    tag = model.content
                }
                TYPE_CONTENT -> {
                    contFlag = "Y"  // 不喜好，内容质量差 Y/N
                }
                TYPE_PORNOGRAPHY -> {
                    pornFlag = "Y"  // 不喜好，色情低俗 Y/N
                }
                TYPE_RESEMBLANCE -> {
                    remsFlag = "Y"  // 不喜好，相似作品过多 Y/N
                }
            }
        }

        // Falls back to an empty string when the card has no request id, which buildDislikeParams
        // then leaves out.
        val rqtId = (if (postCard != null) {
            postCard?.rqt_id
        } else {
            videoCard?.rqtId
        })?:""

        if (circleTag != null) {
            // Only one circle action is sent, chosen in the order content, then author, then the
            // first selected tag id. Example: with content and a tag both selected, the content
            // action wins. Selecting only pornography or resemblance yields null, so no request is
            // sent and the dialog stays open.
            val params = when {
                contFlag == "Y" -> // 点击了作品质量差
                    if (postCard != null) {
                        buildCircleDislikeParams("post", postCard!!.post_id)
                    } else {
                        buildCircleDislikeParams("video", videoCard?.vid)
                    }
                authFlag == "Y" -> // 不喜欢作者
                    buildCircleDislikeParams("user", if (postCard != null) {
                        postCard!!.siteId
                    } else {
                        videoCard?.author?.siteId.toString()
                    })
                tagsFlag == "Y" && tagId.size != 0 -> // 标签不喜欢作品
                    buildCircleDislikeParams("tag", tagId[0])
                else -> {
                    null
                }
            }
            if (params != null) {
                // On success, posts raise DislikeSuccessEvent and videos BlogDeleteEvent with
                // "video", then the dialog closes; this path shows no toast.
                TagHttpAgent.circleDislikeAction(this, circleTag!!.tagId.toString(), params) {
                    if (postCard != null) {
                        EventBus.getDefault().post(DislikeSuccessEvent(contentId))
                    } else {
                        EventBus.getDefault().post(BlogDeleteEvent(contentId, "video"))
                    }
                    dismiss()
                }
            }
        } else {
            // 提交不喜好状态
            val str = buildDislikeParams(contentType, contentId, authFlag, authorId, tagsFlag, tagId, contFlag, rqtId, remsFlag, pornFlag)
            FeedHttpAgent.dislikePost(this, str) {
                // 通知feed删掉不喜欢的作品
                if (postCard != null) {
                    EventBus.getDefault().post(DislikeSuccessEvent(contentId))
                } else {
                    EventBus.getDefault().post(BlogDeleteEvent(contentId, "video"))
                }
                // The toast wording also follows the personalized recommendation switch.
                ToastUtils.showCenter(if (PersonalProtectRecommendSwitchFragment.protectRecommendOpened()) getResourceString(R.string.will_reduce_this_type_content_recommend) else getResourceString(R.string.will_reduce_this_type_content))
                dismiss()
            }
        }

        // The logging sits outside the request callbacks, so it runs when the request is issued,
        // whatever the request's later outcome.
        if (circleTag != null) {
            LogFacade.clickCircleDislike(contentType, contentId, AccountManager.instance().userId, authFlag, if (authorId.size > 0) authorId[0] else "", tagsFlag, tag, contFlag)
        } else {
            LogFacade.clickFeedDislike(pageRefer, referRefer, if (AccountManager.instance().isLogin) 0 else 1, if (AccountManager.instance().isLogin) {
                AccountManager.instance().userId
            } else {
                AppSettingManager.instance().deviceId
            }, contentId, authFlag, authorId, tagsFlag, tagId, contFlag, contentType, remsFlag, pornFlag)
        }
    }

    /**
     * Gson serializes the map, so author_id and tag_id become JSON arrays. Example: one selected
     * tag "12" gives "reason_tag":"Y" and "tag_id":["12"]; rqt_id appears only when non-empty.
     */
    private fun buildDislikeParams(type: String, id: String, reason_author: String, author_ids: List<String>, reason_tag: String, tag_ids: List<String>, reason_low: String, rqtId: String, reasonResemblance: String, reasonPornography: String): String {
        val params: HashMap<String, Any> = HashMap()
        params["content_type"] = type
        params["content_id"] = id
        params["reason_author"] = reason_author
        params["author_id"] = author_ids

        params["reason_tag"] =  reason_tag
        params["tag_id"] = tag_ids

        params["reason_low"] = reason_low

        if (rqtId.isNotEmpty()) {
            params["rqt_id"] = rqtId
        }
        params["reason_pornography"] = reasonPornography
        params["reason_resemblance"] = reasonResemblance
        return Gson().toJson(params)
    }

    /**
     * Returns null for a null id, which makes reportDislikeItem skip the circle request; block
     * defaults to "myself".
     */
    private fun buildCircleDislikeParams(type: String, id: String?, block: String = "myself"): HashMap<String, String>? {
        val params: HashMap<String, String> = HashMap()
        if (id == null) {
            return null
        }
        params["type"] = type
        params["id"] = id
        params["block"] = block
        return params
    }

    /**
     * Builds one reason row; topic rows carry the tag id, others an empty id, and an unknown type
     * keeps the user icon set as the initial value.
     */
    private fun buildDislikeModel(content: String, type: String, id: String = ""): DislikeModel {
        val model = DislikeModel()
        var iconTip = R.drawable.ic_user_black
        model.id = id
        model.content = content
        model.type = type

        iconTip = when (type) {
            TYPE_AUTHOR -> R.drawable.ic_user_black
            TYPE_TOPIC -> R.drawable.ic_topic_black
            TYPE_CONTENT -> R.drawable.ic_content_black
            TYPE_PORNOGRAPHY -> R.drawable.ic_warn_black
            TYPE_RESEMBLANCE -> R.drawable.ic_resemblance_black
            else -> iconTip
        }

        model.tipIconRes = iconTip

        return model
    }
}
