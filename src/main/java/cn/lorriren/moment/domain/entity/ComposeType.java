/*
 * Holds a list of integer type codes and compares lists without regard to order. Equality accepts
 * either another ComposeType or a plain List. The hash is built from the distinct values and the
 * list size, so [1,2] and [2,1] hash the same. toString drops all whitespace, giving forms like
 * [1,2].
 */
package cn.lorriren.moment.domain.entity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ComposeType {
    @NonNull
    private List<Integer> types;

    public ComposeType(@NonNull List<Integer> types) {
        this.types = types;
    }

    /**
     * Package-private empty form, starting with a mutable empty list.
     */
    ComposeType() {
        this.types = new ArrayList<>();
    }

    public List<Integer> get() {
        return types;
    }

    @Override
    public int hashCode() {
        return 31 * new HashSet<>(types).hashCode() + types.size();
    }

    @Override
    public boolean equals(Object obj) {
        // A raw List argument is cast unchecked and compared element by element.
        if (obj instanceof List) {
            List<Integer> list = (List<Integer>) obj;
            return compareList(types, list);
        } else if (obj instanceof ComposeType) {
            List<Integer> other = ((ComposeType) obj).get();
            return compareList(other, get());
        }
        return false;
    }

    /**
     * Equal when both lists are the same object, or have the same size and every element of a is
     * found in b.
     */
    private <T> boolean compareList(List<T> a, List<T> b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.size() != b.size()) {
            return false;
        }
        for (T t : a) {
            if (!b.contains(t)) {
                return false;
            }
        }
        return true;
    }

    public boolean contains(int type) {
        return types.contains(type);
    }

    @Override
    public String toString() {
        return types.toString().replaceAll("\\s", "");
    }
}
