/*
 * Declares an empty class with no fields or methods.
 */
package cn.lorriren.utils.debug;

public class MemoryInspector {
}
