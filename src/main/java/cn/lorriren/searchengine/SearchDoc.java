/*
 * Holds one document for the search index: the text to match, a display title and the subject that
 * a hit refers back to.
 */
package cn.lorriren.searchengine;

import java.util.List;

public class SearchDoc {
    public String id;    // 唯一标识
    public String title;        //显示字段
    public List<String> primeText;  //用于检索的文本
    public SearchSubject searchSubject = new SearchSubject();   //关联对象

    @Override
    public String toString() {
        return title + "|" + searchSubject;
    }
}
