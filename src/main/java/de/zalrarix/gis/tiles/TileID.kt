/*
 * Holds an immutable z/x/y tile address whose constructor rejects x or y outside 0 until 2^z, and
 * compares and hashes by all three numbers.
 */
package de.zalrarix.gis.tiles

/** Tile ID. */
public class TileID(public val z: Int, public val x: Int, public val y: Int) {
  init {
    // At z=3, pz is 8, so x and y must each lie in 0..7.
    val pz = 1 shl z
    if (!(0 <= x && x < pz)) {
      throw RuntimeException("X is out of bounds.")
    }
    if (!(0 <= y && y < pz)) {
      throw RuntimeException("Y is out of bounds.")
    }
  }

  override public fun toString(): String = "z=$z x=$x y=$y"

  override public fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as TileID
    if (z != other.z) return false
    if (x != other.x) return false
    if (y != other.y) return false
    return true
  }

  override public fun hashCode(): Int {
    var result = z
    result = 31 * result + x
    result = 31 * result + y
    return result
  }
}
