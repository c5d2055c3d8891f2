package de.zalrarix.gis.proj

import de.zalrarix.gis.GISBounds

/**
 * Bounds on the projected plane.
 */
interface ProjectedBounds : GISBounds<ProjectedCoordinate> {
    /**
     * The implementation must take the following properties into account:
     * - boundsX
     * - boundsY
     * - boundsWidth
     * - boundsHeight
     */
    override fun equals(other: Any?): Boolean

    /**
     * Must agree with equals. Hash the same four bounds properties so equal bounds land in the
     * same hash bucket.
     */
    override fun hashCode(): Int
}
