/*
 * Builds a rhumb line, a path of constant bearing, in a target projection. A rhumb line is
 * straight in Mercator, so both endpoints are projected with rhumbMercator and the straight
 * segment between them is sampled. Each sample is converted back to geographic coordinates and
 * then into the target projection. The endpoints and deltas are held in fields between
 * addLineSegment and the inherited flattenCurve's calls to getCoordinateAt, so one instance
 * handles one segment at a time.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.util.CurveFlattener

class ProjectedRhumbLineGeneratorImpl(private val projection: Projection, private val rhumbMercator: Projection) : CurveFlattener<ProjectedCoordinate>(), ProjectedLineGenerator {
    private var from: ProjectedCoordinate? = null
    private var to: ProjectedCoordinate? = null
    private var deltaX = 0.0
    private var deltaY = 0.0

    override fun getX(coordinate: ProjectedCoordinate): Double {
        return coordinate.x
    }

    override fun getY(coordinate: ProjectedCoordinate): Double {
        return coordinate.y
    }

    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        // Exceptions from these endpoint projections are not caught and propagate to the caller.
        from = rhumbMercator.toProjectedCoordinate(fromLon, fromLat)
        to = rhumbMercator.toProjectedCoordinate(toLon, toLat)
        // Deltas are taken in Mercator units, so longitude is not wrapped here either.
        deltaX = to!!.x - from!!.x
        deltaY = to!!.y - from!!.y
        flattenCurve(maxDist, maxDepth, coordinateList, append)
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, coordinateList, append)
    }

    override fun getCoordinateAt(s: Double): ProjectedCoordinate? {
        require(0.0 <= s && s <= 1.0)
        // Linear in Mercator space: from.x 0, deltaX 400, s 0.25 gives x 100.
        val x = from!!.x + s * deltaX
        val y = from!!.y + s * deltaY
        // Any Exception, not just RuntimeException, becomes null for this sample.
        return try {
            projection.toProjectedCoordinate(rhumbMercator.toGeoCoordinate(x, y))
        } catch (e: Exception) {
            null
        }
    }
}
