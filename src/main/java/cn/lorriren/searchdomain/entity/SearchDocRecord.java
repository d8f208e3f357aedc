/*
 * Holds an indexed doc's id for SearchIndexRepository's already-indexed check.
 */
package cn.lorriren.searchdomain.entity;

public class SearchDocRecord {
    public String id;

}
