package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A label on assets: a category the CV pipeline finds (type 4), a person cluster (1), a colour
 * (6), an album (100) and so on. Equal ids are the same tag.
 */
public class Tag {
    public static final int TYPE_PEOPLE = 1;
    public static final int TYPE_CATEGORY = 4;

    /** The built-in category tags, by the ids the CV pipeline reports. */
    public static final List<Tag> categories;

    static {
        Object[][] defs = {
                {5L, "美食"}, {6L, "宝宝"}, {7L, "建筑"}, {9L, "合影"}, {11L, "文本"}, {12L, "猫"},
                {13L, "狗"}, {19L, "卡通"}, {20L, "夜景"}, {21L, "天空"}, {22L, "湖"}, {23L, "日落"},
                {24L, "山"}, {25L, "沙滩"}, {26L, "街道"}, {27L, "室内"}, {28L, "花"}, {29L, "树"},
                {30L, "雕像"}, {31L, "汽车"}, {71L, "自拍"}, {33L, "其他"}};
        List<Tag> list = new ArrayList<>();
        for (Object[] def : defs) {
            list.add(create((Long) def[0], (String) def[1], TYPE_CATEGORY));
        }
        categories = Collections.unmodifiableList(list);
    }

    private static final AtomicLong lastId = new AtomicLong();

    public long id;
    public String name;
    public int type;
    public long createdAt;

    public Tag(long id, String name, int type) {
        this(id, name, type, 0);
    }

    public Tag(long id, String name, int type, long createdAt) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.createdAt = createdAt;
    }

    public static Tag create(long id, String name, int type) {
        return new Tag(id, name, type);
    }

    /**
     * A new local id, unique in this process and larger than every id handed out before: the
     * current time in microseconds, moved on by one where two calls fall in the same microsecond.
     */
    public static long generateId() {
        long now = System.currentTimeMillis() * 1000;
        return lastId.updateAndGet(last -> Math.max(last + 1, now));
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Tag && ((Tag) o).id == id);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @NonNull
    @Override
    public String toString() {
        return "Tag{id=" + id + ", name='" + name + "', type=" + type + '}';
    }
}
