/*
 * Maps rows from the database's file-asset DAO to AssetEntryRelation pairs of entry id and asset
 * id. It also turns relations back into DbFileAssetMap rows for inserts and deletes.
 */
package cn.lorriren.repository.persistent

import cn.lorriren.domain.core.entity.AssetEntryRelation
import cn.lorriren.domain.core.repository.AssetEntryRelationRepository
import cn.lorriren.utils.LogUtils

import javax.inject.Inject

class AssetEntryRelationRepositoryImpl @Inject constructor(
    private val db: AppDatabase
) : AssetEntryRelationRepository {

    /**
     * Reads every stored row and builds one relation per row from its file path and asset uid.
     */
    override fun getAll(): List<AssetEntryRelation> =
        db.fileAssetDao().all.map {
            AssetEntryRelation(
                it.filePath, it.assetUid
            )
        }

    override fun insert(relation: AssetEntryRelation) {
        db.fileAssetDao().insertAll(
            DbFileAssetMap(
                relation.assetEntryId,
                relation.assetId
            )
        )
    }

    override fun insert(assetEntryRelations: List<AssetEntryRelation>) {
        // Spreads the mapped rows into a vararg array so the whole list goes to insertAll in a
        // single call.
        db.fileAssetDao().insertAll(*assetEntryRelations.map {
            DbFileAssetMap(it.assetEntryId, it.assetId)
        }.toTypedArray())
    }

    override fun delete(assetEntryRelation: AssetEntryRelation) {
        db.fileAssetDao().delete(
            DbFileAssetMap(
                assetEntryRelation.assetEntryId,
                assetEntryRelation.assetId
            )
        )
    }

    override fun deleteAll(entries: List<String>) {
        // Deletes in batches of at most 900 entries, logging each batch's size; for example 2000
        // entries make three DAO calls of 900, 900 and 200.
        entries.chunked(900).forEach { path ->
            db.fileAssetDao().delete(path)
            LogUtils.d(TAG, "delete path: ${path.size}")
        }
    }

    companion object {
        private const val TAG = "AssetEntryRelationRepositoryImpl"
    }
}
