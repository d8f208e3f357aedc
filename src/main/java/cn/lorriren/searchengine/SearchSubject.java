/*
 * Identifies what a search hit points to with a type code plus a numeric id and a string id.
 * equals compares all three fields and treats two null idStr values as equal.
 */
package cn.lorriren.searchengine;

public class SearchSubject {
    public int type;
    public long idLong;
    public String idStr;

    @Override
    public String toString() {
        return "type:" + type + "|idLong:" + idLong + "|idStr:" + idStr;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        if (!(obj instanceof SearchSubject)) {
            return false;
        }
        SearchSubject other = (SearchSubject) obj;
        return this.type == other.type && this.idLong == other.idLong
                && (this.idStr == null ? other.idStr == null : this.idStr.equals(other.idStr));
    }

    @Override
    public int hashCode() {
        // Hashes the joined text: idStr "a", type 1 and idLong 2 give "a12", and equal subjects
        // always build the same string.
        return (this.idStr + this.type + this.idLong).hashCode();
    }
}
