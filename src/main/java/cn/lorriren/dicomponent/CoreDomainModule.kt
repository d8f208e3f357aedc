/*
 * Implements CoreDomainComponent by forwarding each property to the matching accessor on the
 * app-level component from DiComponents. Each property is a lazy delegate, so the app component is
 * looked up on first read and the returned instance is cached for later reads.
 */
package cn.lorriren.dicomponent

import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.AssetQueryMgr
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.model.LocalMediaStore
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.di.CoreDomainComponent
import cn.lorriren.domain.people.entity.PeopleMgr

class CoreDomainModule : CoreDomainComponent {
    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads share one initialization,
     * and getAppComponent is only called when a property is first read.
     */
    override val assetQueryMgr: AssetQueryMgr by lazy {
        DiComponents.getAppComponent().assetQueryMgr()
    }
    override val assetEntryMgr: AssetEntryMgr by lazy {
        DiComponents.getAppComponent().assetEntryMgr()
    }
    override val tagStore: TagStore by lazy {
        DiComponents.getAppComponent().tagStore()
    }
    override val assetStore: AssetStore by lazy {
        DiComponents.getAppComponent().assetStore()
    }
    override val assetExtraRepository: AssetExtraRepository by lazy {
        DiComponents.getAppComponent().assetExtraRepository()
    }
    override val peopleMgr: PeopleMgr by lazy {
        DiComponents.getAppComponent().peopleMgr()
    }
    override val localMediaStore: LocalMediaStore by lazy {
        DiComponents.getAppComponent().localMediaStore()
    }
}
