/*
 * Holds one mutable offset that is set at construction.
 */
package cn.lorriren.backupdomain.entity;

public class UploadChunk {
    public long offset;

    public UploadChunk(long offset) {
        this.offset = offset;
    }
}
