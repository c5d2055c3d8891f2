/*
 * Solves one geodesic on the start coordinate's ellipsoid. It works either between two points
 * (inverse problem) or from a point, azimuth and distance (direct problem), and keeps the solution
 * in gd. distanceMeters reads that solution. Positions and azimuths along the line use a
 * GeodesicLine built lazily from the start point and start azimuth, with t as a fraction of arc
 * length.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.geographiclib.Geodesic
import de.zalrarix.geographiclib.GeodesicData
import de.zalrarix.geographiclib.GeodesicLine
import de.zalrarix.geographiclib.GeodesicMask
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeodesicLineInterpolator

class GeodesicLineInterpolatorImpl : GeodesicLineInterpolator {

    private val gd: GeodesicData
    private val geodesic: Geodesic


    private var geodesicLine: GeodesicLine? = null
    private var arcLength = 0.0

    override val from: GeoCoordinate
    override val to: GeoCoordinate
    override val ellipsoid: Ellipsoid

    override val distanceMeters: Double
        get() = gd.s12

    // Created lazily on first use
    private fun getGeodesicLine(): GeodesicLine? {
        if (geodesicLine == null) {
            geodesicLine = geodesic.Line(
                from.latDeg,
                from.lonDeg, gd.azi1
            )
            arcLength = gd.a12
        }
        return geodesicLine
    }

    constructor(from: GeoCoordinate, to: GeoCoordinate) {
        this.from = from
        this.to = to
        ellipsoid = from.ellipsoid
        // Flattening is the reciprocal of the inverse flattening; for example, 298.0 gives about
        // 0.003356.
        geodesic = Geodesic(ellipsoid.semiMajorAxis, 1 / ellipsoid.inverseFlattening)
        gd = geodesic.Inverse(from.latDeg, from.lonDeg, to.latDeg, to.lonDeg)
    }

    constructor(from: GeoCoordinate?, geodesicAzimuthDeg: Double, geodesicDistanceMeters: Double) {
        if (from == null) {
            throw RuntimeException("Point must not be null.")
        }
        this.from = from
        ellipsoid = from.ellipsoid
        geodesic = Geodesic(ellipsoid.semiMajorAxis, 1 / ellipsoid.inverseFlattening)
        gd = geodesic.Direct(from.latDeg, from.lonDeg, geodesicAzimuthDeg, geodesicDistanceMeters)
        // The end point comes from the direct solution, so to is computed here rather than passed
        // in.
        to = ellipsoid.createGeoCoordinate(gd.lon2, gd.lat2)
    }

    override fun getLocationAt(t: Double): GeoCoordinate {
        if (t < 0 || t > 1) {
            throw RuntimeException("Normalized time must be within [0, 1].")
        }
        val geodesicLine = getGeodesicLine()!!
        // For example, arcLength 20 and t 0.25 ask for the point 5 degrees of arc from the start.
        val gd = geodesicLine.ArcPosition(arcLength * t, GeodesicMask.LATITUDE or GeodesicMask.LONGITUDE)
        return ellipsoid.createGeoCoordinate(gd.lon2, gd.lat2)
    }

    override fun getAzimuthDegAt(t: Double): Double {
        if (t < 0 || t > 1) {
            throw RuntimeException("Normalized time must be within [0, 1].")
        }
        val geodesicLine = getGeodesicLine()!!
        val gd = geodesicLine.ArcPosition(arcLength * t, GeodesicMask.AZIMUTH)
        // azi2 is the forward azimuth at that point; at t 0 it equals the start azimuth.
        return gd.azi2
    }
}
