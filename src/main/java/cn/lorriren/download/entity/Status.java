/*
 * Download lifecycle states, each carrying a message equal to its own name.
 */
package cn.lorriren.download.entity;

public enum Status {
    IDLE("IDLE"),
    PREPARE("PREPARE"),
    START("START"),
    PROGRESS("PROGRESS"),
    PAUSE("PAUSE"),
    SUCCESSED("SUCCESSED"),
    FAILED("FAILED"),
    CANCELED("CANCELED");
    final String msg;

    Status(String msg) {
        this.msg = msg;
    }
}
