/*
 * Applies an album edit on an io thread. The change is recorded first, then the stored album is
 * updated, and a delete also removes the tag with the album's id. Any exception, including a
 * failed change record, becomes a single false item instead of an error, and success emits true.
 */
package cn.lorriren.domain.core.usecase

import android.util.Log
import cn.lorriren.domain.core.entity.AlbumEditReq
import cn.lorriren.domain.core.model.ChangeMgr
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.core.repository.AlbumRepository
import cn.lorriren.utils.concurrent.EpSchedulers
import io.reactivex.Observable
import javax.inject.Inject

class AlbumEditMgr @Inject constructor(
    private val tagRepository: TagStore,
    private val albumRepository: AlbumRepository,
    private val changeMgr: ChangeMgr
) {

    fun submit(req: AlbumEditReq): Observable<Boolean> {
        // The zero is only a trigger. The work runs inside map when the stream is subscribed, on
        // the io scheduler.
        return Observable.just(0)
            .map {
                // If the change manager rejects the change, the throw stops the edit before any
                // album is read. If the change is recorded but a later step throws, the change
                // stays recorded and false is emitted.
                saveChanges(req)
                if (req is AlbumEditReq.AlbumDelete) {
                    deleteAlbum(req)
                } else {
                    updateAlbum(req)
                }
                true
            }
            .onErrorReturnItem(false)
            .subscribeOn(EpSchedulers.io())
    }

    private fun deleteAlbum(req: AlbumEditReq.AlbumDelete) {
        // The album row is kept, marked deleted, so the list hides it and sync can still read it.
        updateAlbum(req)
        // The album id is passed as the tag id to delete.
        deleteTag(req.albumId)
    }

    private fun updateAlbum(albumEditReq: AlbumEditReq) {
        val album = albumRepository[albumEditReq.albumId]
        // A missing album is skipped without error, so submit still emits true. A delete still
        // removes the tag in that case.
        album?.also {
            albumEditReq.apply(it)
            albumRepository.update(it)
        }
    }

    private fun deleteTag(id: Long) {
        Log.d(TAG, "deleteTag tag: $id")
        tagRepository.deleteTag(id)
    }

    private fun saveChanges(req: AlbumEditReq) {
        if (!changeMgr.add(req.describe())) {
            throw Exception("Save change failed")
        }
    }

    companion object {
        private const val TAG = "AlbumEditMgr"
    }

}
