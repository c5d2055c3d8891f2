/*
 * Adds a line between two geographic endpoints to a list of projected coordinates that the caller
 * owns. Projection.getProjectedLineGenerator returns one generator per GeoLineType.
 */
package de.zalrarix.gis.proj

import de.zalrarix.gis.geo.GeoCoordinate

interface ProjectedLineGenerator {

    fun addLineSegment(fromLon: Double, fromLat: Double, toLon: Double, toLat: Double, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean)

    /**
     * Takes the endpoints as GeoCoordinate values instead of separate longitude and latitude
     * numbers.
     */
    fun addLineSegment(from: GeoCoordinate, to: GeoCoordinate, maxDist: Double, maxDepth: Int, coordinateList: MutableList<ProjectedCoordinate>, append: Boolean)
}
