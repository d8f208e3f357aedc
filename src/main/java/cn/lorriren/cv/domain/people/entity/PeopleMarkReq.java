/*
 * A chained builder for marking people: it holds the target people ids, a name and a type, and
 * each setter returns the same object. Type is a boxed `Integer` that stays null unless `asMyself`
 * or `asNormal` is called. The last of those calls wins.
 */
package cn.lorriren.cv.domain.people.entity;

import java.util.List;

public class PeopleMarkReq {
    private List<Long> peopleIds;
    private String name;
    private Integer type;

    public static PeopleMarkReq create() {
        return new PeopleMarkReq();
    }

    public PeopleMarkReq asMyself() {
        this.type = People.TYPE_MYSELF;
        return this;
    }

    public PeopleMarkReq asNormal() {
        this.type = People.TYPE_NORMAL;
        return this;
    }

    /**
     * Stores the caller's list reference as is, without copying.
     */
    public PeopleMarkReq markPeoples(List<Long> peopleIds) {
        this.peopleIds = peopleIds;
        return this;
    }

    public PeopleMarkReq name(String name) {
        this.name = name;
        return this;
    }

    public Integer getType() {
        return type;
    }

    public List<Long> getPeopleIds() {
        return peopleIds;
    }

    public String getName() {
        return name;
    }
}
