/*
 * Color filter descriptor. create builds an instance from an id (one of the ID_ constants), a
 * display name and an optional satisfied flag. fromColor converts a Color into a Tag by looking
 * its id up in a static table that maps color ids to tag ids.
 */
package cn.lorriren.domain.core.entity;

import java.util.HashMap;
import java.util.Map;

public class Color {
    public static final int ID_HIGH_KEY = 0;
    public static final int ID_LOW_KEY = 1;
    public static final int ID_WARM_TONE = 2;
    public static final int ID_COOL_TONE = 3;
    public static final int ID_RED = 4;
    public static final int ID_YELLOW = 5;
    public static final int ID_GREEN = 6;
    public static final int ID_BLUE = 7;
    public static final int ID_PURPLE = 8;
    public static final int ID_BLACK = 9;
    public static final int ID_WHITE = 10;
    public static final int ID_GRAY = 11;

    public int id;
    public String name;
    public boolean satisfied;

    /**
     * Filled once in the static block; the keys are the ID_ constants 0 to 11 and the values are
     * the tag ids fromColor uses.
     */
    private static Map<Integer, Integer> idMap = new HashMap<>();

    static {
        idMap.put(0, 1000);
        idMap.put(1, 1000);
        idMap.put(2, 1002);
        idMap.put(3, 1003);
        idMap.put(4, 1004);
        idMap.put(5, 1005);
        idMap.put(6, 1006);
        idMap.put(7, 1007);
        idMap.put(8, 1008);
        idMap.put(9, 1009);
        idMap.put(10, 1010);
        idMap.put(11, 1011);
    }

    public static Color create(int id, String name, boolean satisfied) {
        Color color = new Color();
        color.id = id;
        color.name = name;
        color.satisfied = satisfied;
        return color;
    }

    /**
     * Leaves satisfied at its default of false.
     */
    public static Color create(int id, String name) {
        Color color = new Color();
        color.id = id;
        color.name = name;
        return color;
    }

    public String showName() {
        return this.name;
    }

    /**
     * Builds a Tag from the mapped id, the color name, the fixed value 6 and the current time;
     * e.g. id 7 (ID_BLUE) maps to 1007.
     */
    public static Tag fromColor(Color color) {
        return new Tag(idMap.get(color.id), color.name, 6, System.currentTimeMillis());
    }

    @Override
    public String toString() {
        return "Color{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", satisfied=" + satisfied +
                '}';
    }
}
