/*
 * Pairs a people id with a face path string; the static create fills both public fields, while the
 * bare constructor leaves peopleId at 0 and the path null.
 */
package cn.lorriren.domain.people.entity;

public class CloudPeopleFace {
    public long peopleId;
    public String cloudPeopleFacePath;

    public long getPeopleId() {
        return peopleId;
    }

    public CloudPeopleFace() {
    }

    public String getCloudPeopleFacePath() {
        return cloudPeopleFacePath;
    }

    public static CloudPeopleFace create(long peopleId, String cloudPeopleFacePath) {
        CloudPeopleFace cloudPeopleFace = new CloudPeopleFace();
        cloudPeopleFace.peopleId = peopleId;
        cloudPeopleFace.cloudPeopleFacePath = cloudPeopleFacePath;
        return cloudPeopleFace;
    }
}
