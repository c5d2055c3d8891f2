/*
 * Builds Projection instances, either by CRS ID or as the default, each with an optional parameter
 * map.
 */
package de.zalrarix.gis.proj

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate

interface ProjectionFactory {

    val supportedCRSIDs: Collection<String>

    val defaultCRSID: String

    val supportedParameters: Collection<String>

    /**
     * Returns a parameter map for a lon/lat position, in the form that createProjection and
     * createDefaultProjection accept.
     */
    fun parametersForLocation(lonDeg: Double, latDeg: Double, crsLonLatDelta: Double): Map<String, Any>

    fun createDefaultProjection(): Projection

    fun createLocalProjection(location: GeoCoordinate): Projection

    fun createLocalProjection(bounds: GeoBounds): Projection

    fun createDefaultProjection(parameters: Map<String, Any>): Projection

    fun createProjection(crsID: String): Projection

    fun createProjection(crsID: String, parameters: Map<String, Any>): Projection
}
