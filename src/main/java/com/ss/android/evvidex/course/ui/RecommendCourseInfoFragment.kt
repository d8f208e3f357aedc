/*
 * Shows one entry of the recommended-course list held by the parent fragment's
 * HomeCourseViewModel, chosen by the index passed to newInstance. newInstance stores that index in
 * the arguments bundle. onViewCreated binds the six views and then starts observing the list. Each
 * time the list is emitted, the count, description, circular progress and completion state are
 * refreshed. Because the view model is scoped to the parent fragment, sibling instances with
 * different indexes all read the same list.
 */
package com.ss.android.evvidex.course.ui

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.model.RecommendCourseList

open class RecommendCourseInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(index: Int): RecommendCourseInfoFragment{
            val fragment = RecommendCourseInfoFragment()
            val bundle = Bundle()
            bundle.putInt("current_fragment_index", index)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read lazily from the arguments and defaults to 0 when the arguments or the key are missing,
     * so a fragment created without newInstance shows the first entry.
     */
    private val mIndex: Int by lazy {
        arguments?.getInt("current_fragment_index",0)?:0
    }

    protected var mRecommendCourseCount: TextView? = null
    protected var mRecommendCourseTips: TextView? = null
    protected var mRecommendCourseLearnProgress: CircularProgressBar? = null
    protected var mRecommendCourseCurrentProgress: TextView? = null
    protected var mRecommendCourseDone: ImageView? = null
    protected var mRecommendCourseCurrentProgressTips: TextView? = null
    /**
     * Scoped to the parent fragment, so this fragment must be nested inside one; it is first
     * accessed in observeData.
     */
    private val mViewModel: HomeCourseViewModel by lazy {
        ViewModelProvider(parentFragment!!, ViewModelProvider.NewInstanceFactory()).get(HomeCourseViewModel::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_recommend_course_info

    override fun firstLoad() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecommendCourseCount = view.findViewById(R.id.home_recommend_course_count)
        mRecommendCourseTips = view.findViewById(R.id.home_recommend_course_tips)
        mRecommendCourseLearnProgress = view.findViewById(R.id.home_recommend_course_learn_progress)
        mRecommendCourseCurrentProgress = view.findViewById(R.id.home_recommend_course_current_progress)
        mRecommendCourseDone = view.findViewById(R.id.home_recommend_course_done)
        mRecommendCourseCurrentProgressTips = view.findViewById(R.id.home_recommend_course_progress_tips)
        // Runs after the views are bound because the observer may fire at once with an
        // already-held list and writes into these fields.
        observeData()
    }

    open fun observeData() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and is
        // not stacked again when the view is recreated.
        mViewModel.mRecommendCourses.observe(viewLifecycleOwner, Observer<List<RecommendCourseList>> {
            val dataSize = it.size
            // An index outside the list leaves the views as they were; for example, index 3 with
            // two entries skips the update.
            if(dataSize > mIndex && mIndex >=0){
                val data = it[mIndex]
                mRecommendCourseCount?.text = data.course_count.toString()
                mRecommendCourseTips?.text = data.description
                mRecommendCourseLearnProgress?.progress = data.study_progress.toFloat()
                // Below 100 the percentage text is shown and the done icon hidden; at 100 or more
                // the two are swapped.
                if(data.study_progress < 100) {
                    mRecommendCourseCurrentProgress?.visibility = View.VISIBLE
                    mRecommendCourseDone?.visibility = View.GONE
                    mRecommendCourseCurrentProgress?.text = SpannableStringBuilder("${data.study_progress}%").apply {
                        // Shrinks only the last character, the percent sign, to 8 dp: for 45 the
                        // text is "45%" and the span covers index 2 to 3.
                        setSpan(AbsoluteSizeSpan(8, true), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    mRecommendCourseCurrentProgress?.visibility = View.GONE
                    mRecommendCourseDone?.visibility = View.VISIBLE
                }
                // Uses the same 100 threshold as the visibility switch above, so the label always
                // agrees with which view is shown.
                mRecommendCourseCurrentProgressTips?.text = if(data.study_progress >= 100) "已学完" else "已学习"
            }
        })
    }
}
