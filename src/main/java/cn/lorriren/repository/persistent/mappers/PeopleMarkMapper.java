/*
 * Converts person marks (a named, optionally visible person with a relation, a cover, and center
 * and cluster data) between PeopleMark and DbPeopleMark. Only the cover's URI is stored, so
 * reading back builds a PeopleCover whose other two fields are null. The list methods apply the
 * single mappings to each element in input order.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.domain.people.entity.PeopleCover;
import cn.lorriren.domain.people.entity.PeopleMark;
import cn.lorriren.repository.persistent.DbPeopleMark;

import java.util.ArrayList;
import java.util.List;

public final class PeopleMarkMapper {
    private PeopleMarkMapper() {
        // private ctor
    }

    public static PeopleMark map(DbPeopleMark dbPeopleMark) {
        // A null row maps to null, and mapAll carries that null into its result list.
        if (dbPeopleMark == null) {
            return null;
        }

        // Only the URI survives storage; the first two cover fields cannot be recovered from the
        // row.
        PeopleCover cover = new PeopleCover(null, null, dbPeopleMark.coverUri);

        return new PeopleMark(dbPeopleMark.id, dbPeopleMark.relation, cover, dbPeopleMark.name,
            dbPeopleMark.centers, dbPeopleMark.clusters, dbPeopleMark.visible);
    }

    /**
     * peopleMark must be non-null; a mark without a cover leaves coverUri unset on the row.
     */
    public static DbPeopleMark map(PeopleMark peopleMark) {

        DbPeopleMark dbPeopleMark = new DbPeopleMark();
        dbPeopleMark.id = peopleMark.getLocalId();
        dbPeopleMark.name = peopleMark.getName();
        if (peopleMark.getCover() != null) {
            dbPeopleMark.coverUri = peopleMark.getCover().uri;
        }
        dbPeopleMark.relation = peopleMark.getRelation();
        dbPeopleMark.visible = peopleMark.isVisible();

        dbPeopleMark.centers = peopleMark.getCenters();
        dbPeopleMark.clusters = peopleMark.getClusters();
        return dbPeopleMark;
    }

    public static List<PeopleMark> mapAll(List<DbPeopleMark> dbPeopleMarks) {
        List<PeopleMark> peopleMarks = new ArrayList<>();
        for (DbPeopleMark item: dbPeopleMarks) {
            peopleMarks.add(PeopleMarkMapper.map(item));
        }
        return peopleMarks;
    }

    public static List<DbPeopleMark> mapAllPeople(List<PeopleMark> peopleMarks) {
        List<DbPeopleMark> dbPeopleMarks = new ArrayList<>();
        for (PeopleMark peopleMark : peopleMarks) {
            dbPeopleMarks.add(PeopleMarkMapper.map(peopleMark));
        }
        return dbPeopleMarks;
    }
}
