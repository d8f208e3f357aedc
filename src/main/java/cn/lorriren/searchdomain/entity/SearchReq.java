/*
 * Fluent search request. Its text is tokenized into search words, and includeMoment, on unless
 * turned off, controls whether moment docs add assets and moments.
 */
package cn.lorriren.searchdomain.entity;

public class SearchReq {
    String text;
    boolean includeMoment = true;

    public static SearchReq create() {
        return new SearchReq();
    }

    public SearchReq text(String text) {
        this.text = text;
        return this;
    }

    public SearchReq includeMoment(boolean includeMoment) {
        this.includeMoment = includeMoment;
        return this;
    }

}
