/*
 * Defines edit requests on an asset. Each subclass holds the new value, apply writes it into the
 * Asset object, and describe returns a Change that names the edit and carries its value as text.
 * Every subclass passes 1 as the first Change argument and identifies the asset by its cloud id.
 */
package cn.lorriren.domain.core.entity;

public abstract class AssetEditReq implements AbsEditReq {

  /**
   * The reference is final, but the Asset object itself is mutable: apply changes it in place, so
   * anything else holding the same Asset sees the edit.
   */
  public final Asset asset;

  public AssetEditReq(Asset asset) {
    this.asset = asset;
  }

  public static class Delete extends AssetEditReq {

    public Delete(Asset asset) {
      super(asset);
    }

    @Override
    public void apply() {
      // Deletion only sets the flag; the asset object stays in place.
      asset.deleted = true;
    }

    @Override
    public Change describe() {
      return new Change(1, asset.cloudId, "delete", "true");
    }
  }

  public static class UpdateLocation extends AssetEditReq {
    private String locationId;

    public UpdateLocation(Asset asset, String locationId) {
      super(asset);
      this.locationId = locationId;
    }

    @Override
    public void apply() {
      asset.locationId = locationId;
    }

    @Override
    public Change describe() {
      return new Change(1, asset.getCloudId(), "updateLocation",
          locationId);
    }
  }

  public static class UpdateHasBigBrother extends AssetEditReq {
    private final boolean hasBigBrother;

    public UpdateHasBigBrother(Asset asset, boolean hasBigBrother) {
      super(asset);
      this.hasBigBrother = hasBigBrother;
    }

    @Override
    public void apply() {
      asset.hasBigBrother = hasBigBrother;
    }

    @Override
    public Change describe() {
      // UpdateHasBigBrother, UpdateIsPorn and UpdateScore all describe themselves as
      // "updateAssetScore", so only the value text tells them apart, for example "hasBigBrother:
      // true".
      return new Change(1, asset.getCloudId(), "updateAssetScore",
          "hasBigBrother: " + hasBigBrother);
    }
  }

  public static class UpdateIsPorn extends AssetEditReq {
    private final boolean isPorn;

    public UpdateIsPorn(Asset asset, boolean isPorn) {
      super(asset);
      this.isPorn = isPorn;
    }

    @Override
    public void apply() {
      asset.isPorn = isPorn;
    }

    @Override
    public Change describe() {
      return new Change(1, asset.getCloudId(), "updateAssetScore",
          "isPorn: " + isPorn);
    }
  }

  public static class UpdateScore extends AssetEditReq {
    private final float faceScore;
    private final float qualityScore;
    private final float sharpnessScore;
    private final float totalScore;

    public UpdateScore(Asset asset, float faceScore, float qualityScore, float sharpnessScore,
        float totalScore) {
      super(asset);
      this.faceScore = faceScore;
      this.qualityScore = qualityScore;
      this.sharpnessScore = sharpnessScore;
      this.totalScore = totalScore;
    }

    @Override
    public void apply() {
      // All four scores are replaced together, even those that did not change.
      asset.faceScore = faceScore;
      asset.qualityScore = qualityScore;
      asset.sharpnessScore = sharpnessScore;
      asset.totalScore = totalScore;
    }

    @Override
    public Change describe() {
      return new Change(1, asset.getCloudId(), "updateAssetScore",
          "faceScore: " + faceScore + ", qualityScore: " + qualityScore + ", sharpnessScore: "
              + sharpnessScore + ", totalScore: " + totalScore);
    }
  }

  public static class UpdateSimilar extends AssetEditReq {
    private final long similarId;

    public UpdateSimilar(Asset asset, long similarId) {
      super(asset);
      this.similarId = similarId;
    }

    @Override
    public void apply() {
      asset.similarId = similarId;
    }

    @Override
    public Change describe() {
      // Converts the id to text, so 42 becomes "42".
      return new Change(1, asset.getCloudId(), "updateSimilarId",
          "" + similarId);
    }
  }

  public static class SyncEnable extends AssetEditReq {
    private final boolean enableSync;

    public SyncEnable(Asset asset, boolean enableSync) {
      super(asset);
      this.enableSync = enableSync;
    }

    @Override
    public void apply() {
      // Writes into the object returned by getSyncState rather than into an Asset field, so that
      // state object must already exist.
      asset.getSyncState().enableSync = enableSync;
    }

    @Override
    public Change describe() {
      return new Change(1, asset.cloudId, "enableSync",
          "" + enableSync);
    }
  }
}
