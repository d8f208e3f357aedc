/*
 * Nullable pair exposed as Java fields, with equality by Objects.equals on each slot and a hash
 * that XORs both values' hashes.
 */
package platform.util.tuple

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import platform.util.Objects

data class Tuple2<F, S>(
  @JvmField
  val first: F?,
  @JvmField
  val second: S?
) {

  override fun equals(other: Any?): Boolean {
    if (other !is Tuple2<*, *>) return false

    return Objects.equals(other.first, this.first) && Objects.equals(other.second, this.second)
  }

  override fun hashCode(): Int {
    // hashCode on a null value yields 0. XOR makes swapped pairs hash alike: (1,2) and (2,1) both
    // give 1 xor 2 = 3.
    return this.first.hashCode().xor(this.second.hashCode())
  }

  override fun toString(): String {
    return "Tuple2{$first $second}"
  }

  companion object {

    @JvmStatic
    fun <A, B> create(a: A, b: B): Tuple2<A, B> {
      return Tuple2(a, b)
    }
  }
}
