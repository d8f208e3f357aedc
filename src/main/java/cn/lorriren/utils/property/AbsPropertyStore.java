/*
 * Declares an empty abstract class with no fields or methods.
 */
package cn.lorriren.utils.property;

public abstract class AbsPropertyStore {
}
