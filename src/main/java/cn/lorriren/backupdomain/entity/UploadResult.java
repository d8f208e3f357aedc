/*
 * Result of committing an upload: the server's media id, the updated asset and a status.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.domain.core.entity.Asset;

public class UploadResult {
    public long mediaId;
    public Asset asset;
    public int status;

    @Override
    public String toString() {
        return "status: " + status + asset.getDetailDescript();
    }
}
