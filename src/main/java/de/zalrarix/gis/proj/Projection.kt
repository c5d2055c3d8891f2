package de.zalrarix.gis.proj

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineType
import kotlin.js.JsName

/**
 * [Projection]s are factories.
 * They provide methods to transform between geographic and projected coordinates and create
 * [ProjectedCoordinate]s and [ProjectedBounds].
 *
 * [ProjectedCoordinate]s keep a reference to their originating [Projection].
 * [Projection]s provide access to the necessary coordinate transformation functions.
 * They implement transformation in both directions (forward and inverse).
 *
 * To create objects use the factory method [ProjectionFactory.createProjection]
 */

interface Projection {
    /**
     * Identifies the coordinate reference system.
     */
    val id: String
    /**
     * These parameters define identity together with the id. equals must take them into account.
     */
    val parameters: Map<String, Any>

    /**
     * Geographic area the projection covers. The projected boundary is its outline on the plane.
     */
    val geoBounds: GeoBounds
    val projectedBoundary: List<ProjectedCoordinate>
    /**
     * Null when the projection has no cut.
     */
    val cutInfo: CutInfo?

    @JsName("EllipsoidRef")
    val ellipsoid: Ellipsoid

    /**
     * Factory for coordinates bound to this projection. Use it rather than creating coordinates
     * independently so that projection references stay consistent.
     */
    fun createProjectedCoordinate(x: Double, y: Double): ProjectedCoordinate

    fun createProjectedBounds(refPointX: Double, refPointY: Double, width: Double, height: Double): ProjectedBounds

    fun toGeoCoordinate(x: Double, y: Double): GeoCoordinate

    fun toGeoCoordinate(coordinate: ProjectedCoordinate): GeoCoordinate

    /**
     * Azimuths depend on position because a projection rotates directions differently from place
     * to place. The location must therefore be given with the azimuth.
     */
    fun toGeoAzimuthDeg(x: Double, y: Double, projectedAzimuthDeg: Double): Double

    fun toGeoAzimuthDeg(coordinate: ProjectedCoordinate, projectedAzimuthDeg: Double): Double

    fun toProjectedCoordinate(lonDeg: Double, latDeg: Double): ProjectedCoordinate

    fun toProjectedCoordinate(coordinate: GeoCoordinate): ProjectedCoordinate

    /**
     * Converts a geographic azimuth at the given location into the projected plane. The other
     * direction is toGeoAzimuthDeg.
     */
    fun toProjectedAzimuthDeg(lonDeg: Double, latDeg: Double, geoAzimuthDeg: Double): Double

    fun toProjectedAzimuthDeg(coordinate: GeoCoordinate, geoAzimuthDeg: Double): Double

    fun toProjectedAzimuthDeg(coordinate: ProjectedCoordinate, geoAzimuthDeg: Double): Double

    /**
     * Projected scale varies by location, so a geographic distance converts to projected units
     * only relative to a point.
     */
    fun toProjectedDistance(coordinate: GeoCoordinate, geoDistance: Double): Double

    fun toProjectedDistance(coordinate: ProjectedCoordinate, geoDistance: Double): Double

    /**
     * The line type selects whether segments follow geodesics or rhumb lines when densified.
     */
    fun getProjectedLineGenerator(lineType: GeoLineType): ProjectedLineGenerator

    /**
     * The implementation must take the following properties into account:
     * - parameters
     */
    override fun equals(other: Any?): Boolean
    /**
     * Must stay consistent with equals, which is based on parameters.
     */
    override fun hashCode(): Int
}
