/*
 * Holds the SDK's face output for one image or frame, including group and hasBigBrother flags.
 */
package cn.lorriren.cv.domain.people.entity;

import java.util.List;

public class FaceResult {
    public boolean isOk;
    public String assetId;
    public boolean isGroup;
    public boolean hasBigBrother;
    public List<Face> faces;
}
