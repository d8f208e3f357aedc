/*
 * Opens the category picker popup at the bottom of the screen after making the header view
 * focusable. The popup is created once and stored on the activity for reuse. On each call the
 * shared category adapter is synced to the current category, item clicks and custom input are
 * wired to update the selection, and the confirm action is reassigned to have the activity apply
 * the chosen category.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.publish.model.CategoryEntity
import com.ss.android.evvidex.publish.view.CommonListPopupView
import rx.functions.Action0
import rx.functions.Action1

class InitFooterViewAction(private val activity: NewBasePublishActivity) : Action1<Void> {

    override fun call(v: Void?) {
        activity.setHeaderViewFocusable()
        //init category content
        var categoryPopup = activity.mSelectCategoryPopupWindow
        if (categoryPopup == null) {
            categoryPopup = CommonListPopupView(activity)
            categoryPopup.setTitle("选择类目")
            activity.mSelectCategoryPopupWindow = categoryPopup
        }
        activity.mCategoryAdapter.setCurrentSelect(activity.mCurrentCategory, true)
        activity.mCategoryAdapter.setOnCategoryItemClickListener(object : CategoryAdapter.OnCategoryItemClickListener {
            override fun onCategoryItemClick(categoryEntity: CategoryEntity, position: Int) {
                activity.mCategoryAdapter.setCurrentSelect(categoryEntity)
            }

            override fun onInputChanged(customInput: CategoryEntity) {
                activity.mCategoryAdapter.setCurrentSelect(customInput, false)
            }
        })
        categoryPopup.setAdapter(activity.mCategoryAdapter)
        categoryPopup.confirmAction = (object : Action0 {
            override fun call() {
                activity.setSelectCategoryContent()
            }
        })
        categoryPopup.showAtBottom()
    }
}
