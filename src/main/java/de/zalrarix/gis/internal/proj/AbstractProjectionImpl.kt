/*
 * Implements the parts of Projection that concrete projections share. Id, parameters, geo-bounds
 * and cut info are read from the crsInfo given to the constructor. Boundary sampling, azimuth
 * conversion and distance scaling work by stepping a short way in one coordinate system and
 * mapping the step into the other through toProjectedCoordinate and toGeoCoordinate, using the
 * GeographicLib geodesic of the ellipsoid. Line generators are built fresh on each request, and
 * the rhumb generator also receives rhumbMercatorProjection.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.geographiclib.Geodesic
import de.zalrarix.geographiclib.GeodesicMask
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineType
import de.zalrarix.gis.internal.geo.AbstractEllipsoidImpl
import de.zalrarix.gis.proj.CutInfo
import de.zalrarix.gis.proj.ProjectedBounds
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.gis.util.normalizedValue360
import de.zalrarix.gis.util.toDegrees
import de.zalrarix.gis.util.toRadians
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

abstract class AbstractProjectionImpl : Projection {

    protected val crsInfo: AbstractCRSInfoImpl
    protected val rhumbMercatorProjection: Projection

    // Without an explicit rhumb projection this projection itself is used for rhumb lines.
    protected constructor(crsInfo: AbstractCRSInfoImpl) {
        this.crsInfo = crsInfo
        this.rhumbMercatorProjection = this
    }

    /**
     * Lets a subclass supply a separate projection that getProjectedLineGenerator hands to the
     * rhumb-line generator together with this one.
     */
    protected constructor(crsInfo: AbstractCRSInfoImpl, rhumbMercatorProjection: Projection) {
        this.crsInfo = crsInfo
        this.rhumbMercatorProjection = rhumbMercatorProjection
    }

    override val id: String get() {
        return crsInfo.id
    }

    override val parameters: Map<String, Any> get() {
        return crsInfo.parameters
    }

    override val geoBounds: GeoBounds get() {
        return crsInfo.geoBounds
    }

    /**
     * Walks the geo-bounds clockwise in lon/lat: north along the west edge (5 points), east along
     * the north edge (3), south along the east edge (5), west along the south edge (3), then
     * repeats the start point to close the ring, 17 points in all. Each edge is split into
     * quarters; for example, bounds 360 degrees wide give deltaLon = 90.
     */
    override val projectedBoundary: List<ProjectedCoordinate> get() {
        try {
            // Get geo-bounds...
            val geoBounds  = this.geoBounds
            val deltaLon   = geoBounds.widthDeg  / 4
            val deltaLat   = geoBounds.heightDeg / 4
            // Pulls the west and east edges inward so edge points lie just inside the longitude
            // range. With halfWidthDeg 180, ulp(180) is 2^-45, so epsLon is about 2.8e-13 degrees.
            val epsLon     = 10 * Math.ulp( crsInfo.cutInfo.halfWidthDeg )

            val ll = toProjectedCoordinate( geoBounds.westBoundLongitude + epsLon, geoBounds.southBoundLatitude )

            // Construct set of projected points describing the boundary...
            return listOf(
                ll,
                toProjectedCoordinate( geoBounds.westBoundLongitude + epsLon, geoBounds.southBoundLatitude + 1 * deltaLat ),
                toProjectedCoordinate( geoBounds.westBoundLongitude + epsLon, geoBounds.southBoundLatitude + 2 * deltaLat ),
                toProjectedCoordinate( geoBounds.westBoundLongitude + epsLon, geoBounds.southBoundLatitude + 3 * deltaLat ),
                toProjectedCoordinate( geoBounds.westBoundLongitude + epsLon, geoBounds.northBoundLatitude ),

                toProjectedCoordinate( geoBounds.westBoundLongitude + 1 * deltaLon + epsLon, geoBounds.northBoundLatitude ),
                toProjectedCoordinate( geoBounds.westBoundLongitude + 2 * deltaLon + epsLon, geoBounds.northBoundLatitude ),
                toProjectedCoordinate( geoBounds.westBoundLongitude + 3 * deltaLon + epsLon, geoBounds.northBoundLatitude ),

                toProjectedCoordinate( geoBounds.eastBoundLongitude - epsLon, geoBounds.northBoundLatitude ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - epsLon, geoBounds.northBoundLatitude - 1 * deltaLat ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - epsLon, geoBounds.northBoundLatitude - 2 * deltaLat ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - epsLon, geoBounds.northBoundLatitude - 3 * deltaLat ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - epsLon, geoBounds.southBoundLatitude ),

                toProjectedCoordinate( geoBounds.eastBoundLongitude - 1 * deltaLon - epsLon, geoBounds.southBoundLatitude ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - 2 * deltaLon - epsLon, geoBounds.southBoundLatitude ),
                toProjectedCoordinate( geoBounds.eastBoundLongitude - 3 * deltaLon - epsLon, geoBounds.southBoundLatitude ),
                ll)
        }
        catch(ex : Exception) {
            // A failure projecting any one of the boundary points surfaces as this single
            // RuntimeException.
            throw RuntimeException("Could not create projected geo-bounds.")
        }
    }

    override val cutInfo: CutInfo get() {
        return crsInfo.cutInfo
    }

    override fun createProjectedCoordinate(x: Double, y: Double): ProjectedCoordinate {
        return ProjectedCoordinateImpl( this, x, y )
    }

    override fun createProjectedBounds(refPointX: Double, refPointY: Double, width: Double, height: Double): ProjectedBounds {
        return ProjectedBoundsImpl( createProjectedCoordinate( refPointX, refPointY ), width, height )
    }

    /**
     * Both ends of the range are allowed; only values strictly outside [-90, 90] throw.
     */
    protected fun validatedLatitude(latDeg: Double): Double {
        if (latDeg < -90 || latDeg > 90) {
            throw RuntimeException("Latitude value out of range [-90, +90]: $latDeg")
        }
        return latDeg
    }

    /**
     * Rejects null and out-of-range latitude. A new coordinate is built from the ellipsoid only
     * when normalizedLongitude changes the longitude; otherwise the caller gets the same instance
     * back.
     */
    protected fun validatedGeoCoordinate(coordinate: GeoCoordinate?): GeoCoordinate {
        if (coordinate == null) {
            throw RuntimeException("Coordinate is null.")
        }
        val lonNorm = normalizedLongitude( coordinate.lonDeg )
        val latDeg  = validatedLatitude( coordinate.latDeg )
        return if (lonNorm != coordinate.lonDeg) {
            ellipsoid.createGeoCoordinate( lonNorm, latDeg )
        }
        else {
            coordinate
        }
    }

    /**
     * A new generator is created on each call; the geodesic and meridian generators keep their
     * current segment in fields, so callers should not share one across concurrent segments.
     */
    override fun getProjectedLineGenerator( lineType: GeoLineType ): ProjectedLineGenerator {
        return when (lineType) {
            GeoLineType.STRAIGHT -> ProjectedStraightLineGeneratorImpl( this )
            GeoLineType.GEODESIC -> ProjectedGeodesicLineGeneratorImpl( this )
            GeoLineType.RHUMB    -> ProjectedRhumbLineGeneratorImpl( this, rhumbMercatorProjection )
            GeoLineType.MERIDIAN -> ProjectedMeridianLineGeneratorImpl( this )
            GeoLineType.PARALLEL -> ProjectedParallelLineGeneratorImpl( this )
        }
    }

    /**
     * Re-evaluated on every access; it throws ClassCastException if ellipsoid is not an
     * AbstractEllipsoidImpl.
     */
    private val geodesic: Geodesic
        get() = (ellipsoid as AbstractEllipsoidImpl).geodesic

    /**
     * Steps one projected unit along the given direction (sine for x, cosine for y, so 0 is +y and
     * 90 is +x), un-projects both points, and returns the start azimuth of the geodesic between
     * them. For example, projectedAzimuthDeg 90 gives xAhead = x + 1 and yAhead = y.
     */
    override fun toGeoAzimuthDeg(x: Double, y: Double, projectedAzimuthDeg: Double): Double {
        val projAzimuthRad  = toRadians( projectedAzimuthDeg )
        val xAhead = x + sin( projAzimuthRad )
        val yAhead = y + cos( projAzimuthRad )
        val geoPtH = toGeoCoordinate( x, y )
        val geoPtP = toGeoCoordinate( xAhead, yAhead )
        val rslt   = geodesic.Inverse( geoPtH.latDeg, geoPtH.lonDeg, geoPtP.latDeg, geoPtP.lonDeg, GeodesicMask.AZIMUTH )
        return normalizedValue360( rslt.azi1 )
    }

    override fun toGeoAzimuthDeg(coordinate: ProjectedCoordinate, projectedAzimuthDeg: Double): Double {
        return toGeoAzimuthDeg( coordinate.x, coordinate.y, projectedAzimuthDeg )
    }

    /**
     * Works in reverse: takes a geodesic step of length 1.0 from the point in the given azimuth,
     * projects both ends, and measures the direction of the projected step.
     */
    override fun toProjectedAzimuthDeg(lonDeg: Double, latDeg: Double, geoAzimuthDeg: Double): Double {
        val from = toProjectedCoordinate( lonDeg, latDeg )
        // An azimuth of exactly 0 skips Direct and instead steps 1e-6 degrees north in latitude.
        val to   = if (geoAzimuthDeg == 0.0) {
            toProjectedCoordinate( lonDeg, latDeg + 1.0e-6 )
        }
        else {
            val gd = geodesic.Direct(
                latDeg,
                lonDeg,
                geoAzimuthDeg,
                1.0,
                GeodesicMask.LATITUDE or GeodesicMask.LONGITUDE
            )
            toProjectedCoordinate( gd.lon2, gd.lat2 )
        }
        val deltaX = to.x - from.x
        val deltaY = to.y - from.y
        // atan2 takes deltaX first, so the angle is measured from +y toward +x. For example,
        // deltaX 0 and deltaY 1 give 0; deltaX 1 and deltaY 0 give 90.
        return normalizedValue360( toDegrees( atan2( deltaX, deltaY ) ) )
    }

    override fun toProjectedAzimuthDeg(coordinate: GeoCoordinate, geoAzimuthDeg: Double): Double {
        return toProjectedAzimuthDeg( coordinate.lonDeg, coordinate.latDeg, geoAzimuthDeg )
    }

    override fun toProjectedAzimuthDeg(coordinate: ProjectedCoordinate, geoAzimuthDeg: Double): Double {
        val geoCoordinate = toGeoCoordinate( coordinate )
        return toProjectedAzimuthDeg( geoCoordinate.lonDeg, geoCoordinate.latDeg, geoAzimuthDeg )
    }

    /**
     * Converts a geodesic length at a point into projected units: it walks geoDistance along a
     * diagonal azimuth and measures the projected distance between the start and end points.
     */
    override fun toProjectedDistance(coordinate: GeoCoordinate, geoDistance: Double): Double {
        // The step heads toward the equator: south-west or south-east in the north, north-west or
        // north-east in the south, westward when lonDeg > 0 and eastward otherwise.
        val azim = if (coordinate.latDeg > 0.0) {
            // For example, lat 50 and lon -3 give 135. Latitude exactly 0 falls to the else
            // branch, and longitude exactly 0 counts as not greater than 0, so both use the
            // eastward choice of their branch.
            if (coordinate.lonDeg > 0.0) 180 + 45 else 180 - 45
        }
        else {
            if (coordinate.lonDeg > 0.0) 360 - 45 else 0 + 45
        }
        val gd = geodesic.Direct(
            coordinate.latDeg,
            coordinate.lonDeg,
            azim.toDouble(),
            geoDistance
        )
        val p0 = toProjectedCoordinate( coordinate )
        val p1 = toProjectedCoordinate( gd.lon2, gd.lat2 )
        // Both casts need toProjectedCoordinate to return ProjectedCoordinateImpl instances;
        // otherwise they throw ClassCastException.
        return (p0 as ProjectedCoordinateImpl).coordinate
            .distance( (p1 as ProjectedCoordinateImpl).coordinate )
    }

    /**
     * Un-projects first, so the scale is measured at the geographic location of the projected
     * point.
     */
    override fun toProjectedDistance(coordinate: ProjectedCoordinate, geoDistance: Double): Double {
        return toProjectedDistance( toGeoCoordinate( coordinate ), geoDistance )
    }
}
