/*
 * Adds a segment as its two endpoints projected directly, with no subdivision, so maxDist and
 * maxDepth have no effect. With append false the start point is added first. With append true only
 * the end point is added, which lets consecutive segments share a point without repeating it.
 */
package de.zalrarix.gis.internal.proj

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedLineGenerator
import de.zalrarix.gis.proj.Projection

class ProjectedStraightLineGeneratorImpl(private val projection: Projection) : ProjectedLineGenerator {
    override fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        if (!append) {
            // Projection exceptions are not caught, so a failing endpoint aborts the call.
            coordinateList.add(projection.toProjectedCoordinate(fromLon, fromLat))
        }
        coordinateList.add(projection.toProjectedCoordinate(toLon, toLat))
    }

    override fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean) {
        addLineSegment(from.lonDeg, from.latDeg, to.lonDeg, to.latDeg, maxDist, maxDepth, coordinateList, append)
    }
}
