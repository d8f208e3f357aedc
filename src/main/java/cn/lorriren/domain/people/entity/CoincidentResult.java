/*
 * Holds a percent linking two People, built through create with no checks, so a null from or to is
 * kept and prints as "null" in toString.
 */
package cn.lorriren.domain.people.entity;

public class CoincidentResult {
    public float percent;
    public People from;
    public People to;

    public static CoincidentResult create(float percent, People from, People to) {
        CoincidentResult result = new CoincidentResult();
        result.percent = percent;
        result.from = from;
        result.to = to;
        return result;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("CoincidentResult{");
        sb.append("percent=").append(percent);
        sb.append(", from=").append(from);
        sb.append(", to=").append(to);
        sb.append('}');
        return sb.toString();
    }
}
