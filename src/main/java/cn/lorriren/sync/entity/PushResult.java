/*
 * Carries a push response: a code, a message, and the lists of ids that succeeded and failed.
 */
package cn.lorriren.sync.entity;

import java.util.List;

public class PushResult {
    public int code;
    public String msg;
    public List<Long> success;
    public List<Long> failure;
}
