/*
 * Holds a cluster's center vector; the generated equals compares the FloatArray by reference, not
 * by content.
 */
package cn.lorriren.domain.people.entity

data class ClusterCenter(val center: FloatArray)
