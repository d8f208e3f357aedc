/*
 * Holds the SQL template version as a shared, writable volatile float.
 */
package cn.lorriren.moment.domain.entity;

public class MomentConstants {
    public static volatile float SQL_TEMPLATE_VERSION = 1.1f;
}
