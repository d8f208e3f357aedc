/*
 * Phone-number input row with an EditText and a clear button; the EditText holds at most 11
 * digits, shown in groups of 3, 4 and 4 separated by spaces. The EditText's Editable.Factory makes
 * each editable a LoginNumberSpannableString. That class keeps only digits from each insertion, up
 * to the 11-digit cap, and turns deleting a single space into also deleting the character before
 * it. On each edit, mFormatWatcher records digit counts around the cursor in beforeTextChanged.
 * afterTextChanged then rebuilds the text with formatNumber, puts the cursor back by digit
 * position, toggles the clear button and passes the formatted text to onNumberChangedListener.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.visible

import rx.functions.Action1

class LoginPhoneNumberView : LinearLayout {

    private val mInputView: EditText by bind(R.id.login_phone_number_et_input)

    /**
     * Scratch buffer for formatNumber, cleared at the start of each call, so its contents hold
     * only until the next format.
     */
    private val mNumberChars: ArrayList<Char> by lazy {
        ArrayList<Char>()
    }

    private val mRemoveAllView: View by bind(R.id.login_phone_number_iv_remove_all)

    /**
     * Receives the spaced text after every reformat, for example "138 1234 5678", not the bare
     * digits.
     */
    var onNumberChangedListener: OnNumberChangedListener? = null

    /**
     * 逗留逻辑
     * 1. 未输入
     * 2. 输入中
     * 3. 满11位后，输入无变化
     */
    private val mFormatWatcher = object : TextWatcher {

        // Digits, not characters, left of the cursor before the edit, so the cursor position
        // survives spaces being added or removed.
        private var mBeforeSelectionNumberCount = 0
        // Total digits before the edit; compared with the new count to get how many digits the
        // edit added or removed.
        private var mTotalNumberCount = 0

        override fun afterTextChanged(s: Editable?) {
            //1. 根据新的修改后变化的数字长度,去更新选中标签位置
            //2. 将选中位置的位置设置到修改后的数字的正确位置上
            var newNumberCount = 0
            s?.forEachIndexed { index, c ->
                if (c.isDigit()) newNumberCount++
            }
            var positionIndex = 0
            // The new cursor digit index assumes the change happened at the cursor: typing one
            // digit with 5 digits before the cursor gives 5 + 1 = 6.
            var deltaInputSize = newNumberCount - mTotalNumberCount
            positionIndex = deltaInputSize + mBeforeSelectionNumberCount

            var beforeSelectionWithSpaceCount = positionIndex
            // Turns a digit index into a character index in the formatted text by adding one for
            // each space slot passed at digit indices 3 and 7: 8 digits map to 10 ("138 1234 5")
            // and 5 digits map to 6.
            for (index in 0 until positionIndex) {
                if (index == 3 || index == 7) {
                    beforeSelectionWithSpaceCount++
                }
            }

            val formatResult = formatNumber(s)
            mRemoveAllView.visible = !formatResult.formattedString.isNullOrBlank()
            // The watcher is detached around setText so that reformatting does not call
            // afterTextChanged again recursively.
            mInputView.removeTextChangedListener(this)
            mInputView.setText(formatResult.formattedString)
            mInputView.addTextChangedListener(this)

            // Clamped to the formatted length and to zero, because the digit delta can overshoot
            // when the edit was not at the cursor or when the cap dropped digits.
            val correctBeforeSelectionCount = if (beforeSelectionWithSpaceCount > formatResult.formattedString.length) formatResult.formattedString.length else beforeSelectionWithSpaceCount
            val correctedSelection = if (correctBeforeSelectionCount < 0) 0 else correctBeforeSelectionCount
            mInputView.setSelection(correctedSelection)

            onNumberChangedListener?.onNumberChanged(formatResult.formattedString)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            //1. 初始化变化前的状态
            //2. 初始化选中标签位置
            mTotalNumberCount = s?.sumBy {
                return@sumBy if (it.isDigit()) 1 else 0
            } ?: 0

            // Read here because the selection still refers to the text before the edit.
            val selectionStart = mInputView.selectionStart

            var reduceBySpecialCount = 0
            if (!s.isNullOrBlank()) {
                for (index in 0 until selectionStart) {
                    if (index >= s.length) break
                    if (s[index].isDigit()) reduceBySpecialCount++
                }
            }
            mBeforeSelectionNumberCount = reduceBySpecialCount
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_login_phone_number, this, true)
        orientation = HORIZONTAL
        background = resources.getDrawable(R.drawable.bkg_login_phone_number)
        gravity = Gravity.CENTER

        mRemoveAllView.visible = !mInputView.text.isNullOrBlank()
        // Clearing goes through setText, so the watcher runs and hides this button again.
        mRemoveAllView.noDoubleClick(Action1 {
            mInputView.setText("")
        })

        mInputView.setEditableFactory(LoginNumberEditableFactory())
        mInputView.addTextChangedListener(mFormatWatcher)

        // Asks for the soft keyboard on the input field, implicitly, 200 ms after construction.
        postDelayed({
            context?.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
                val inputMethod = it as? InputMethodManager
                inputMethod?.showSoftInput(mInputView, InputMethodManager.SHOW_IMPLICIT)
            }
        }, 200)
    }

    /**
     * True only with exactly 11 digits; spaces are left out of the count.
     */
    fun numberLegal(): Boolean {
        val text = mInputView.text
        if (text.isNullOrBlank()) return false else {
            var count = 0
            for (index in 0 until text.length) {
                if (text[index].isDigit()) count++
            }
            return count == 11
        }
    }

    /**
     * Removes the spaces, so "138 1234 5678" becomes "13812345678".
     */
    fun getNumber(): String? {
        return mInputView.text?.filter {
            it != ' '
        }.toString()
    }

    /**
     * 输入时只保留数字，且总数不超过11位；
     * 删除单个空格时连同其前一位一起删除
     */
    private class LoginNumberSpannableString(source: CharSequence?) : SpannableStringBuilder(source) {


        private val mNumberChars: ArrayList<Char> by lazy {
            ArrayList<Char>()
        }

        /**
         * Every edit to the text passes through here. A null or blank replacement counts as a
         * deletion: if exactly one space is selected and it is not at index 0, the range is
         * widened to include the previous character. So deleting the space in "138 1" removes '8'
         * as well, instead of only a space that formatNumber would put back.
         */
        override fun replace(start: Int, end: Int, tb: CharSequence?, tbstart: Int, tbend: Int): SpannableStringBuilder {
            //修改
            if (tb.isNullOrBlank()) {
                val selectedCount = end - start
                if (selectedCount == 1 && this[start] == ' ') {
                    if (start > 0) {
                        return super.replace(start - 1, end, tb, tbstart, tbend)
                    } else return super.replace(start, end, tb, tbstart, tbend)
                } else return super.replace(start, end, tb, tbstart, tbend)
            } else {

                //截取 end-start 之外的数字
                var preSum = 0
                // Digits outside the replaced range count toward the 11-digit cap; with 9 such
                // digits, pasting "12345" keeps only "12".
                for (index in 0 until start) {
                    if (this[index].isDigit()) {
                        preSum++
                    }
                }

                var backSum = 0
                for (index in end until length) {
                    if (this[index].isDigit()) {
                        backSum++
                    }
                }

                mNumberChars.clear()

                preSum += backSum
                tb.forEach {
                    if (preSum < 11 && it.isDigit()) {
                        mNumberChars.add(it)
                        preSum++
                    }
                }

                // tbstart and tbend are replaced so they span the filtered digits instead of the
                // original tb.
                return super.replace(start, end, mNumberChars.joinToString(""), 0, mNumberChars.size)
            }
        }
    }

    private class LoginNumberEditableFactory : Editable.Factory() {

        /**
         * The EditText wraps its text through this factory, so all edits are filtered by
         * LoginNumberSpannableString.
         */
        override fun newEditable(source: CharSequence?): Editable {
            return LoginNumberSpannableString(source)
        }
    }

    /**
     * 1. 变更数字
     * 2. 变更空格与数字之间的位置
     * 3. 充满11位
     */
    private fun formatNumber(source: CharSequence?): FormatResult {
        // Blank input gives an empty result, which hides the clear button.
        if (source.isNullOrBlank()) return FormatResult("", 0)
        else {
            mNumberChars.clear()
            var currentNumberCount = 0
            source.forEachIndexed { index, char ->
                if (char.isDigit()) {
                    // Buffer size 3 means three digits so far, so a space goes before the fourth
                    // digit. Size 8 (3 digits, a space, 4 digits) puts the next space before the
                    // eighth digit. Size 13 is 11 digits plus two spaces, and any later digits are
                    // dropped. currentNumberCount counts only the spaces inserted, 0 to 2.
                    if (mNumberChars.size == 3) {
                        mNumberChars.add(' ')
                        mNumberChars.add(char)
                        currentNumberCount++
                    } else if (mNumberChars.size == 8) {
                        mNumberChars.add(' ')
                        mNumberChars.add(char)
                        currentNumberCount++
                    } else if (mNumberChars.size != 13) {
                        mNumberChars.add(char)
                    }
                }
            }
            if (mNumberChars.isNotEmpty()) {
                return FormatResult(mNumberChars.joinToString(""), currentNumberCount)
            } else return FormatResult("", 0)
        }
    }

    /**
     * appendCount holds the number of spaces formatNumber inserted.
     */
    private class FormatResult(val formattedString: String, val appendCount: Int)

    interface OnNumberChangedListener {

        fun onNumberChanged(numbers: CharSequence?)
    }


}
