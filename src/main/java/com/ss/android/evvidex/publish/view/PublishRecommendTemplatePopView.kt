/*
 * Shows a popup, hidden at first, of description templates and single tags loaded from the server.
 * initData requests the template URL. On success it stores the response's templates and recommend
 * lists in fields and passes the result to initView; on failure it passes null. initView adds one
 * item view per stored template and gives the tag strings to the tag view, sending every click
 * through tagClickAction. Rendering never makes the popup visible, so callers call show()
 * afterwards.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.publish.model.PublishTemplateItemModel
import com.ss.android.evvidex.publish.model.PublishTemplateResultModel

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1

class PublishRecommendTemplatePopView : RelativeLayout {

    /**
     * Returned from the request handler's lifecycle() and copied to each template item view built
     * in initView.
     */
    public var mPageLifecycle:PageLifecycle? = null
    /**
     * Receives the text to insert: a template's toSpannableString() from either template click
     * path, or a raw tag string from the tag view.
     */
    public var tagClickAction:Action1<String>? = null

    private val templateView: LinearLayout by bind(R.id.recommend_templates)
    private val tagsView: LinearLayout by bind(R.id.recommend_tags)
    private val templateContent:LinearLayout by bind(R.id.recommend_template_templates)
    private val templateTagsContent:PublishRecommendTagView by bind(R.id.recommend_template_tags)
    private val emptyView:LinearLayout by bind(R.id.recommend_nodata)

    /**
     * Only a successful request fills these lists; initView iterates this field rather than its
     * data argument.
     */
    var templateList:ArrayList<PublishTemplateItemModel> = arrayListOf()
    var recommend:ArrayList<String> = arrayListOf()
    var mPageName = ""


    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_template_popup_view,this)
        setVisible(this,false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_template_popup_view,this)
        setVisible(this,false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recommend_template_popup_view,this)
        setVisible(this,false)
    }

    public fun initData(){
        initTemplateData {
            initView(it)
        }
    }

    public fun initView(data:PublishTemplateResultModel?){
        // Hidden again before rebuilding, so the popup stays invisible until show() is called.
        setVisible(this,false)
        // Without data, hide both the template and the tag sections
        data?: return setVisible(this@PublishRecommendTemplatePopView.templateView,false).run { setVisible(tagsView,false) }
        // One item view per template, with a 16dp left margin. Its use button and a tap on the
        // whole item both send the template's spannable text to tagClickAction, but only the item
        // tap logs a click.
        for (item in templateList) {
            var templateItemView = PublishRecommentTemplateItemView(context)
            templateItemView.updateTemplate(item)
            templateItemView.mPageLifecycle = mPageLifecycle
            // The action's template argument is ignored; the captured loop item supplies the text.
            templateItemView.useTemplateAction = Action1 {
                tagClickAction?.action(item.toSpannableString())
            }

            templateItemView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(UiUtils.dip2Px(context, 16f).toInt(),0,0,0)
            }

            templateItemView.setOnClickListener {
                ButtonClickLogHelper.clickPhotoPublishDescriptionTemplateTopic(mPageName)
                tagClickAction?.action(item.toSpannableString())
            }
            templateContent.addView(templateItemView)
        }

        // Tag clicks are logged with mPageName and forwarded as the raw tag string.
        templateTagsContent.updateTags(recommend)
        templateTagsContent.tagClickAction = (Action1 {
            ButtonClickLogHelper.clickPhotoPublishDescriptionTemplateSingleTopic(mPageName)
            tagClickAction?.action(it)
        })
        // Reached only with non-null data, so the empty view is hidden whatever the list sizes
        // are.
        setVisible(emptyView,false)
    }

    public fun show(){
        setVisible(this,true)
    }

    public fun hide(){
        setVisible(this,false)
    }

    private fun initTemplateData(callback:(PublishTemplateResultModel?) -> Unit){
        // No parameters are passed; the handler's lifecycle() override supplies mPageLifecycle for
        // the request.
        HttpAgent.get(Urls.getPublishTemplateUrl(),null,object : JsonResponseHandler<PublishTemplateResultModel>(){
            override fun lifecycle(): PageLifecycle? {
                return mPageLifecycle
            }

            // The fields are assigned before the callback because initView reads templateList and
            // recommend, not the data it is given.
            override fun success(data: PublishTemplateResultModel) {
                this@PublishRecommendTemplatePopView.templateList = data.templates
                this@PublishRecommendTemplatePopView.recommend = data.recommend
                callback(data)
            }

            // super.failed runs the handler's default failure handling before callback(null) makes
            // initView hide both sections.
            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }
        })
    }

}
