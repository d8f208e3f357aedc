/*
 * Binds one CategoryEntity row: a clickable label with a selection icon, and a text field that
 * shows only for the selected "其他" entry. init sets up views and listeners once, and
 * updateWithItem refreshes them on each bind. Input filters limit what can be typed, and edits
 * made while the field has focus are stored in the item and reported to the listener.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.model.CategoryEntity

class CategoryViewHolder(itemView: View, private val listener: CategoryAdapter.OnCategoryItemClickListener?, var context: Context):
        BaseViewHolder<CategoryEntity>(itemView){

    private lateinit var textView: TextView
    private lateinit var editText: EditText
    private lateinit var divider: TextView

    override fun init() {
        textView = itemView.findViewById(R.id.text_view)
        editText = itemView.findViewById(R.id.et_other)
        divider = itemView.findViewById(R.id.divider)

        // Clicks are ignored when the holder is detached (position -1) or not yet bound to an
        // item.
        textView.setOnClickListener {
            if (adapterPosition != -1 && item != null) {
                listener?.onCategoryItemClick(item!!, adapterPosition)
            }
        }
        // 设置特殊字符不能输入
        val filters = arrayOf<InputFilter>(object : InputFilter {
            // Each character is tested on its own against this pattern: ASCII letters, digits, or
            // code points from U+4E00 to U+9FA5.
            private val allowedRegex = Regex("^[a-zA-Z0-9\\u4E00-\\u9FA5]+$")

            // Rejects the whole inserted chunk if any character fails, so pasting "ab!" inserts
            // nothing, while "ab" passes unchanged (null keeps the source). The LengthFilter after
            // it then caps the field at 10 characters.
            override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                if (source != null) {
                    for (indexTo in start until end) {
                        val mem = source[indexTo].toString()
                        if (!allowedRegex.matches(mem)) {
                            return ""
                        }
                    }
                }
                return null
            }
        }, InputFilter.LengthFilter(10))
        editText.filters = filters
        // 自定义输入框监听
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The focus check means the setText call in updateWithItem, on an unfocused field,
                // neither writes back to the item nor calls onInputChanged.
                if (editText.isFocused){
                    item!!.custom = s.toString()
                    listener?.onInputChanged(item!!)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun updateWithItem(item: CategoryEntity) {
        textView.text = item.name
        ContextCompat.getDrawable(context, if (item.isSelected)R.drawable.search_circle_child_list_selected_icon else R.drawable.video_contest_item_unselected)?.apply {
            setBounds(0,0, (context.resources.displayMetrics.density * 12).toInt(), (12f * context.resources.displayMetrics.density).toInt())
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, this, null)
        }
        // The input is shown, and the divider hidden, only for the selected entry named "其他".
        editText.visibility = if (item.name == "其他" && item.isSelected) View.VISIBLE else View.GONE
        divider.visibility = if ((item.name == "其他" && item.isSelected)) View.GONE else View.VISIBLE
        // Restores this item's saved text, so a recycled holder does not keep the previous row's
        // input.
        editText.setText(item.custom)
    }

}
