package de.zalrarix.gis

/**
 * The bounds of the projected world area in the GIS coordinate system. This area is the bounding box of the complete
 * valid area of the projected coordinate system.
 *
 * @param C      The coordinate type.
 */

interface GISBounds<C : GISCoordinate> {

    /**
     * Gets the lower X value of the bounds.
     *
     * @return The lower X value of the bounds.
     */
    val minX: Double

    /**
     * Gets the upper X value of the bounds.
     *
     * @return The upper X value of the bounds.
     */
    val maxX: Double

    /**
     * Gets the lower Y value of the bounds.
     *
     * @return The lower Y value of the bounds.
     */
    val minY: Double

    /**
     * Gets the upper Y value of the bounds.
     *
     * @return The upper Y value of the bounds.
     */
    val maxY: Double

    /**
     * Gets the GIS coordinate which describes the reference point of the bounds.
     *
     * @return The GIS coordinate which describes the reference point of the bounds.
     */
    val refPoint: C

    /**
     * Gets the width of the bounds. The width is the projected horizontal distance from minX to maxX.
     *
     * @return The width of the bounds.
     */
    val width: Double

    /**
     * Gets the height of the bounds. The height is the projected vertical distance from minY to maxY.
     *
     * @return The height of the bounds.
     */
    val height: Double

    /**
     * Checks if the given GIS coordinate is inside this world bounds.
     *
     * @param coordinate The given GIS coordinate to check.
     * @return `true` if the given GIS coordinate is inside this world bounds.
     */
    fun isInside(coordinate: C): Boolean

    /**
     * Checks if the GIS coordinate which is described by the given coordinates is inside this world bounds.
     *
     * @param x  The x coordinate of the GIS coordinate to check.
     * @param y  The y coordinate of the GIS coordinate to check.
     * @return `true` if the GIS coordinate which is described by the given coordinates is inside this world
     * bounds.
     */
    fun isInside(x: Double, y: Double): Boolean

    /**
     * Checks if the given GIS bounds is still inside this world bounds.
     *
     * @param other The given GIS bounds to check.
     * @return `true` if the given GIS bounds is still inside this world bounds.
     */
    fun contains(other: GISBounds<C>): Boolean

    /**
     * The GIS bounds is said to be empty if zero width or height is used.
     *
     * @return `true` if the GIS bounds is empty, or `false` otherwise.
     */
    val isEmpty: Boolean

    /**
     * Redeclared so every implementation must supply value-based hashing consistent with equals;
     * bounds are used as map keys and set members only through these.
     */
    override fun hashCode(): Int

    /**
     * Two bounds are meant to be equal when their limits and reference point match, regardless of
     * implementing class; keep it consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean

}
