package com.ss.android.evvidex.course.ui

/**
 * The topics confirmed in the topic popup become the page's selected topics.
 */
internal class TopicFilterChangeListener(
    private val creator: TopicPopupWindowCreator
) : Function1<List<String>, Unit> {
    override fun invoke(selectedTopics: List<String>) {
        creator.fragment.mViewModel.updateSelectedTopics(selectedTopics)
    }
}
