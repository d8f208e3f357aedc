/*
 * Static converters from domain People to SDK EpPeople that copy id, count, name and type, with
 * variants that also map the cover through EpPeopleCoverMapper.
 */
package cn.lorriren.sdkcv.people;

import cn.lorriren.domain.people.entity.People;

import java.util.ArrayList;
import java.util.List;

public final class EpPeopleMapper {
    private EpPeopleMapper() {
    }

    /**
     * Output order follows the input; a null list throws, and an empty one gives an empty list.
     */
    public static List<EpPeople> map(List<People> peopleList) {
        List<EpPeople> epPeopleList = new ArrayList<>();
        for (People people : peopleList) {
            epPeopleList.add(mapOne(people));
        }
        return epPeopleList;
    }

    public static List<EpPeople> mapWithCovers(List<People> peopleList) {
        List<EpPeople> epPeopleList = new ArrayList<>();
        for (People people : peopleList) {
            epPeopleList.add(mapOneWithCover(people));
        }
        return epPeopleList;
    }

    public static EpPeople mapOne(People people) {
        EpPeople epPeople = new EpPeople();
        epPeople.id = people.getId();
        epPeople.count = people.getCount();
        epPeople.name = people.getName();
        epPeople.type = people.getType();
        return epPeople;
    }

    /**
     * Builds on mapOne, so the base fields are set the same way in both variants; only the cover
     * is added.
     */
    public static EpPeople mapOneWithCover(People people) {
        EpPeople epPeople = mapOne(people);

        epPeople.cover = EpPeopleCoverMapper.map(people.getCover());

        return epPeople;
    }
}
