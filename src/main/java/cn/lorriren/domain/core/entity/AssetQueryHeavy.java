/*
 * Query subclass whose create() skips call-stack capture, leaving the default debug info.
 */
package cn.lorriren.domain.core.entity;

public class AssetQueryHeavy extends AssetQuery {
    public static AssetQueryHeavy create() {
        return new AssetQueryHeavy();
    }
}
