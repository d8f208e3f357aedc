/*
 * Declares the domain services shared across the app (media, asset and tag stores, asset managers
 * and the people manager) behind one globally reachable component, which `instance` holds once
 * set.
 */
package cn.lorriren.domain.di

import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.AssetQueryMgr
import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.domain.core.model.LocalMediaStore
import cn.lorriren.domain.core.model.TagStore
import cn.lorriren.domain.core.repository.AssetExtraRepository
import cn.lorriren.domain.people.entity.PeopleMgr

interface CoreDomainComponent {

    val localMediaStore: LocalMediaStore
    val assetStore: AssetStore
    val tagStore: TagStore

    val assetQueryMgr: AssetQueryMgr
    val assetEntryMgr: AssetEntryMgr
    val assetExtraRepository: AssetExtraRepository

    val peopleMgr: PeopleMgr

    companion object {
        /**
         * Must be assigned before the first read, because reading an unset lateinit property
         * throws UninitializedPropertyAccessException.
         */
        lateinit var instance: CoreDomainComponent
    }

}
