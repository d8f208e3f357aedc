/*
 * Wires the domain components to their module implementations in one pass. It assigns the
 * GifMomentComponent, CoreDomainComponent and CvDomainComponent instances from the private refresh
 * routine that init calls.
 */
package cn.lorriren.dicomponent

import cn.lorriren.cv.domain.di.CvDomainComponent
import cn.lorriren.domain.di.CoreDomainComponent
import cn.lorriren.gifmoment.domain.di.GifEncodeImplModule
import cn.lorriren.gifmoment.domain.di.GifMomentComponent
import cn.lorriren.gifmoment.domain.di.GifMomentModule
import cn.lorriren.repository.di.PersistenceRepositoryModuleK
import cn.lorriren.repository.persistent.AppDatabase
import cn.lorriren.user.domain.entity.ProfileStore

object KComponentsMgr {
    fun init() {
        refresh()
    }

    private fun refresh() {
        // The database is opened for the current human uid, so the gif moment repository built
        // from it is tied to that profile.
        val database =
            AppDatabase.getDatabase(ProfileStore.getHumanUid())
        val repositoryModule = PersistenceRepositoryModuleK(database)
        val gifMomentRepository = repositoryModule.gifMomentRepository
        val gifEncodeRepo = GifEncodeImplModule().gifEncodeRepo;
        GifMomentComponent.instance = GifMomentModule(gifMomentRepository, gifEncodeRepo)
        CoreDomainComponent.instance = CoreDomainModule()
        CvDomainComponent.instance = CvDomainModule()
    }
}
