/*
 * Renders one recommended template: its image, its title, a line of text per tag and a use button.
 * updateTemplate fills all of these from the model and wires the button to useTemplateAction. The
 * action is read at click time, so it can be assigned after updateTemplate, as the template popup
 * does.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.publish.model.PublishTemplateItemModel

import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action1

class PublishRecommentTemplateItemView : LinearLayout {
    /**
     * updateTemplate reads this only for the image load, so it must be set before that call to
     * take effect.
     */
    public var mPageLifecycle:PageLifecycle? = null
    val imageView:ImageView by bind(R.id.publish_template_item_image)
    val titleView:TextView by bind(R.id.publish_template_item_title)
    val tagsContainer:LinearLayout by bind(R.id.publish_template_item_tags)
    val useTemplateBtn:TextView by bind(R.id.publish_template_item_use_btn)

    /**
     * The last model passed to updateTemplate; null until the first call.
     */
    public var templateItem:PublishTemplateItemModel? = null
    public var useTemplateAction:Action1<PublishTemplateItemModel>? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recomment_template_item_view,this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recomment_template_item_view,this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_publish_recomment_template_item_view,this)
    }

    public fun updateTemplate(template:PublishTemplateItemModel){
        templateItem = template
        ImageLoaderUtils.displayImage(mPageLifecycle,template.imgUrl,imageView)
        titleView.text = template.title
        // Clears the tags of any earlier template so reusing the view does not stack tag lines.
        tagsContainer.removeAllViews()
        for (item in template.tags) {
            var tV = TextView(context)
            tV.text = item
            tV.setTextColor(resources.getColor(R.color.black))
            tV.textSize = 14f
            // Each tag is 14sp black text, 20dp high, with a 20dp left margin and a 6dp top
            // margin.
            tV.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                height = UiUtils.dip2Px(context, 20f).toInt()
                setMargins(UiUtils.dip2Px(context, 20f).toInt(),UiUtils.dip2Px(context, 6f).toInt(),0,0)
            }
            tagsContainer.addView(tV)
        }
        // The listener reads useTemplateAction when tapped and passes this template; with no
        // action set, a tap does nothing.
        useTemplateBtn.setOnClickListener {
            useTemplateAction?.action(template)
        }
    }
}
