/*
 * Lets a type turn itself into a TaskParams through one method.
 */
package cn.lorriren.cv.domain.people.entity;

public interface Convert2TaskParams {
    TaskParams convert();
}
