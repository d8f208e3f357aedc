/*
 * Holds a suggestion's title, which toString returns as its display text, together with the search
 * subject the suggestion points at.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.searchengine.SearchSubject;

public class Suggestion {
    public String title;

    @Override
    public String toString() {
        return title;
    }

    public SearchSubject searchSubject;
}
