/*
 * RecyclerView adapter that inflates category rows into CategoryViewHolder and binds items by
 * position. It also tracks the selected category. setCurrentSelect stores the selection, updates
 * each item's isSelected flag and refreshes the list. The click listener is handed to each holder
 * when the holder is created, so it should be set before rows are created.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.model.CategoryEntity

class CategoryAdapter(var context: Context) : BaseRecyclerAdapter<CategoryEntity>(){

    /**
     * Reading it through getCurrentSelectContent before any setCurrentSelect call throws, since
     * lateinit has no default.
     */
    private lateinit var mCurrentCategory: CategoryEntity
    private var itemClickListener: OnCategoryItemClickListener? = null

    fun setOnCategoryItemClickListener(listener: OnCategoryItemClickListener){
        itemClickListener = listener
    }

    fun getCurrentSelectContent(): CategoryEntity {
        return mCurrentCategory
    }

    /**
     * Holders keep the listener they were given here, so a listener set later does not reach rows
     * created earlier.
     */
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_item_select_category,
                parent, false), itemClickListener, context)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<CategoryEntity>, actualPosition: Int) {
        if (items.size >= 0) {
            holder.setItem(items[actualPosition])
            holder.position = actualPosition
        }
    }

    /**
     * Example: selecting id 3 marks items with id 3 selected and clears the rest. With notify
     * false, only the stored selection changes and item flags stay as they were.
     */
    fun setCurrentSelect(currentCategory: CategoryEntity, notify: Boolean = true) {
        mCurrentCategory = currentCategory
        if (notify) {
            (0 until items.size).forEach {
                items[it].isSelected = items[it].id == currentCategory.id
                // The custom category (id 0) carries over the user's custom input.
                if (mCurrentCategory.id == 0 && items[it].id == 0) {
                    items[it].custom = mCurrentCategory.custom
                }
            }
            notifyDataSetChanged()
        }
    }

    interface OnCategoryItemClickListener {
        fun onCategoryItemClick(category: CategoryEntity, position: Int)
        fun onInputChanged(custom: CategoryEntity)
    }
}
