/*
 * Mutable holder of public fields, with no logic and no defaults beyond Java's.
 */
package cn.lorriren.domain.people.entity;

public class Request {
    public String requestUrl;
    public String savePath;
    public String name;
    public boolean hidden;
    public long peopleId;
}
