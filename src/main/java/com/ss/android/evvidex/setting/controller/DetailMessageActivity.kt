/*
 * Lets the user edit a gender and a birthday, then hands both back through EventBus. initView
 * fills the two fields from the account's extra info when its stored birthday is non-empty, and
 * from the intent extras written by makeIntent otherwise. initDatePicker then builds a
 * bottom-sheet date picker limited to the range from 1900-01-01 up to today, opening on the
 * birthday currently shown. The done button posts UserDetailUpdateEvent with the current values.
 * This activity also subscribes to that event, so receiving its own post closes it.
 */
package com.ss.android.evvidex.setting.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.eventbus.UserDetailUpdateEvent
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class DetailMessageActivity : BaseSwipeActivity() {

    private lateinit var mPageTitle: TextView
    private lateinit var timePickerView : TimePickerView// 时间选择

    private val mUserBirthdayLayout by bind<ViewGroup>(R.id.userinfo_birthday_layout)//设置点击监听
    private val mUserSexType by bind<RadioGroup>(R.id.user_sex_type)//设置点击监听
    private val mUserBirthdayBody by bind<TextView>(R.id.userinfo_birthday)//显示内容

    /**
     * Set in initView before any read; the radio listener later replaces it with male, female or
     * unknown, but the initial value may be any string or empty.
     */
    private lateinit var mUserSex: String // male female unknown
    /**
     * Placeholder text; initDatePicker compares the displayed text with this same value to decide
     * whether there is a date to parse.
     */
    private var mUserBirthday = "选择"

    public override fun getViewLayout(): Int {
        return R.layout.activity_detail_message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription is needed so the activity finishes after posting its own update event;
        // onDestroy removes it.
        EventBus.getDefault().register(this)
        initView()
        // Must run after initView, because it reads the birthday text that initView displays.
        initDatePicker()
    }

    private fun initView() {
        val user = AccountManager.instance().extraInfo
        // The account's birthday alone picks the source for both fields, so the account's gender
        // is ignored while its birthday is empty; missing extras become empty strings.
        if (user.userBirthday.isNullOrEmpty()){
            mUserSex = intent?.getStringExtra(KEY_USER_GENDER) ?: ""
            mUserBirthday = intent?.getStringExtra(KEY_USER_BIRTHDAY) ?: ""
        }else{
            mUserSex = user.userGender
            mUserBirthday = user.userBirthday
        }
        // Any other value, including empty or unknown, leaves no button checked.
        if (mUserSex == "male") {
            mUserSexType.check(R.id.user_sex_man)
        } else if (mUserSex == "female") {
            mUserSexType.check(R.id.user_sex_woman)
        } else {
            mUserSexType.clearCheck()
        }
        mUserBirthdayBody.text = mUserBirthday

        mPageTitle = findViewById<TextView>(R.id.page_title)
        mPageTitle.setText("详细信息")

        findViewById<View>(R.id.left_btn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.right_btn).apply {
            visibility = View.VISIBLE
            setText("完成")
            setOnClickListener {
                // This event also reaches onEventMainThread below, which closes the screen.
                EventBus.getDefault().post(UserDetailUpdateEvent(mUserSex, mUserBirthday))
            }
        }

        // Attached after the initial check calls, so those calls do not overwrite mUserSex; the
        // mapping goes by each button's label text.
        mUserSexType.setOnCheckedChangeListener { _, checkedId ->
            mUserSex = when (findViewById<RadioButton>(checkedId).text) {
                "男" -> "male"
                "女" -> "female"
                else -> "unknown"
            }
        }
    }

    fun initDatePicker() {
        val mYear: Int
        val mMonth: Int
        val mDay: Int
        val selectedDate : Calendar
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        val curDate = Date(System.currentTimeMillis())
        var curYear = SimpleDateFormat("yyyy ", Locale.getDefault()).format(curDate)
        mYear = curYear.toDouble().toInt()
        curYear = SimpleDateFormat("MM ", Locale.getDefault()).format(curDate)
        mMonth = curYear.toDouble().toInt()
        curYear = SimpleDateFormat("dd ", Locale.getDefault()).format(curDate)
        mDay = curYear.toDouble().toInt()
        startDate.set(1900, 0, 1)
        // Calendar months are zero-based, so month 3 is stored as 2; this end date is today, which
        // stops future birthdays.
        endDate.set(mYear, mMonth-1, mDay)
        // Expects year-month-day joined by hyphens: "1990-07-15" gives year 1990, month index 6,
        // day 15.
        if (mUserBirthdayBody.text != "选择" && !mUserBirthdayBody.text.isNullOrEmpty()){
            var array = mUserBirthdayBody.text.split("-")
            selectedDate = Calendar.getInstance()
            selectedDate.set(array[0].toInt(), array[1].toInt()-1, array[2].toInt())
        }else{
            // Reuses the same Calendar object as endDate, so the picker opens on today.
            selectedDate = endDate
        }

        // Updating both the field and the label means the done button sends the newly picked date.
        timePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->//选中事件回调
            mUserBirthday = getDate(date)
            mUserBirthdayBody.text = mUserBirthday
        })
                .setSubmitText("完成")//确定按钮文字
                .setCancelColor(resources.getColor(R.color.black_12))//取消按钮文字颜色
                .setTitleText("选择时间")
                .setLabel("年", "月", "日", null, null, null)
                .isDialog(true)//是否显示为对话框样式
                .setLineSpacingMultiplier(2f)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .build()

        // -----------修改PickerView在Dialog的样式-----------
        val mDialog = timePickerView.dialog
        // Stretches the picker container to full width and pins it and its window to the bottom
        // edge, with a light dim behind it.
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            val mDialogContainerLayout = timePickerView.dialogContainerLayout
            mDialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.TimePickerDialog)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f)
            }
        }

        // Opens the picker dialog from the birthday row.
        mUserBirthdayLayout.noDoubleClick {
            timePickerView.show()
        }

    }

    /**
     * Produces the same hyphenated format that initDatePicker splits, so a picked date can be
     * parsed again when the picker is rebuilt.
     */
    private fun getDate(date: Date): String {
        //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    public override fun firstLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With greenrobot EventBus, a method with this name runs on the main thread for each posted
     * UserDetailUpdateEvent.
     */
    fun onEventMainThread(event: UserDetailUpdateEvent) {
        finish()
    }

    companion object {

        private val KEY_USER_GENDER = "user_gender"
        private val KEY_USER_BIRTHDAY = "user_birthday"

        @JvmStatic
        fun makeIntent(activity: Context, sex: String, birthday: String): Intent {
            val intent = Intent(activity, DetailMessageActivity::class.java)
            intent.putExtra(KEY_USER_GENDER, sex)
            intent.putExtra(KEY_USER_BIRTHDAY, birthday)
            return intent
        }
    }

}
