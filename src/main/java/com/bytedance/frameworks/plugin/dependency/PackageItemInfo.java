/*
 * Plain holder for a package name and its version code, kept as a string.
 */
package com.bytedance.frameworks.plugin.dependency;

public class PackageItemInfo {
    public String packageName;
    public String versionCode;

    public PackageItemInfo() {}
}
