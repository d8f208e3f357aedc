/*
 * Mutable holder for a cloud check result string and the highest cloud id, both printed by
 * toString.
 */
package cn.lorriren.sync.entity;

import androidx.annotation.NonNull;

public class ValidateResult {
    public String cloudCheckResult;
    public long maxCloudId;

    @Override
    @NonNull
    public String toString() {
        return "cloudCheckResult:" + cloudCheckResult + " maxCloudId:" + maxCloudId;
    }
}
