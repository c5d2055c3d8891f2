package de.zalrarix.gis.raster

import de.zalrarix.gis.GISCoordinate

/**
 * Location on the raster plane.
 */
interface RasterCoordinate : GISCoordinate {

    /**
     * Must be consistent with equals so that coordinates work as map keys.
     */
    override fun hashCode(): Int

    override fun equals(other: Any?): Boolean
}
