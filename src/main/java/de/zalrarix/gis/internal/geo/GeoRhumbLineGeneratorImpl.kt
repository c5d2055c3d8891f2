/*
 * Flattens one rhumb-line segment at a time. Both overloads end by building a fresh
 * RhumbLineInterpolatorImpl for the endpoints and running the inherited flattenCurve.
 * getCoordinateAt samples that interpolator by fraction. The field is replaced on each call, so
 * only the latest segment is served.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineGenerator

/**
 * Line generator working on a rhumb line.
 * Note: this implementation is stateful.
 */
class GeoRhumbLineGeneratorImpl(ellipsoid: Ellipsoid) : GeoCurveFlattenerImpl(ellipsoid), GeoLineGenerator {
    private var rhumbLine: RhumbLineInterpolatorImpl? = null
    override fun getX(coordinate: GeoCoordinate): Double {
        return coordinate.lonDeg
    }

    override fun getY(coordinate: GeoCoordinate): Double {
        return coordinate.latDeg
    }

    override fun addLineSegment(
        fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        // Plain lon/lat values are wrapped as coordinates of this ellipsoid, so both overloads
        // share one path.
        addLineSegment(
            ellipsoid.createGeoCoordinate(fromLon, fromLat),
            ellipsoid.createGeoCoordinate(toLon, toLat),
            maxDist,
            maxDepth, flattenedCurve, append
        )
    }

    override fun addLineSegment(
        from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        rhumbLine = RhumbLineInterpolatorImpl(from, to)
        flattenCurve(maxDist, maxDepth, flattenedCurve, append)
    }

    override fun getCoordinateAt(s: Double): GeoCoordinate {
        require(0.0 <= s && s <= 1.0)
        // The !! is inside the try, so a call before any segment is set surfaces as a
        // RuntimeException naming s, like any interpolator failure.
        try {
            return rhumbLine!!.getLocationAt(s)
        } catch (e: Exception) {
            throw RuntimeException("Could not create geo-coordinate for " + s)
        }
    }
}
