/*
 * Edit requests against one `People`: `apply` writes the change into the person, and `describe`
 * reports it as a `Change` carrying code 2, the person's local id, a field name and the new value
 * as text. `MarkName` and `MarkType` mutate the person's package-private fields. `MergeIntoPeople`
 * only describes the merge target's local id.
 */
package cn.lorriren.cv.domain.people.entity;

import android.text.TextUtils;

import cn.lorriren.domain.core.entity.AbsEditReq;
import cn.lorriren.domain.core.entity.Change;

public abstract class PeopleEditReq implements AbsEditReq {
    public final People people;

    public PeopleEditReq(People people) {
        this.people = people;
    }

    public static class MarkName extends PeopleEditReq {
        private String name;

        public MarkName(People people, String name) {
            super(people);
            this.name = name;
        }

        @Override
        public void apply() {
            // A null name leaves the current name untouched, but an empty string still replaces
            // it.
            if (name != null) {
                people.name = name;
            }
        }

        @Override
        public Change describe() {
            // Concatenating with an empty string turns a null name into the text "null" rather
            // than a null value.
            return new Change(2, people.localId, "name", name + "");
        }
    }

    public static class MarkType extends PeopleEditReq {
        private int type;

        public MarkType(People people, int type) {
            super(people);
            this.type = type;
        }

        @Override
        public void apply() {
            people.type = type;
            // `TextUtils.isEmpty` treats both null and an empty name as missing, so marking
            // someone as myself fills in a fixed default name only when no name was set; an
            // existing name is kept.
            if (TextUtils.isEmpty(people.name) && type == People.TYPE_MYSELF) {
                people.name = "我自己";
            }
        }

        @Override
        public Change describe() {
            return new Change(2, people.localId, "type", type + "");
        }
    }

    public static class MergeIntoPeople extends PeopleEditReq {

        private final People mergeInto;

        public MergeIntoPeople(People people, People mergeInto) {
            super(people);
            this.mergeInto = mergeInto;
        }

        @Override
        public Change describe() {
            return new Change(2, people.localId, "mergeInto", mergeInto.localId + "");
        }

        @Override
        public void apply() {
        }
    }
}
