/*
 * Plain mutable holder pairing an album id string with an asset id string.
 */
package cn.lorriren.domain.core.entity;

/**
 * Album和Asset的逻辑联系.
 */
public class AlbumAssetRelation {
  public String albumId;
  public String assetId;
}
