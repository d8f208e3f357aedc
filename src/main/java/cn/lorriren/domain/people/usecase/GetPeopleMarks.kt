/*
 * Returns every people mark, or one mark by id, straight from PeopleMarkRepository with no
 * filtering or caching.
 */
package cn.lorriren.domain.people.usecase

import cn.lorriren.domain.people.entity.PeopleMark
import cn.lorriren.domain.people.repository.PeopleMarkRepository

import javax.inject.Inject

class GetPeopleMarks @Inject constructor(private val peopleMarkRepository: PeopleMarkRepository) {
    fun get(): List<PeopleMark> {
        return peopleMarkRepository.all
    }

    fun getPeopleMark(id: Long): PeopleMark? {
        return peopleMarkRepository.getPeople(id)
    }

}
