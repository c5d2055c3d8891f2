/*
 * Straight-line generator limited to meridians. Both overloads throw RuntimeException when the
 * longitudes differ. Otherwise they emit only the endpoints through the base class.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate

class GeoMeridianLineGeneratorImpl(ellipsoid: Ellipsoid) : GeoStraightLineGeneratorImpl(ellipsoid) {
    override fun addLineSegment(
        fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        if (fromLon == toLon) {
            super.addLineSegment(fromLon, fromLat, toLon, toLat, maxDist, maxDepth, flattenedCurve, append)
        } else {
            throw RuntimeException("Start and end point not on meridian.")
        }
    }

    override fun addLineSegment(
        from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        if (from.lonDeg == to.lonDeg) {
            // The base overload forwards to the lon/lat overload, which dispatches to the override
            // above, so the longitude check runs a second time there.
            super.addLineSegment(from, to, maxDist, maxDepth, flattenedCurve, append)
        } else {
            throw RuntimeException("Start and end point not on meridian.")
        }
    }
}
