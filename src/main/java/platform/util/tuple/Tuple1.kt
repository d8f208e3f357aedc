/*
 * Single-value holder with a nullable field exposed as a Java field. Equality delegates to
 * Objects.equals, and the hash is the value's hash or zero when null.
 */
package platform.util.tuple

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import platform.util.Objects

data class Tuple1<F>(
  @JvmField
  val first: F?
) {

  override fun equals(other: Any?): Boolean {
    if (other !is Tuple1<*>) return false

    return Objects.equals(other.first, this.first)
  }

  override fun hashCode(): Int {
    return this.first?.hashCode() ?: 0
  }

  override fun toString(): String {
    return "Tuple1{$first}"
  }

  companion object {

    @JvmStatic
    fun <A> create(a: A): Tuple1<A> {
      return Tuple1(a)
    }
  }
}
