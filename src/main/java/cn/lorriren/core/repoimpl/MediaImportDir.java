/*
 * Declares an annotation with no members; without @Retention, reflection cannot read it at
 * runtime.
 */
package cn.lorriren.core.repoimpl;

public @interface MediaImportDir {
}
