/*
 * Computes identifiers for a local file from DigestUtils.getFileMd5Fast on its path, optionally
 * followed by "|" and the file length.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.utils.DigestUtils;

import java.io.File;

import javax.inject.Inject;

public class GetLocalAssetsFastId {
    @Inject
    public GetLocalAssetsFastId() {}

    private String getFasdId(String resourcePath) {
        return DigestUtils.getFileMd5Fast(resourcePath);
    }

    private String getFasdIdPlusSize(String resourcePath) {
        File file = new File(resourcePath);
        // With digest "d" and a 1024-byte file this gives "d|1024"; File.length reports 0 for a
        // missing file.
        return DigestUtils.getFileMd5Fast(resourcePath) + "|" + file.length();
    }
}
