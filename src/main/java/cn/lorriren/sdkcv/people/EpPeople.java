package cn.lorriren.sdkcv.people;

/**
 * A person as the SDK hands it to the host: id, name, type (marked or unmarked), the number of
 * assets and, from mapWithCovers, a cover. Filled by EpPeopleMapper.
 */
public class EpPeople {
    long id;
    String name;
    int type;
    int count;
    EpPeopleCover cover;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public EpPeopleCover getCover() {
        return cover;
    }

    @Override
    public String toString() {
        return "EpPeople{id=" + id + ", name='" + name + "', type=" + type + ", count=" + count + ", cover=" + cover + '}';
    }
}
