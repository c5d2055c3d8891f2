/*
 * Produces projected polylines that follow the ellipsoidal geodesic between two geographic points.
 * addLineSegment solves the inverse geodesic problem and stores the resulting line and its arc
 * length in fields. It then hands off to flattenCurve, where the overridden getCoordinateAt maps a
 * fraction s in [0, 1] to a projected point on that line. Because the segment lives in mutable
 * fields, getCoordinateAt works only after addLineSegment has set them.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.geographiclib.GeodesicLine
import de.zalrarix.geographiclib.GeodesicMask
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.internal.geo.AbstractEllipsoidImpl
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.CurveFlattener

class ProjectedGeodesicLineGeneratorImpl(
    private val projection : Projection
) : CurveFlattener< ProjectedCoordinate > (), ProjectedLineGenerator
{
    // Reading this before the first addLineSegment throws UninitializedPropertyAccessException.
    private lateinit var geodesicLine : GeodesicLine
    private var arcLength  : Double = 0.0

    override fun getX(coordinate: ProjectedCoordinate): Double {
        return coordinate.x
    }

    override fun getY(coordinate: ProjectedCoordinate): Double {
        return coordinate.y
    }

    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList< ProjectedCoordinate >, append: Boolean) {
        val geodesic = (projection.ellipsoid as AbstractEllipsoidImpl).geodesic
        val dstResult = geodesic.Inverse( fromLat, fromLon, toLat, toLon, GeodesicMask.AZIMUTH )
        geodesicLine = geodesic.Line( fromLat, fromLon, dstResult.azi1 )
        // a12 is the arc length in degrees on the auxiliary sphere, which is what ArcPosition
        // takes, so s divides the segment by arc rather than by distance. For example, arcLength
        // 10 and s = 0.25 give ArcPosition(2.5).
        arcLength    = dstResult.a12
        flattenCurve( maxDist, maxDepth, coordinateList, append )
    }

    override fun getCoordinateAt(s: Double): ProjectedCoordinate {
        require( 0.0 <= s && s <= 1.0 )
        val intermediateResult = geodesicLine.ArcPosition( arcLength * s, GeodesicMask.LATITUDE or GeodesicMask.LONGITUDE )
        try {
            return projection.toProjectedCoordinate( intermediateResult.lon2, intermediateResult.lat2 )
        }
        catch( ex : Exception ) {
            // Reports the longitude and latitude of the failing sample and keeps the projection's
            // exception as the cause.
            throw RuntimeException( "Could not create projected point for lon=${intermediateResult.lon2}, lat=${intermediateResult.lat2}", ex )
        }
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        return addLineSegment( from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, coordinateList, append )
    }
}
