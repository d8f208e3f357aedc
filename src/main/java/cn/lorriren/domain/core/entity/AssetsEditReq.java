/*
 * Edit requests over a list of asset ids. Each subclass's apply mutates one Asset in place, and
 * describe turns what was applied into a Change record. Restore, DeleteForever and Delete also
 * collect each entry's cloud id in apply, so apply must run on every affected entry before
 * describe for the Change to carry all the cloud ids. UpdateLocalStatus and UpdateLocation only
 * mutate entries.
 */
package cn.lorriren.domain.core.entity;

import cn.lorriren.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AssetsEditReq implements AbsEditReq<Asset> {

    /**
     * Public and stored by reference; the same list becomes the key of the Change built by
     * describe.
     */
    public List<String> assetIds;

    public AssetsEditReq(List<String> assetIds) {
        this.assetIds = assetIds;
    }

    public static class Restore extends AssetsEditReq {

        /**
         * Filled by apply, one id per call, and handed to the Change itself rather than copied, so
         * entries applied after describe still appear in that Change.
         */
        private List<Long> cloudIds = new ArrayList<>();

        public Restore(List<String> assetIds) {
            super(assetIds);
        }

        @Override
        public void apply(Asset entry) {
            entry.cloudStatus = 0;
            cloudIds.add(entry.getCloudId());
        }

        @Override
        public Change describe() {
            return new Change.AssetRestore(assetIds, cloudIds);
        }
    }

    public static class DeleteForever extends AssetsEditReq {

        private List<Long> cloudIds = new ArrayList<>();

        public DeleteForever(List<String> assetIds) {
            super(assetIds);
        }

        @Override
        public void apply(Asset entry) {
            entry.cloudStatus = 999;
            cloudIds.add(entry.getCloudId());
        }

        @Override
        public Change describe() {
            return new Change.AssetDeleteForever(assetIds, cloudIds);
        }
    }

    public static class Delete extends AssetsEditReq {

        private List<Long> cloudIds = new ArrayList<>();

        public Delete(List<String> assetIds) {
            super(assetIds);
        }

        @Override
        public void apply(Asset entry) {
            // Unlike DeleteForever and Restore, this also stamps deletedAt with the current time
            // in milliseconds.
            entry.cloudStatus = 404;
            entry.deletedAt = TimeUtil.getCurrentTimeMs();
            cloudIds.add(entry.getCloudId());
        }

        @Override
        public Change describe() {
            return new Change.AssetDelete(assetIds, cloudIds);
        }
    }

    public static class UpdateLocalStatus extends AssetsEditReq {

        private Asset newStatus;

        public UpdateLocalStatus(String assetId, Asset newStatus) {
            // Wraps the single id in a fixed-size list from Arrays.asList, so adding to assetIds
            // later throws UnsupportedOperationException.
            super(Arrays.asList(assetId));
            this.newStatus = newStatus;
        }

        @Override
        public void apply(Asset entry) {
            // Copies the listed status, id, size, time, type and media fields from newStatus; any
            // Asset field not listed here keeps its current value.
            entry.cloudStatus = newStatus.cloudStatus;
            entry.deletedAt = newStatus.deletedAt;
            entry.cloudId = newStatus.cloudId;
            entry.size = newStatus.size;
            entry.uploadedTime = newStatus.uploadedTime;
            entry.type = newStatus.type;
            entry.takenTime = newStatus.takenTime;
            entry.creationTime = newStatus.creationTime;
            entry.videoDuration = newStatus.videoDuration;
            entry.orientation = newStatus.orientation;
            entry.mimeIndex = newStatus.mimeIndex;
        }

        @Override
        public Change<String, Long> describe() {
            return null;
        }
    }

    public static class UpdateLocation extends AssetsEditReq {

        private String locationId;

        public UpdateLocation(List<String> assetIds, String locationId) {
            super(assetIds);
            this.locationId = locationId;
        }

        @Override
        public void apply(Asset entry) {
            entry.locationId = locationId;
        }

        @Override
        public Change<String, String> describe() {
            return null;
        }
    }
}
