/*
 * Describes a person's cover as a Region plus asset id and uri strings, all public and set
 * together by the constructor.
 */
package cn.lorriren.domain.people.entity;

public class PeopleCover {

    public Region region;
    public String assetId;
    public String uri;


    public PeopleCover(Region region, String assetId, String uri) {
        this.region = region;
        this.assetId = assetId;
        this.uri = uri;
    }

    /**
     * Returns a fresh placeholder on every call, with a Region from its no-arg constructor and a
     * null assetId and uri.
     */
    public static final PeopleCover FAKE_COVER() {
        return new PeopleCover(new Region(), null, null);
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PeopleCover{");
        sb.append("region=").append(region);
        sb.append(", assetId=").append(assetId);
        sb.append(", uri=").append(uri);
        sb.append('}');
        return sb.toString();
    }
}
