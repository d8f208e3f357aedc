/*
 * Declares one call that extracts a zip file into a directory and may throw any Exception.
 */
package com.bytedance.article.dex;

import java.io.File;

public interface IZip4JDepend {

    void unzipFileToDir(File resFile, File destPath) throws Exception;

}
