/*
 * Result of processing one asset: a success flag, the asset id and the faces found.
 */
package cn.lorriren.domain.people.entity;

import java.util.List;

public class FaceResult {
    public boolean isOk;
    public String assetId;
    public List<Face> faces;
}
