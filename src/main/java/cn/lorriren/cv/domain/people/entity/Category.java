/*
 * Builds category records from numeric ids or c2 indices through fixed label lookups, and converts
 * a category into a Tag.
 */
package cn.lorriren.cv.domain.people.entity;

import cn.lorriren.domain.core.entity.Tag;

public class Category {
    public int id;
    public float prob;
    public boolean satisfied;

    public String name;

    /**
     * The stored name is always looked up from id through buildNameById: id 12 gets its listed
     * label, while an unlisted id such as 8 gets the default label.
     */
    public static Category create(int id, String name, boolean satisfied, float prob) {
        Category category = new Category();
        category.id = id;
        category.name = buildNameById(id);
        category.satisfied = satisfied;
        category.prob = prob;

        return category;
    }

    /**
     * Id and name both come from the same index, so index 46 gives id 77 with its label, and any
     * unlisted index gives id 33 with the default label.
     */
    public static Category createByC2(int index, boolean satisfied, float prob) {
        Category category = new Category();
        category.id = buildIdByC2Index(index);
        category.name = buildNameByC2Index(index);
        category.satisfied = satisfied;
        category.prob = prob;
        return category;
    }

    /**
     * The Tag gets the category's id and name, a fixed value 4, and the current wall-clock time in
     * milliseconds.
     */
    public static Tag fromCategory(Category category) {
        return new Tag(category.id, category.name, 4, System.currentTimeMillis());
    }

    /**
     * Any id without a case, negative ids included, falls through to the default label.
     */
    private static String buildNameById(int id) {
        switch (id) {
            case 5:
                return "美食";
            case 6:
                return "宝宝";
            case 7:
                return "建筑";
            case 9:
                return "合影";
            case 11:
                return "文本";
            case 12:
                return "猫";
            case 13:
                return "狗";
            case 19:
                return "卡通";
            case 20:
                return "夜景";
            case 21:
                return "天空";
            case 22:
                return "湖";
            case 23:
                return "日落";
            case 24:
                return "山";
            case 25:
                return "沙滩";
            case 26:
                return "街道";
            case 27:
                return "室内";
            case 28:
                return "花";
            case 29:
                return "树";
            case 30:
                return "雕像";
            case 31:
                return "汽车";
            case 71:
                return "自拍";
            default:
                return "其他";
        }
    }

    private static String buildNameByC2Index(int index) {
        switch (index) {
            case 22:
                return "身份证";
            case 46:
                return "银行卡";
            case 114:
                return "截图";

            default:
                return "其他";

        }
    }

    /**
     * Must stay in step with buildNameByC2Index: both switch on the same three indices, and 33 is
     * the fallback id.
     */
    private static int buildIdByC2Index(int index) {
        switch (index) {
            case 22:
                return 76;
            case 46:
                return 77;
            case 114:
                return 2;

            default:
                return 33;

        }
    }


    @Override
    public String toString() {
        return "id:" + id + "|name:" + name + "|satisfied:" + satisfied + "|prob:" + prob;
    }
}
