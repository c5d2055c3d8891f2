/*
 * Models an axis-aligned rectangle with refPoint as its lower-left corner, spanning width along x
 * and height along y. The edge getters derive from these three values, and every containment check
 * reduces to the two-argument isInside.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.GISBounds
import de.zalrarix.gis.GISCoordinate

abstract class AbstractBoundsImpl<C : GISCoordinate>(
        override val refPoint: C,
        override val width: Double,
        override val height: Double
) : GISBounds<C> {

  override val minX: Double
    get() = refPoint.x

  override val maxX: Double
    get() = refPoint.x + width

  override val minY: Double
    get() = refPoint.y

  override val maxY: Double
    get() = refPoint.y + height

  override fun isInside(coordinate: C): Boolean {
    return this.isInside(coordinate.x, coordinate.y)
  }

  /**
   * Inclusive on every edge: with refPoint (10, 20) and width 5, x = 15 is inside but 15.1 is not.
   * A negative width or height makes every point test false.
   */
  override fun isInside(x: Double, y: Double): Boolean {
    val deltaX = x - refPoint.x
    val deltaY = y - refPoint.y
    return (0.0 <= deltaX) && (deltaX <= width) && (0.0 <= deltaY) && (deltaY <= height)
  }

  /**
   * Testing the four corners is enough because both rectangles are axis-aligned. Bounds of a
   * different runtime class are rejected with an exception rather than compared.
   */
  override fun contains(other: GISBounds<C>): Boolean {
    if (javaClass != other.javaClass) {
      throw IllegalArgumentException("Inconsistent GISBounds types")
    }
    return (isInside(other.minX, other.minY)
            && isInside(other.maxX, other.minY)
            && isInside(other.maxX, other.maxY)
            && isInside(other.minX, other.maxY))
  }

  override val isEmpty: Boolean get() {
    return width <= 0.0 || height <= 0.0
  }

  override fun toString(): String {
    return "AbstractBoundsImpl [refPoint=" + refPoint + ", width=" + width + ", height=" + height + "]"
  }

  /**
   * Needs the exact same runtime class and exact Double matches on all three fields, in step with
   * hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other == null || javaClass != other.javaClass) {
      return false
    }
    if (refPoint != (other as AbstractBoundsImpl<*>).refPoint) {
      return false
    }
    if (width != other.width) {
      return false
    }
    return if (height != other.height) {
      false
    } else true

  }

  override fun hashCode(): Int {
    var result = refPoint.hashCode()
    result = 31 * result + width.hashCode()
    result = 31 * result + height.hashCode()
    return result
  }

}
