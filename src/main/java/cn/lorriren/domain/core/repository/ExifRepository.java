/*
 * Declares reading ExifInfo from a file path with its MIME type; read failures surface as
 * IOException.
 */
package cn.lorriren.domain.core.repository;

import cn.lorriren.domain.core.entity.ExifInfo;

import java.io.IOException;

public interface ExifRepository {
    ExifInfo readFromExif(String path, String mime) throws IOException;

}
