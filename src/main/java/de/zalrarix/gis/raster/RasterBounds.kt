package de.zalrarix.gis.raster

import de.zalrarix.gis.GISBounds

/**
 * Bounds on the raster plane.
 */
interface RasterBounds : GISBounds<RasterCoordinate> {

    /**
     * Bounds are value objects. Implementations must compare by content, not identity.
     */
    override fun equals(other: Any?): Boolean
    override fun hashCode(): Int
}
