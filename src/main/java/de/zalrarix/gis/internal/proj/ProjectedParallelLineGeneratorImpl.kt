/*
 * Samples a line of constant latitude between two longitudes into projected coordinates.
 * addLineSegment stores the start longitude, the signed longitude span and the latitude in fields,
 * then calls the inherited flattenCurve. getCoordinateAt turns a parameter s into a point, and
 * getX/getY expose its position to the flattener. The fields are overwritten on every call, so one
 * instance handles one segment at a time. The overloads that take two latitudes reject unequal
 * ones.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.CurveFlattener

class ProjectedParallelLineGeneratorImpl(private val projection: Projection) : CurveFlattener<ProjectedCoordinate>(), ProjectedLineGenerator {
    /**
     * Valid only while flattenCurve runs; getCoordinateAt reads them as its segment definition.
     */
    private var fromLon = 0.0
    private var deltaLon = 0.0
    private var atLat = 0.0

    override fun getX(coordinate: ProjectedCoordinate): Double {
        return coordinate.x
    }

    override fun getY(coordinate: ProjectedCoordinate): Double {
        return coordinate.y
    }

    fun addLineSegment(fromLon: Double, toLon: Double, atLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        this.fromLon = fromLon
        // Signed and never wrapped: from 170 to -170 gives -340, so the samples run west through 0
        // rather than across 180.
        deltaLon = toLon - fromLon
        this.atLat = atLat
        flattenCurve(maxDist, maxDepth, coordinateList, append)
    }

    override fun getCoordinateAt(s: Double): ProjectedCoordinate? {
        require(0.0 <= s && s <= 1.0)
        // Linear in longitude: fromLon 10, deltaLon 20, s 0.5 gives lon 20.
        val lon = fromLon + s * deltaLon
        // A RuntimeException from the projection, such as a point outside its domain, becomes null
        // rather than aborting the whole segment.
        return try {
            projection.toProjectedCoordinate(lon, atLat)
        } catch (e: RuntimeException) {
            null
        }
    }

    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        // Exact double comparison, so even a rounding difference between the two latitudes throws.
        if (fromLat != toLat) throw RuntimeException("Latitudes are not identical: $fromLat, $toLat")
        addLineSegment(fromLon, toLon, fromLat, maxDist, maxDepth, coordinateList, append)
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, coordinateList, append)
    }
}
