package de.zalrarix.gis.nav

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineType
import de.zalrarix.gis.geo.GeodesicLineInterpolator
import de.zalrarix.gis.geo.RhumbLineInterpolator
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.Projection
import kotlin.js.JsName

/**
 * Navigation on the ellipsoid for geodesic and rhumb lines, turns, and planar helpers that work on
 * projected coordinates.
 */
interface Navigator {

    fun meanEarthRadius(ellipsoid: Ellipsoid): Double

    fun createLocalProjection(location: GeoCoordinate): Projection

    @JsName("geodesicLineRef")
    fun geodesicLine(from: GeoCoordinate, to: GeoCoordinate): GeodesicLineInterpolator

    /**
     * Starts from an azimuth and a distance instead of an end point. Exported under a separate JS
     * name from the two-point form.
     */
    @JsName("geodesicLineRef2")
    fun geodesicLine(from: GeoCoordinate, geodesicAzimuthDeg: Double, geodesicDistanceMeters: Double): GeodesicLineInterpolator

    /**
     * Returns only the end point of the geodesic, not an interpolator.
     */
    @JsName("geodesicPointRef")
    fun geodesicPoint(from: GeoCoordinate, geodesicAzimuthDeg: Double, geodesicDistanceMeters: Double): GeoCoordinate

    @JsName("rhumbLineRef")
    fun rhumbLine(from: GeoCoordinate, to: GeoCoordinate): RhumbLineInterpolator

    /**
     * Rhumb-line counterpart of the azimuth/distance geodesic form. Its JS name must stay distinct
     * from rhumbLineRef.
     */
    @JsName("rhumbLineRef2")
    fun rhumbLine(from: GeoCoordinate, rhumbAzimuthDeg: Double, rhumbDistanceMeters: Double): RhumbLineInterpolator

    @JsName("rhumbPointRef")
    fun rhumbPoint(from: GeoCoordinate, rhumbAzimuthDeg: Double, rhumbDistanceMeters: Double): GeoCoordinate

    /**
     * Compute the turning angle from one line to another (smallest way over 0°)
     * @param fromAngleDeg first azimuth in degrees
     * @param toAngleDeg second azimuth in degrees
     * @return signed turn angle (if <0 then counter-clockwise, else clockwise)
     */
    @JsName("smallestTurnAngleDegRef")
    fun smallestTurnAngleDeg(fromAngleDeg: Double, toAngleDeg: Double): Double

    /**
     * Compute the turning angle from one line to another
     * @param fromAngleDeg first azimuth in degrees
     * @param toAngleDeg second azimuth in degrees
     * @param clockwise turn direction: clockwise = true or counter clockwise = false
     * @return if [clockwise], then a value in the range (0..360), else (-360..0)
     */
    @JsName("bulkTurnAngleDegRef")
    fun turnAngleDeg(fromAngleDeg: Double, toAngleDeg: Double, clockwise: Boolean): Double

    /**
     * The ground speed is in meters per second and the bank angle in degrees.
     */
    @JsName("TurnRadiusRef")
    fun turnRadiusMeters(speedMetersPerSecond: Double, bankAngleDeg: Double): Double

    /**
     * Create a turn from WP1 via WP2 to WP3. Clockwise or counter clockwise depends on the sequence of the supplied waypoints.
     * If the given [prefRadiusMeters] is too large, the [Turn] will have a different radius
     *
     * Relevant if WP1, WP2, and WP3 are colinear: The turn will be a straight line in this case.
     * @param wp1 start waypoint
     * @param wp2 middle waypoint
     * @param wp3 final waypoint
     * @param prefRadiusMeters preferred radius in meters (not binding!)
     * @return a [Turn]
     */
    @JsName("createTurnRef")
    fun createTurn(wp1: GeoCoordinate, wp2: GeoCoordinate, wp3: GeoCoordinate, prefRadiusMeters: Double): Turn

    /**
     * The variant with an explicit line type selects how the legs to and from WP2 are interpreted.
     */
    fun createTurn(wp1: GeoCoordinate, wp2: GeoCoordinate, wp3: GeoCoordinate, prefRadiusMeters: Double, geoLineType: GeoLineType): Turn

    @JsName("isClockwiseRef")
    fun isClockwise(vertices: List<GeoCoordinate>): Boolean

    /**
     * Planar azimuth in the projected plane, not on the ellipsoid.
     */
    @JsName("azimuthDegRef")
    fun azimuthDeg(from: ProjectedCoordinate, to: ProjectedCoordinate): Double

    /**
     * Straight-line distance in projected units, not a geodesic distance.
     */
    @JsName("distanceRef")
    fun distanceMeters(from: ProjectedCoordinate, to: ProjectedCoordinate): Double

    @JsName("pointAtRef")
    fun pointAt(p: ProjectedCoordinate, azimuthDeg: Double, distance: Double): ProjectedCoordinate
}
