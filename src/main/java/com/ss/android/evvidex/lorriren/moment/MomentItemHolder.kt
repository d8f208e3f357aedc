/*
 * Binds one TCMoment to a list row, filling in the cover image, the title, a "new" marker and a
 * date range, and handling taps on the row. A tap marks the moment as used, hides the marker,
 * passes the moment to momentManager and sends a tracking event. The date text comes from the
 * dateStart and dateEnd strings. Each is parsed by its length as either a full date or a
 * year-month value. The end part is shortened when it shares its year or month with the start.
 */
package com.ss.android.evvidex.lorriren.moment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toPageRefer
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import java.util.Date

class MomentItemHolder(v: View) : BaseViewHolder(v) {

    private val mCoverView: ImageView by bind(itemView, R.id.moments_item_iv_cover)
    private val mTitleView: TextView by bind(itemView, R.id.moments_item_tv_title)
    private val mNewIcon: View by bind(itemView, R.id.moments_item_tv_new_icon)
    private val mDateView: TextView by bind(itemView, R.id.moments_item_tv_date_string)

    /**
     * Call once per bind; the click lambda installed here captures the moment passed to this call.
     */
    fun update(lifecycle: PageLifecycle, momentManager: LifecycleBinder, moment: TCMoment) {
        ImageLoaderUtils.displayImage(lifecycle, moment.cover, mCoverView)
        updateNewLabel(moment)
        // Uses briefTitle when it has non-whitespace text, otherwise title, and an empty string if
        // both are null.
        mTitleView.text = if (moment.briefTitle.isNullOrBlank()) moment.title ?: "" else moment.briefTitle!!
        val dateText = parseDateString(moment)
        mDateView.text = dateText
        // The date view is hidden when the text is blank, for example when both dates are missing
        // or fail to parse.
        mDateView.setVisible(!dateText.isBlank())

        itemView.noDoubleClick {
            // This sets the flag on the moment object itself, so the marker stays hidden if the
            // same instance is bound again.
            if (!moment.usedByBeat) {
                moment.usedByBeat = true
                updateNewLabel(moment)
            }

            momentManager.onMomentClick(moment)

            // The event is sent only when the lifecycle yields a page refer; the moment type is
            // sent as a string.
            lifecycle.toPageRefer()?.let {
                Track.track(it.pageName, it.pageRefer, "beatvideo", moment.type.toString())
            }
        }
    }

    /**
     * A start string of 10 or more characters uses the full-date parser; 5 to 9 characters use the
     * year-month parser; 4 or fewer are ignored. A parse error is swallowed, leaving startDate
     * null and adding no start text.
     */
    private fun parseDateString(moment: TCMoment): String {
        val sb = StringBuilder()
        var startDate: Date? = null
        if (!moment.dateStart.isNullOrBlank()) {
            if (moment.dateStart!!.length >= 10) {
                try {
                    startDate = DateTimeUtils.DATE.parse(moment.dateStart)
                    sb.append(DateTimeUtils.MANDARIN_YYYYMD_DATE.format(startDate))
                } catch (e: Throwable) {
                }
            } else if (moment.dateStart!!.length > 4) {
                try {
                    startDate = DateTimeUtils.YYYYM_DATE.parse(moment.dateStart)
                    sb.append(DateTimeUtils.MANDARIN_YYYYM_DATE.format(startDate))
                } catch (e: Throwable) {
                }
            }
        }

        // The end part is added only when it is non-blank and differs from the start string, so
        // equal start and end strings show a single date.
        if (!moment.dateEnd.isNullOrBlank() && moment.dateEnd != moment.dateStart) {
            sb.append("-")
            if (moment.dateEnd!!.length >= 10) {
                try {
                    val endDate = DateTimeUtils.DATE.parse(moment.dateEnd)
                    val year = endDate.year
                    // Date.year and Date.month are compared as returned, so same year and month
                    // prints just the day pattern, same year prints month-day, and a different
                    // year or a null startDate prints the full pattern.
                    if (startDate != null && year == startDate.year) {
                        if (endDate.month == startDate.month) {
                            sb.append(DateTimeUtils.MANDARIN_D_DATE.format(endDate))
                        } else {
                            sb.append(DateTimeUtils.MANDARIN_MD_DATE.format(endDate))
                        }
                    } else {
                        sb.append(DateTimeUtils.MANDARIN_YYYYMD_DATE.format(endDate))
                    }
                } catch (e: Throwable) {
                }
            } else if (moment.dateEnd!!.length > 4) {
                // This mirrors the full-date branch, but a different year falls back to the
                // year-month pattern.
                try {
                    val endDate = DateTimeUtils.YYYYM_DATE.parse(moment.dateEnd)
                    val year = endDate.year
                    if (startDate != null && year == startDate.year) {
                        if (endDate.month == startDate.month) {
                            sb.append(DateTimeUtils.MANDARIN_D_DATE.format(endDate))
                        } else {
                            sb.append(DateTimeUtils.MANDARIN_MD_DATE.format(endDate))
                        }
                    } else {
                        sb.append(DateTimeUtils.MANDARIN_YYYYM_DATE.format(endDate))
                    }
                } catch (e: Throwable) {
                }
            }
        }
        return sb.toString()
    }

    private fun updateNewLabel(item: TCMoment) {
        // The marker is visible only while usedByBeat is false.
        mNewIcon.setVisible(!item.usedByBeat)
    }
}
