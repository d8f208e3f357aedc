/*
 * Pairs a public int type with a generically typed id, set once through the constructor.
 */
package cn.lorriren.domain.core.entity;

public class ChangeSubject<R> {
    public int type;
    private R id;

    private ChangeSubject() { }

    public ChangeSubject(int type, R id) {
        this.type = type;
        this.id = id;
    }

    public R getId() {
        return id;
    }
}
