/*
 * Link between an asset entry id and an asset id. Entry ids compare without regard to case, and
 * asset ids compare exactly.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.Nullable;

import cn.lorriren.utils.debug.DebugUtil;

public class AssetEntryRelation {
  public String assetEntryId;
  public String assetId;

  public AssetEntryRelation(String assetEntryId, String assetId) {
    this.assetEntryId = assetEntryId;
    this.assetId = assetId;
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj == null) {
      return false;
    }
    if (DebugUtil.isInDebugMode() && !(obj instanceof AssetEntryRelation)) {
      throw new IllegalArgumentException("obj is not AssetEntryRelation!");
    }

    AssetEntryRelation other = (AssetEntryRelation) obj;
    // The entry id comparison ignores case, while the asset id comparison is exact; hashCode folds
    // case the same way, so equal relations hash alike.
    return assetEntryId.equalsIgnoreCase(other.assetEntryId) && assetId.equals(other.assetId);
  }

  @Override
  public int hashCode() {
    // Hash of "entryId-assetId" with the entry id case-folded, e.g. "p" and "a" hash the string "p-a".
    return new StringBuffer().append(foldCase(assetEntryId)).append("-").append(assetId).toString().hashCode();
  }

  private static String foldCase(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      // Upper-casing then lower-casing each character matches the character test equalsIgnoreCase
      // uses, so "IMG" and "img" both fold to "img".
      sb.append(Character.toLowerCase(Character.toUpperCase(s.charAt(i))));
    }
    return sb.toString();
  }
}
