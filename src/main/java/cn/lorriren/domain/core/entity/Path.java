/*
 * Pairs a path string with a Default, White or Black classification set at construction.
 */
package cn.lorriren.domain.core.entity;

public class Path {
    public Type type;
    public String value;

    public enum Type {
        Default,
        White,
        Black
    }

    public Path(String value, Type type) {
        this.value = value;
        this.type = type;
    }
}
