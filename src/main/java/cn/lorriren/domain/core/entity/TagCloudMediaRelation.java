/*
 * Links one tag id to one cloud media id.
 */
package cn.lorriren.domain.core.entity;

public class TagCloudMediaRelation {
    public long cloudMediaId;
    public long tagId;

    /**
     * Tag comes first, then media; both are plain longs, so swapping the arguments still compiles.
     */
    public TagCloudMediaRelation(long tagId, long cloudMediaId) {
        this.tagId = tagId;
        this.cloudMediaId = cloudMediaId;
    }

    @Override // java.lang.Object
    public String toString() {
        // Output looks like TagCloudMediaRelation{tag=5, cloudMediaId='9'}.
        StringBuffer stringBuffer = new StringBuffer("TagCloudMediaRelation{");
        stringBuffer.append("tag=");
        stringBuffer.append(this.tagId);
        stringBuffer.append(", cloudMediaId='");
        stringBuffer.append(this.cloudMediaId);
        stringBuffer.append('\'');
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
