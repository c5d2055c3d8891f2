package de.zalrarix.gis.nav

import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineInterpolator
import kotlin.js.JsName

/**
 * A [Turn] represents the special case of a curve, an arc with start point, radius, final point, and direction (cw or ccw).
 */
interface Turn : GeoLineInterpolator {
    /**
     * @return the center of this [Turn]
     */
    @JsName("centerRef")
    val center: GeoCoordinate

    /**
     * The unsigned turn angle in degrees (a value between 0° and 360°)
     */
    @JsName("turnAngleDegRef")
    val turnAngleDeg: Double

    /**
     * The azimuth angle under which the turn enters its relative line given by [from]/[to] and [isClockwise]
     */
    @JsName("fromAzimuthDegRef")
    val fromAzimuthDeg: Double

    /**
     * The azimuth angle under which the turn exits its relative line given by [from]/[to] and [isClockwise]
     */
    @JsName("toAzimuthDegRef")
    val toAzimuthDeg: Double

    /**
     * the radius from [center] to each point on the arc given by [from] and [to]
     */
    @JsName("radiusMetersRef")
    val radiusMeters: Double

    /**
     * azimuth from [center] to this [Turn]'s [from]-Coordinate
     */
    @JsName("centerFromDegRef")
    val centerFromDeg: Double

    /**
     * azimuth from [center] to this [Turn]'s [to]-Coordinate
     */
    @JsName("centerToDegRef")
    val centerToDeg: Double

    /**
     * @return the start [GeoCoordinate] of this [Turn].
     */
    @JsName("fromRef")
    override val from: GeoCoordinate

    /**
     * @return the end [GeoCoordinate] of this [Turn].
     */
    @JsName("toRef")
    override val to: GeoCoordinate

    /**
     * the direction of the turn: true for clockwise or false for counter-clockwise turning
     */
    @JsName("isClockwiseRef")
    val isClockwise: Boolean

    /**
     * Calculates the [GeoCoordinate] location on this [Turn] for the point with the given linear progress.
     * @param t is defined on the range (0..1) and indicates a linear progress between the [from] and the [to] coordinate.
     * @return the [GeoCoordinate] on this [Turn] for [t].
     */
    @JsName("getLocationAtRef")
    override fun getLocationAt(t: Double): GeoCoordinate

    /**
     * Calculates the azimuth at the location on this [Turn] for the point with the given linear progression.
     * @param t is defined on the range (0..1) and indicates a linear progress between the [from] and the [to] coordinate.
     * @return the azimuth at the position for linear progression [t] on this [Turn].
     */
    @JsName("getAzimuthDegAtRef")
    override fun getAzimuthDegAt(t: Double): Double


}
