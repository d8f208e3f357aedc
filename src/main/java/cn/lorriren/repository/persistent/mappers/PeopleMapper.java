/*
 * Converts between the Room row DbPeople and the domain People in both directions, one at a time
 * or for a whole list.
 */
package cn.lorriren.repository.persistent.mappers;

import cn.lorriren.cv.domain.people.entity.People;
import cn.lorriren.repository.persistent.DbPeople;

import java.util.ArrayList;
import java.util.List;

public class PeopleMapper {
    public static People map(DbPeople p) {
        if (p == null) {
            return null;
        }
        // count is not passed to the People constructor, so a row's count is not carried into
        // People.
        return new People(p.id, p.tag_id, p.face_id, p.name, p.type);
    }

    public static List<People> mapAll(List<DbPeople> os) {
        List<People> ps = new ArrayList<>();
        for (DbPeople p : os) {
            ps.add(map(p));
        }
        return ps;
    }

    /**
     * p must not be null: unlike the row-to-People overload, this one dereferences it at once.
     */
    public static DbPeople map(People p) {
        DbPeople o = new DbPeople();
        o.id = p.getLocalId();
        o.name = p.getName();
        o.face_id = p.getFaceId();
        o.tag_id = p.getTagId();
        o.count = p.getCount();
        o.type = p.getType();
        return o;
    }
}
