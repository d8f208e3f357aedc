/*
 * Loads the local templates and categories. If a fetched extra category has templates, it goes in
 * front of them. The code then picks and marks a default selection, sets the photo-selection state
 * and phase, and passes the lists to the fragment on the main thread. Failures are also handled on
 * the main thread: code 10011 flags a reload and retries, other non-empty messages are shown, and
 * onLoadFinished follows.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.photomovie.error.ErrorCodeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BeatTemplateEntryFragment.loadTemplates() {
    try {
        val localTemplates = mViewModel.templateRepository.loadLocalTemplates()
        val categoryModels = localTemplates.second.toCategoryModels()
        val templateModels = localTemplates.first.toTemplateModels()

        val templateList = fetchTemplateList()
        val extraCategory = buildTemplateCategory(templateList)
        if (extraCategory.second.isNotEmpty()) {
            // Inserting at index 0 puts the extra category and its templates before the local
            // ones. A null mTemplate throws here and is handled by the catch block.
            extraCategory.first.templates.addAll(extraCategory.second.map { it.mTemplate!!.id })
            categoryModels.add(0, extraCategory.first)
            templateModels.addAll(0, extraCategory.second)
        }
        // A pageName match wins (its last index, else 0); otherwise a leading category "0" is
        // skipped when other templates follow it, e.g. 3 templates there gives position 3.
        val defaultPosition = when {
            pageName != null -> templateModels.indexOfLast { th -> th.mTemplate?.effectId == pageName }.let { if (it == -1) 0 else it }
            categoryModels.isNotEmpty() && categoryModels[0].id == "0" -> categoryModels[0].templates.size.let { if (it < templateModels.size) it else 0 }
            else -> 0
        }
        templateModels.getOrNull(defaultPosition)?.selected = true
        // Follows the chosen template's categoryId. The result is -1 when no template is at that
        // position or no category matches, so no category gets marked.
        val categoryPosition = templateModels.getOrNull(defaultPosition)?.let { m -> categoryModels.indexOfFirst { it.id == m.mTemplate?.categoryId } } ?: -1
        if (categoryPosition >= 0) {
            categoryModels[categoryPosition].selected = true
        }
        if (templateModels.getOrNull(defaultPosition)?.mTemplate?.isTakePhoto == true) {
            // A take-photo default stores the current photo selection as the backup and starts
            // from an empty one; otherwise the backup is reset to empty.
            mViewModel.backupPhotoSelectedParam = mViewModel.photoSelectedParam
            mViewModel.photoSelectedParam = PhotoSelectedPram()
            phase = 2
        } else {
            mViewModel.backupPhotoSelectedParam = PhotoSelectedPram()
            phase = 0
        }
        withContext(Dispatchers.Main) {
            onTemplatesLoaded(templateModels, categoryModels, defaultPosition)
        }
    } catch (e: Exception) {
        if (e is ErrorCodeException && e.code == 10011) {
            needReload = true
            withContext(Dispatchers.Main) {
                onErrorCodeRetry()
            }
        } else if (e.message?.isNotEmpty() == true) {
            withContext(Dispatchers.Main) {
                showErrorMessage(e)
            }
        }
        // Runs after any failure, whichever branch handled it.
        withContext(Dispatchers.Main) {
            onLoadFinished()
        }
        e.printStackTrace()
    }
}
