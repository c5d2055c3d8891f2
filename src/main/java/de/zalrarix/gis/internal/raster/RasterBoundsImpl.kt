/*
 * Raster-space bounds built from a reference point, or from minimum corner values wrapped in a new
 * RasterCoordinateImpl, plus a width and height.
 */
package de.zalrarix.gis.internal.raster

import de.zalrarix.gis.internal.proj.AbstractBoundsImpl
import de.zalrarix.gis.raster.RasterBounds
import de.zalrarix.gis.raster.RasterCoordinate

class RasterBoundsImpl : AbstractBoundsImpl<RasterCoordinate>, RasterBounds {
    constructor(refPoint: RasterCoordinate, width: Double, height: Double) : super(refPoint, width, height) {}
    constructor(minX: Double, minY: Double, width: Double, height: Double) : super(RasterCoordinateImpl(minX, minY), width, height) {}

    override fun equals(other: Any?): Boolean {
        // Requires the exact same runtime class, so a subclass instance never equals this one; the
        // value comparison is left to the superclass.
        return if (this === other) true else if (other == null || javaClass != other.javaClass) false else super.equals(other)
    }
}
