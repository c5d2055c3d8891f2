package de.zalrarix.gis.internal.raster

import de.zalrarix.gis.raster.RasterCoordinate
import de.zalrarix.kts.geom.Coordinate

/**
 * x and y are kept in a geometry coordinate, so affine transformations can write into it directly;
 * x and y read back what was written.
 */
class RasterCoordinateImpl(x: Double, y: Double) : RasterCoordinate {

    val coordinate = Coordinate(x, y)

    override val x: Double
        get() = coordinate.x

    override val y: Double
        get() = coordinate.y

    override fun toString(): String {
        return "RasterCoordinate [x=${x}, y=${y}]"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means an instance of a subclass never equals this class.
        if (other == null || javaClass != other.javaClass) return false
        // Equality and hashCode both go through the wrapped coordinate, so they always agree.
        return coordinate == (other as RasterCoordinateImpl).coordinate
    }

    override fun hashCode(): Int {
        return coordinate.hashCode()
    }
}
