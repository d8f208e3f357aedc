/*
 * Loads a template by id, turns its effect into a beat template and gives it the chosen music.
 * Then, on the main thread, it either reuses the last list entry with the same effect and template
 * id or puts the new template at the front of the list and pager. Either way it selects that
 * entry. Any throwable is printed and swallowed, and the player state is then reset on the main
 * thread.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.common.model.bean.MusicModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.TemplateResult

/**
 * Select Music Coroutine
 *
 */
suspend fun BeatTemplateEntryFragment.selectMusicCoroutine(useTmplId: String,
                                                           musicModel: MusicModel,
                                                           selectedPreference: Int) {
    try {
        val assetRepository = templateStoreOf.getAssetRepository()
        // use template by tmpl id
        val myTemplateResult: TemplateResult = assetRepository.loadTemplate(useTmplId)
        // convert effect to BeatTemplateModel
        val beatTemplate: BeatTemplateModel =
                effectToTemplateOf(myTemplateResult.getEffect())

        // replace music with the chose
        beatTemplate.musicId = musicModel.musicId
        beatTemplate.musicModel = musicModel

        // Adapter, pager and selection changes are made only inside this main-thread block.
        withContext(Dispatchers.Main) {
            // template match result
            var matchWithExistedTemplate = false

            // search from the end for the last template with the same effect and id
            val matchTemplateIndex = mTemplateListAdapter.getData().indexOfLast { i ->
                val matched = i.mTemplate?.getEffectId() == beatTemplate.mTemplate?.getEffectId() &&
                        i.mTemplate?.getId() == beatTemplate.mTemplate?.getId() &&
                        beatTemplate.mTemplate?.getCategoryId() != "0"
                // indexOfLast scans from the end and stops at the first true result, so only the
                // last matching entry gets the new music.
                if (matched) {
                    i.musicModel = musicModel
                    i.musicId = musicModel.musicId
                    matchWithExistedTemplate = true
                }
                matched
            }

            if (matchTemplateIndex >= 0) {
                // This branch only runs when a match set the flag, so needPlay is true here.
                needPlay = matchWithExistedTemplate
                videoPager.setCurrentItem(matchTemplateIndex, false)
                musicTextOverflow = true
                selectTemplateAt(matchTemplateIndex, selectedPreference)
            } else {
                // With no categories the template is neither inserted nor selected, but the reset
                // below still runs.
                if (this@selectMusicCoroutine.categoryAdapterOf.getData()
                                .isEmpty()) {
                    return@withContext
                }
                // assign the inserted template to the first category
                beatTemplate.mTemplate?.setCategoryId(this@selectMusicCoroutine.categoryAdapterOf.getData()[0].id)
                // The list and the pager both insert at index 0, so selecting index 0 picks the
                // new template in each.
                mTemplateListAdapter.getData().add(0, beatTemplate)
                mTemplateListAdapter.notifyItemInserted(0)

                pagerAdapterOf.getTemplates().add(0, beatTemplate)
                pagerAdapterOf.notifyDataSetChanged()

                needPlay = true
                videoPager.setCurrentItem(0, false)
                musicTextOverflow = true
                selectTemplateAt(0, selectedPreference)
            }
        }
    }
    catch (e: Throwable) {
        e.printStackTrace()
    }
    // Runs after a finished try block, after a caught exception and after the early return for an
    // empty category list.
    withContext(Dispatchers.Main) {
        resetPlayerState()
    }
}
