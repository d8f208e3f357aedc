/*
 * A person found by face clustering, with a local id, tag id, optional name, face count, cover
 * face id and a type of normal or myself. The factories set up new people and copies, and
 * `fromPeople` turns a person into a `Tag` keyed by the local id. Fields are package-private so
 * edit requests in this package can write `name` and `type` directly.
 */
package cn.lorriren.cv.domain.people.entity;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.Tag;

public class People {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MYSELF = 1;

    final long localId;
    long tagId;
    String name;
    /**
     * Volatile so a count written through `onCountChg` on one thread is seen by readers on other
     * threads.
     */
    volatile int count;
    long faceId;
    int type;

    public People(long localId, long tagId, long faceId, String name, int type) {
        this.localId = localId;
        this.tagId = tagId;
        this.faceId = faceId;
        this.name = name;
        this.type = type;
    }

    public long getLocalId() {
        return localId;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public long getTagId() {
        return tagId;
    }

    public long getFaceId() {
        return faceId;
    }

    public void onCountChg(int count) {
        this.count = count;
    }

    public void onFaceChg(long faceId) {
        this.faceId = faceId;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public static People fromNewCluster(long id, long faceId) {
        // Uses the cluster id as both the local and the tag id; for example, `fromNewCluster(7,
        // 42)` gives `localId` 7, `tagId` 7, `faceId` 42, a null name, normal type and count 0.
        return new People(id, id, faceId, null, TYPE_NORMAL);
    }

    @NonNull
    public static People fromInherit(People people) {
        // Copies every field except `count`, so the copy starts with a count of 0 until
        // `onCountChg` is called.
        return new People(people.getLocalId(), people.getTagId(), people.faceId, people.getName(), people.getType());
    }

    public void onNameMerge(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "People{" +
                "localId=" + localId +
                ", tagId=" + tagId +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", faceId=" + faceId +
                '}';
    }

    @NonNull
    public static Tag fromPeople(People people) {
        // The tag takes its id from `localId`, not `tagId`, and the person's name, with the third
        // argument fixed at 1.
        return new Tag(people.getLocalId(), people.getName(), 1);
    }
}
