/*
 * Result of one pull: a code and message, the items, and a page token.
 */
package cn.lorriren.domain.sync.entity;

import java.util.List;

public class PullResult<T> {
    public int resultCode;
    public String resultMsg;
    public List<T> items;
    public String pageToken;
}
