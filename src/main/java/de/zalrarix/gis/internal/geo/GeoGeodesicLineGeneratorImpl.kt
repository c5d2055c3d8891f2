/*
 * Flattens one geodesic segment at a time. addLineSegment stores the endpoints and solves the
 * inverse problem for the start azimuth and arc length. It then runs the inherited flattenCurve.
 * getCoordinateAt reads that stored state, so each call replaces the previous segment, and
 * getCoordinateAt only has a line to follow after one.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.geographiclib.GeodesicLine
import de.zalrarix.geographiclib.GeodesicMask
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineGenerator

/**
 * Line generator working on a geodesic line.
 * Note: this implementation is stateful.
 */
class GeoGeodesicLineGeneratorImpl(ellipsoid: Ellipsoid) : GeoCurveFlattenerImpl(ellipsoid), GeoLineGenerator {
    private var geodesicLine: GeodesicLine? = null
    private var arcLength = 0.0
    private var fromLon = 0.0
    private var fromLat = 0.0
    private var toLon = 0.0
    private var toLat = 0.0
    private var zeroLength = false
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
        this.fromLon = fromLon
        this.fromLat = fromLat
        this.toLon = toLon
        this.toLat = toLat
        // Exact equality: when the endpoints coincide, getCoordinateAt returns the start for every
        // s instead of walking a line.
        zeroLength = fromLon == toLon && fromLat == toLat
        // The ellipsoid must be an AbstractEllipsoidImpl; any other implementation throws
        // ClassCastException here.
        val geodesic = (ellipsoid as AbstractEllipsoidImpl).geodesic
        val gd = geodesic.Inverse(fromLat, fromLon, toLat, toLon, GeodesicMask.AZIMUTH)
        geodesicLine = geodesic.Line(fromLat, fromLon, gd.azi1)
        // a12 is the arc length in degrees, not metres, so s is a fraction of arc.
        arcLength = gd.a12
        flattenCurve(maxDist, maxDepth, flattenedCurve, append)
    }

    override fun addLineSegment(
        from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int,
        flattenedCurve: MutableList<GeoCoordinate>, append: Boolean
    ) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, flattenedCurve, append)
    }

    override fun getCoordinateAt(s: Double): GeoCoordinate {
        require(0.0 <= s && s <= 1.0)
        // Endpoints come from the stored inputs rather than the line, so s of 0 or 1 reproduces
        // them exactly.
        if (zeroLength || s == 0.0) {
            return ellipsoid.createGeoCoordinate(fromLon, fromLat)
        }
        if (s == 1.0) {
            return ellipsoid.createGeoCoordinate(toLon, toLat)
        }
        // For example, arcLength 10 and s 0.25 ask for the point 2.5 degrees of arc from the
        // start.
        val gd = geodesicLine!!.ArcPosition(
            (arcLength * s),
            GeodesicMask.LATITUDE or GeodesicMask.LONGITUDE
        )
        return ellipsoid.createGeoCoordinate(gd.lon2, gd.lat2)
    }
}
