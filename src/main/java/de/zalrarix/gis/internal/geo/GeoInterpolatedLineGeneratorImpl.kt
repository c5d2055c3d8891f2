/*
 * Flattens a curve already described by a GeoLineInterpolator. addLineSegment only checks that the
 * requested endpoints match the interpolator's own, then runs the inherited flattenCurve.
 * getCoordinateAt passes each fraction to getLocationAt. The generator keeps no per-segment state,
 * so it only ever serves that one line.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineGenerator
import de.zalrarix.gis.geo.GeoLineInterpolator

class GeoInterpolatedLineGeneratorImpl(val interpolatedGeoLine: GeoLineInterpolator) : GeoCurveFlattenerImpl(interpolatedGeoLine.ellipsoid), GeoLineGenerator {
    override fun getX(coordinate: GeoCoordinate): Double = coordinate.lonDeg
    override fun getY(coordinate: GeoCoordinate): Double = coordinate.latDeg

    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, flattenedCurve: MutableList<GeoCoordinate>, append: Boolean) {
        // Degrees are compared exactly; any mismatch throws IllegalArgumentException before
        // anything is added to flattenedCurve.
        require(fromLon == interpolatedGeoLine.from.lonDeg && fromLat == interpolatedGeoLine.from.latDeg) { "Illegal initial point." }
        require(toLon == interpolatedGeoLine.to.lonDeg && toLat == interpolatedGeoLine.to.latDeg) { "Illegal final point." }
        flattenCurve(maxDist, maxDepth, flattenedCurve, append)
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, flattenedCurve: MutableList<GeoCoordinate>, append: Boolean) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, flattenedCurve, append)
    }

    override fun getCoordinateAt(s: Double): GeoCoordinate {
        return interpolatedGeoLine.getLocationAt(s)
    }
}
