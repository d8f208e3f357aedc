/*
 * Resets playback, then loads the new templates and categories into their adapters and the pager.
 * If any categories exist, it makes an initial selection.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.common.model.bean.MusicModel

internal fun BeatTemplateEntryFragment.applyLoadedTemplates(
    templates: ArrayList<BeatTemplateModel>,
    categories: ArrayList<Any>,
    tIndex: Int
) {
    resetPlayerState()
    templatesAdapter.setNewData(templates)
    categoriesAdapter.setNewData(categories)
    // The pager gets its own copy of the list, so later changes to `templates` do not reach it.
    pagerAdapter.templates = ArrayList(templates)
    pagerAdapter.notifyDataSetChanged()
    if (categories.isNotEmpty()) {
        val defaultMusic: MusicModel? = if (isSelectedMode) {
            photoSelection.selectedPram?.musicModel
        } else {
            photoSelection.normalPram?.musicModel
        }
        // With no preset music, the pager jumps to tIndex without animation. Otherwise the preset
        // music is selected instead of a template.
        if (defaultMusic == null) {
            videoPager.setCurrentItem(tIndex, false)
            selectTemplateAt(tIndex, 3)
        } else {
            postPagerUpdate()
            selectMusic(defaultMusic, 3)
        }
    }
}
