package com.ss.android.evvidex.comment.rich.face

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * The face drawer of the comment input: one page of 20 faces and a delete key (7 columns) per page
 * of TCFaceProxy; a tapped face goes to faceClickAction.
 */
class FacePagerAdapter(private val lifecycle: PageLifecycle) : PagerAdapter() {

    var faceClickAction: Action1<FaceInfo>? = null

    override fun getCount(): Int = (TCFaceProxy.allFaces.size + 19) / 20

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val gridView = TCFaceGridView(container.context)
        gridView.updateFaces(TCFaceProxy.getFacesPage(position), lifecycle, 7)
        gridView.faceClickAction = Action1 { faceClickAction?.action(it) }
        container.addView(gridView)
        return gridView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
