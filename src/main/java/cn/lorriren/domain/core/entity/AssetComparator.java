/*
 * Builds comparators over Asset and AssetEntry from an Order strategy. Null elements are placed
 * last, and entries are compared by their assets.
 */
package cn.lorriren.domain.core.entity;

import java.util.Comparator;

public class AssetComparator {

    public static Comparator<Asset> compareAssetUploadTime() {
        return generateComparator(Order.UPLOAD_TIME_DESC);
    }

    public static Comparator<AssetEntry> compareAssetEntryUploadTime() {
        return generateAssetEntryComparator(Order.UPLOAD_TIME_DESC);
    }

    public static Comparator<Asset> compareAssetCreateTime() {
        return generateComparator(Order.CREATION_TIME_DESC);
    }

    public static Comparator<AssetEntry> compareAssetEntryCreateTime() {
        return generateAssetEntryComparator(Order.CREATION_TIME_DESC);
    }

    public static Comparator<AssetEntry> compareAssetEntryDeletedTime() {
        return generateAssetEntryComparator(Order.DELETED_TIME_DESC);
    }

    public static Comparator<Asset> generateComparator(Order order) {
        return (o1, o2) -> {
            // A null first argument returns 1 and a null second returns -1, so nulls sort to the
            // end.
            if (o1 == null) return 1;
            if (o2 == null) return -1;
            return order.compare(o1, o2);
        };
    }

    public static Comparator<AssetEntry> generateAssetEntryComparator(Order order) {
        return (o1, o2) -> {
            if (o1 == null) return 1;
            if (o2 == null) return -1;
            // Entries with no asset difference compare as 0 here, even when their ids differ.
            return generateComparator(order).compare(o1.asset, o2.asset);
        };
    }

    public enum Order {
        CREATION_TIME_DESC {
            @Override
            int compare(Asset o1, Asset o2) {
                // Uses display time, so taken time is used when positive and creation time
                // otherwise; newest comes first.
                return Long.compare(o2.getDisplayTime(), o1.getDisplayTime());
            }
        },
        CREATION_TIME_ASC {
            @Override
            int compare(Asset o1, Asset o2) {
                return Long.compare(o1.getDisplayTime(), o2.getDisplayTime());
            }
        },
        UPLOAD_TIME_DESC {
            @Override
            int compare(Asset o1, Asset o2) {
                // Assets with hasCloud true come before those without; only within the same group
                // is the later upload time placed first.
                int ret = Boolean.compare(o2.hasCloud(), o1.hasCloud());
                if (ret != 0) {
                    return ret;
                }
                return Long.compare(o2.getUploadedTime(), o1.getUploadedTime());
            }
        },
        DELETED_TIME_DESC {
            @Override
            int compare(Asset o1, Asset o2) {
                // Compares only deletedAt; the later deletion comes first.
                return Long.compare(o2.getDeletedAt(), o1.getDeletedAt());
            }
        };

        abstract int compare(Asset o1, Asset o2);
    }
}
