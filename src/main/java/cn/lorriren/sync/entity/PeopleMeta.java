/*
 * Plain data for a person: name, cover, visibility and a nested relation with its own name and int
 * code.
 */
package cn.lorriren.sync.entity;

public class PeopleMeta {
    public Relation relation;
    public String cover;
    public String name;
    public boolean visible;

    static public class Relation {
        public String name;
        public int relation;
    }
}
