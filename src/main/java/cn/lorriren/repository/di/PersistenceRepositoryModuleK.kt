/*
 * Lazily creates one GifMomentRepositoryImpl over the given AppDatabase on first access and reuses
 * it afterwards.
 */
package cn.lorriren.repository.di

import cn.lorriren.repository.persistent.AppDatabase
import cn.lorriren.repository.persistent.GifMomentRepositoryImpl

class PersistenceRepositoryModuleK(private val appDatabase: AppDatabase) {
    val gifMomentRepository: GifMomentRepositoryImpl by lazy { GifMomentRepositoryImpl(appDatabase) }
}
