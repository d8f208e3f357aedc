package com.ss.android.evvidex.detail.contributiontask.controller

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.model.bean.ContributionTaskImageSample
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.contributiontask.view.ContributionTaskDetailIntroSampleLayout
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.controller.ImagePreviewActivity
import platform.android.extension.bind
import platform.util.action.Action1

/**
 * Implements HeaderScrollHelper.ScrollableContainer so a caller can get this tab's scroll view
 * through getScrollableView.
 */
class ContributionTaskDetailIntroTabFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Views are declared nullable and delegated to bind by id, so every use below goes through a
     * safe call.
     */
    private val containerSv: ScrollView? by bind(R.id.contribution_task_detail_intro_scroll_container)
    private val requirementTitleTv: TextView? by bind(R.id.contribution_task_detail_intro_requirement_title)
    private val requirementContentTv: TextView? by bind(R.id.contribution_task_detail_intro_requirement_content)
    private val benefitTitleTv: TextView? by bind(R.id.contribution_task_detail_intro_benefit_title)
    private val benefitContentTv: TextView? by bind(R.id.contribution_task_detail_intro_benefit_content)
    private val descriptionTitleTv: TextView? by bind(R.id.contribution_task_detail_intro_description_title)
    private val descriptionContentTv: TextView? by bind(R.id.contribution_task_detail_intro_description_content)
    private val sampleTitleTv: TextView? by bind(R.id.contribution_task_detail_intro_sample_title)
    private val sampleLayoutV: ContributionTaskDetailIntroSampleLayout? by bind(R.id.contribution_task_detail_intro_sample_content)
    private val copyrightTitleTv: TextView? by bind(R.id.contribution_task_detail_intro_copyright_title)
    private val copyrightContentTv: TextView? by bind(R.id.contribution_task_detail_intro_copyright_content)

    /**
     * Stays null when the fragment has no activity in onCreate; every section then reads as empty
     * and is hidden.
     */
    private var viewModel: ContributionTaskDetailViewModel? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_contribution_task_detail_intro_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keyed on the activity rather than this fragment, so the same
        // ContributionTaskDetailViewModel instance is returned to any other caller using this
        // activity as owner, which is how the task data reaches this tab.
        viewModel = activity?.let {
            ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(EvviDexApplication.instance() as Application))
                .get(ContributionTaskDetailViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The task is read here during view creation and not observed, so later changes to it are
        // not shown until the view is created again. isNullOrEmpty also covers a null view model
        // or task, which hides the section.
        if (viewModel?.contributionTask?.requirement.isNullOrEmpty()) {
            requirementTitleTv?.visibility = View.GONE
            requirementContentTv?.visibility = View.GONE
        } else {
            requirementTitleTv?.visibility = View.VISIBLE
            requirementContentTv?.visibility = View.VISIBLE
            requirementContentTv?.text = viewModel?.contributionTask?.requirement
        }

        if (viewModel?.contributionTask?.prizeDescription.isNullOrEmpty()) {
            benefitTitleTv?.visibility = View.GONE
            benefitContentTv?.visibility = View.GONE
        } else {
            benefitTitleTv?.visibility = View.VISIBLE
            benefitContentTv?.visibility = View.VISIBLE
            benefitContentTv?.text = viewModel?.contributionTask?.prizeDescription
        }

        if (viewModel?.contributionTask?.description.isNullOrEmpty()) {
            descriptionTitleTv?.visibility = View.GONE
            descriptionContentTv?.visibility = View.GONE
        } else {
            descriptionTitleTv?.visibility = View.VISIBLE
            descriptionContentTv?.visibility = View.VISIBLE
            descriptionContentTv?.text = viewModel?.contributionTask?.description
        }

        if (viewModel?.contributionTask?.imageSamples.isNullOrEmpty()) {
            sampleTitleTv?.visibility = View.GONE
            sampleLayoutV?.visibility = View.GONE
        } else {
            sampleTitleTv?.visibility = View.VISIBLE
            sampleLayoutV?.visibility = View.VISIBLE
            // The non-empty check above can only pass with a non-null task, so the !! does not
            // throw here.
            sampleLayoutV?.update(viewModel?.contributionTask!!)

            // The handler rebuilds the URL list on each tap from the current samples rather than
            // capturing one at setup.
            sampleLayoutV?.itemClickedAction = (Action1<ContributionTaskImageSample> { sample ->
                val intent = Intent(activity, ImagePreviewActivity::class.java)

                // Below, a task with two samples passes its whole list through, one with five
                // keeps only its first three URLs, and a null sample list yields an empty list.
                val bundle = Bundle()

                // The preview only covers the first three samples
                val imageList = when (viewModel?.contributionTask?.imageSamples?.size ?: 0) {
                    in 0..2 -> viewModel?.contributionTask?.imageSamples
                    else -> viewModel?.contributionTask?.imageSamples?.subList(0, 3)
                }?.map { it.imageUrl } ?: emptyList<String>()
                // indexOf gives the first match, so two samples sharing a URL both open at the
                // earlier position.
                val currentPosition = imageList.indexOf(sample.imageUrl)

                // The list is copied into an ArrayList because putStringArrayList takes that type,
                // not a plain List.
                bundle.putStringArrayList("image_list", ArrayList(imageList))
                bundle.putInt("current_position", currentPosition)

                intent.putExtras(bundle)
                activity?.startActivity(intent)
            })
        }

        if (viewModel?.contributionTask?.copyright.isNullOrEmpty()) {
            copyrightTitleTv?.visibility = View.GONE
            copyrightContentTv?.visibility = View.GONE
        } else {
            copyrightTitleTv?.visibility = View.VISIBLE
            copyrightContentTv?.visibility = View.VISIBLE
            copyrightContentTv?.text = viewModel?.contributionTask?.copyright
        }
    }

    /**
     * Hands the intro scroll container to the header scroll logic; it is null whenever the bound
     * view is.
     */
    override fun getScrollableView(): ScrollView? = containerSv

    override fun firstLoad() {

    }
}
