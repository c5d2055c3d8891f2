/*
 * Produces projected polylines along one meridian: latitude is interpolated linearly between the
 * endpoints at a fixed longitude, and each sample is projected. The latitude-based addLineSegment
 * stores the segment in three fields before flattenCurve runs, and getCoordinateAt reads them, so
 * the fields must be set first. The lon/lat and GeoCoordinate overloads both funnel into it.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.CurveFlattener

class ProjectedMeridianLineGeneratorImpl(
    private val projection : Projection
) : CurveFlattener< ProjectedCoordinate > (), ProjectedLineGenerator
{
    private var fromLat : Double = 0.0
    private var deltaLat : Double = 0.0
    private var atLon    : Double = 0.0

    override fun getX(coordinate: ProjectedCoordinate): Double {
        return coordinate.x
    }

    override fun getY(coordinate: ProjectedCoordinate): Double {
        return coordinate.y
    }

    fun addLineSegment(fromLat: Double, toLat: Double, atLon: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList< ProjectedCoordinate >, append: Boolean) {
        this.fromLat  = fromLat
        this.deltaLat = toLat - fromLat
        this.atLon    = atLon

        flattenCurve( maxDist, maxDepth, coordinateList, append )
    }

    override fun getCoordinateAt(s: Double): ProjectedCoordinate {
        require( 0.0 <= s && s <= 1.0 )
        // For example, fromLat 10 and toLat 50 give deltaLat 40, and s = 0.5 yields latitude 30 at
        // atLon. A negative deltaLat walks south.
        return projection.toProjectedCoordinate( atLon, fromLat + s * deltaLat )
    }

    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        // Requires exactly equal longitudes, so values such as -180 and 180 are rejected even
        // though they name the same meridian.
        if (fromLon == toLon) {
            return addLineSegment( fromLat, toLat, fromLon, maxDist, maxDepth, coordinateList, append )
        }
        else {
            throw RuntimeException("Longitudes are not identical: $fromLon, $toLon")
        }
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        return addLineSegment( from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, coordinateList, append )
    }
}
