/*
 * Fills one teacher row in a list with an avatar, a name, a title line and a study count. The
 * companion factory inflates the row and gives the holder the page lifecycle, which the holder
 * passes to the avatar view on each bind. The text views are looked up lazily through bind, and
 * updateWithItem is called once for each model shown.
 */
package com.ss.android.evvidex.paidCourse

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.paidCourse.model.TeacherEntity

import platform.http.PageLifecycle

class PaidCourseTeacherItemHolder(
        private val pageLifecycle: PageLifecycle,
        v: View
) : BaseViewHolder(v) {

    private val avatarView by bind<AvatarImageView>(v, R.id.course_teacher_avatar)
    private val nameView by bind<TextView>(v, R.id.course_teacher_name)
    private val titleView by bind<TextView>(v, R.id.course_teacher_title)
    private val studentCountView by bind<TextView>(v, R.id.course_teacher_student_count)

    fun updateWithItem(model: TeacherEntity) {
        // A null icon is passed as an empty string, and the verification data goes to the avatar
        // as it stands.
        avatarView.updateItem(pageLifecycle, model.icon?: "", model.verifications, model.verification_list)

        // When name is null, only the avatar changes, and the name, title and count views are left
        // as they were.
        model.name?.let {
            nameView.text = it

            // The title is the first verification reason when the verification list has entries,
            // and otherwise the description.
            val title = when {
                model.verification_list.isNullOrEmpty() -> model.description
                model.verification_list.isEmpty() -> model.description
                else -> model.verification_list[0].verification_reason
            }

            // With an empty title, the study-count text moves into the title slot and the count
            // view goes INVISIBLE, which keeps its space. For example, an empty description with
            // studyCount 120 shows the studying string formatted with 120 as the title.
            if (title.isEmpty()) {
                titleView.text = String.format(itemView.resources.getString(R.string.course_entry_teacher_studying), model.studyCount)
                studentCountView.visibility = View.INVISIBLE
            } else {
                titleView.text = title
                studentCountView.visibility = View.VISIBLE
                studentCountView.text = String.format(itemView.resources.getString(R.string.course_entry_teacher_studying), model.studyCount)
            }
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, parent: ViewGroup?): PaidCourseTeacherItemHolder {
            return PaidCourseTeacherItemHolder(
                    pageLifecycle,
                    LayoutInflater.from(parent!!.context).inflate(R.layout.item_course_teacher, parent, false)
            )
        }
    }
}
