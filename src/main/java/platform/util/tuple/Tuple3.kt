/*
 * Nullable triple exposed as Java fields, compared slot by slot through Objects.equals, with a
 * hash that XORs all three values' hashes.
 */
package platform.util.tuple

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

import platform.util.Objects

data class Tuple3<F, S, T>(
  @JvmField
  val first: F?,
  @JvmField
  val second: S?,
  @JvmField
  val third: T?
) {

  override fun equals(other: Any?): Boolean {
    if (other !is Tuple3<*, *, *>) return false

    return Objects.equals(other.first, this.first) && Objects.equals(other.second, this.second) && Objects.equals(other.third, this.third)
  }

  override fun hashCode(): Int {
    // XOR lets distinct triples collide: (1,2,3) gives 1 xor 2 = 3, then 3 xor 3 = 0, the same as
    // (0,0,0).
    return this.first.hashCode().xor(this.second.hashCode()).xor(this.third.hashCode())
  }

  override fun toString(): String {
    return "Tuple3{$first $second $third}"
  }

  companion object {

    @JvmStatic
    fun <A, B, C> create(a: A, b: B, c: C): Tuple3<A, B, C> {
      return Tuple3(a, b, c)
    }
  }
}
