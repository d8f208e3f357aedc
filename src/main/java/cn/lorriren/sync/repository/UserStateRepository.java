/*
 * Reads and writes the saved page token used when paging assets.
 */
package cn.lorriren.sync.repository;

public interface UserStateRepository {
    String getAssetsPageToken();
    void setAssetsPageToken(String assetsPageToken);
}
