/*
 * Describes a file by content hash and size: createFromFile hashes the file with DigestUtils,
 * stores that hash as both uid and md5, and reads the size through FileUtils.
 */
package cn.lorriren.domain.core.entity;

import cn.lorriren.utils.DigestUtils;
import cn.lorriren.utils.FileUtils;

public class Resource {
    public String md5;
    public long size;
    public String uid;

    @Override // java.lang.Object
    public String toString() {
        // Keeps Object's identity text and appends uid and size; md5 is left out.
        return super.toString() + "|resUid:" + this.uid + "|size:" + this.size;
    }

    public static Resource createFromFile(String filePath) {
        Resource resource = new Resource();
        resource.uid = computeUid(filePath);
        resource.md5 = resource.uid;
        resource.size = FileUtils.getFileSize(filePath);
        return resource;
    }

    public static String computeUid(String filePath) {
        return DigestUtils.getFileMd5(filePath);
    }

    private static String getFastId(String filePath) {
        return DigestUtils.getFileFastId(filePath);
    }
}
