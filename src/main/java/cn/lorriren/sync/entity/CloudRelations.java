/*
 * Pairs an md5 string with a list of tag ids; toString prints both fields, and an unset field
 * shows as null.
 */
package cn.lorriren.sync.entity;

import java.util.List;

public class CloudRelations {
    public String md5;
    public List<Long> tags;

    @Override
    public String toString() {
        return new StringBuffer("CloudRelations{")
                .append("md5='").append(md5).append('\'')
                .append(", tags=").append(tags)
                .append('}')
                .toString();
    }
}
