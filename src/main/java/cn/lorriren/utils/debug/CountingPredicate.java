package cn.lorriren.utils.debug;

import io.reactivex.functions.Predicate;

/**
 * A named predicate that counts the items it was asked about and the ones it let through.
 */
public class CountingPredicate<T> implements Predicate<T> {

    private final Predicate<T> predicate;
    private final String name;
    private int tested;
    private int passed;

    public CountingPredicate(Predicate<T> predicate, String name) {
        this.predicate = predicate;
        this.name = name;
    }

    @Override
    public boolean test(T t) throws Exception {
        tested++;
        boolean result = predicate.test(t);
        if (result) {
            passed++;
        }
        return result;
    }

    @Override
    public String toString() {
        return name + ": " + passed + "/" + tested;
    }
}
