/*
 * Raw query row for a moment's metadata that map converts into a MomentMeta. All fields are copied
 * directly except composeType. That string is split on commas followed by optional spaces, so both
 * "1,2" and "1, 2" work. Parts that are not numbers are dropped, so "1,x,3" gives [1,3]. An empty
 * or null string leaves the meta's composeType unset.
 */
package cn.lorriren.moment.domain.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DbMomentMeta {
    public String id;
    public int type;
    public String title;
    public String subTitle;
    public String composeType;
    public String country;
    public String province;
    public String city;
    public String person;

    public MomentMeta map() {
        MomentMeta meta = new MomentMeta();
        meta.id = id;
        meta.type = type;
        meta.title = title;
        meta.subTitle = subTitle;
        if (!TextUtils.isEmpty(composeType)) {
            String[] split = composeType.split(",\\s*");
            List<Integer> types = new ArrayList<>(split.length);
            for (String s : split) {
                try {
                    types.add(Integer.parseInt(s));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            meta.composeType = new ComposeType(types);
        }
        meta.country = country;
        meta.province = province;
        meta.city = city;
        meta.person = person;
        return meta;
    }
}
