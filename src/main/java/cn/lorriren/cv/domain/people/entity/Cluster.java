/*
 * Holds one group of face ids under an int id, plus the people id it is assigned to. `create` sets
 * the id and stores the given face list reference as is. `setPeopleId` overwrites the previous
 * value. It writes a debug log first when that value was nonzero. `replaceClusters` starts empty,
 * and it and `inheritPeople` are plain public fields with no logic here.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class Cluster {

    private final String TAG = "EP_Cluster";

    public List<Long> faceIds;
    public List<Cluster> replaceClusters = new ArrayList<>();
    public People inheritPeople;
    private int id;
    private long peopleId;

    public Cluster() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPeopleId(long peopleId) {
        // A `peopleId` of 0 counts as unassigned here, so only a reassignment away from a nonzero
        // value is logged before it is replaced.
        if (this.peopleId != 0) {
            LogUtils.d(TAG, "cluster.people has changed from " + this.peopleId + "to" +
                    peopleId);
        }
        this.peopleId = peopleId;
    }

    public int getId() {
        return id;
    }

    public long getPeopleId() {
        return peopleId;
    }

    public static Cluster create(int id, List<Long> faceIds) {
        Cluster c = new Cluster();
        c.id = id;
        c.faceIds = faceIds;
        return c;
    }

    @Override
    public String toString() {
        return "Cluster{" +
                "id=" + id +
                ", peopleId=" + peopleId +
                ", faceIds=" + faceIds +
                '}';
    }
}
