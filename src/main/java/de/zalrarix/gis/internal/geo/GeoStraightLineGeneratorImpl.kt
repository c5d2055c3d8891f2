/*
 * Emits a segment as its endpoints only, with no intermediate points. maxDist and maxDepth are
 * ignored.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineGenerator

open class GeoStraightLineGeneratorImpl(private val ellipsoid: Ellipsoid) : GeoLineGenerator {
    override fun addLineSegment(
        fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        // The start is written only for a new curve. With append true it is taken to be present
        // already as the previous end, so A-B and then B-C appended gives [A, B, C].
        if (!append) {
            flattenedCurve.add(ellipsoid.createGeoCoordinate(fromLon, fromLat))
        }
        flattenedCurve.add(ellipsoid.createGeoCoordinate(toLon, toLat))
    }

    override fun addLineSegment(
        from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, flattenedCurve, append)
    }
}
