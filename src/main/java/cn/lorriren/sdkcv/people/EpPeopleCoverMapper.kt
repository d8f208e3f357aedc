/*
 * Converts a nullable PeopleCover into a new EpPeopleCover; a null cover or region leaves those
 * fields at their defaults.
 */
package cn.lorriren.sdkcv.people

import cn.lorriren.domain.people.entity.PeopleCover

object EpPeopleCoverMapper {

    @JvmStatic
    fun map(cover: PeopleCover?): EpPeopleCover {
        val epPeopleCover = EpPeopleCover()
        epPeopleCover.coverUri = cover?.uri
        cover?.region?.let { epPeopleCover.region = EpPeopleCover.EpRegionMapper.map(it) }
        return epPeopleCover
    }
}
