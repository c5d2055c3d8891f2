/*
 * Straight-line generator limited to parallels. Both overloads throw RuntimeException when the
 * latitudes differ, using exact equality. Otherwise they emit only the endpoints through the base
 * class.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate

class GeoParallelLineGeneratorImpl(ellipsoid: Ellipsoid) : GeoStraightLineGeneratorImpl(ellipsoid) {
    override fun addLineSegment(
        fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        if (fromLat == toLat) {
            super.addLineSegment(fromLon, fromLat, toLon, toLat, maxDist, maxDepth, flattenedCurve, append)
        } else {
            throw RuntimeException("Start and end point not on parallel.")
        }
    }

    override fun addLineSegment(
        from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        if (from.latDeg == to.latDeg) {
            // The base overload calls the lon/lat overload, which dispatches to the override
            // above, so the latitude check is repeated there.
            super.addLineSegment(from, to, maxDist, maxDepth, flattenedCurve, append)
        } else {
            throw RuntimeException("Start and end point not on parallel.")
        }
    }
}
