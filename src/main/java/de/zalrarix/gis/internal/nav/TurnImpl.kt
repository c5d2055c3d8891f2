/*
 * Holds a turn arc built by the navigator and answers position and heading queries along it, using
 * a parameter t from 0 to 1. The constructor measures the geodesic distances from the center to
 * both endpoints once, so each position query needs only one geodesic point calculation. Angle and
 * radius are interpolated linearly in t. Equality and hashing use all ten constructor values.
 */
package de.zalrarix.gis.internal.nav

import de.zalrarix.gis.GIS
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.nav.Turn
import de.zalrarix.gis.util.normalizedValue360
import de.zalrarix.gis.util.toRadians
import kotlin.math.abs

/**
 * Implementation of [Turn].
 */
internal class TurnImpl(
    override val center: GeoCoordinate,
    override val turnAngleDeg: Double,
    override val fromAzimuthDeg: Double,
    override val toAzimuthDeg: Double,
    override val radiusMeters: Double,
    override val centerFromDeg: Double,
    override val centerToDeg: Double,
    override val from: GeoCoordinate,
    override val to: GeoCoordinate,
    override val isClockwise: Boolean,
) : Turn {

    /**
     * For degenerate turns, where center, from and to are the same point, r0, r1 and dr are all
     * zero.
     */
    private val r0: Double // Distance from from to center.
    private val r1 : Double // Distance from to to center.
    private val dr: Double // = r1 - r0

    init {
        // Distances from the center to both endpoints; the radius is interpolated between them.
        r0 = GIS.navigator.geodesicLine(center, from).distanceMeters
        r1 = GIS.navigator.geodesicLine(center, to).distanceMeters
        this.dr = this.r1 - r0
    }

    override val ellipsoid: Ellipsoid get() {
        return center.ellipsoid
    }

    /**
     * See [Turn.getLocationAt].
     */
    override fun getLocationAt(t: Double): GeoCoordinate {
        require(0 <= t && t <= 1) { "t = $t"
        }
        // The direction sweeps from centerFromDeg by the signed turn angle, so a negative angle
        // sweeps counterclockwise; for example, centerFromDeg 350, turnAngleDeg 30 and t 0.5 give
        // 365, normalized to 5.
        val dirDeg = normalizedValue360(centerFromDeg + t * this.turnAngleDeg)
        // With r0 100, r1 104 and t 0.25, the radius is 101.
        val r = this.r0 + t * this.dr
        return GIS.navigator.geodesicPoint(this.center, dirDeg, r)
    }

    /**
     * See [Turn.getAzimuthDegAt].
     */
    override fun getAzimuthDegAt(t: Double): Double {
        require(0 <= t && t <= 1)
        // The result is not normalized: fromAzimuthDeg 350 with turnAngleDeg 30 gives 380 at t =
        // 1.
        return this.fromAzimuthDeg + t * this.turnAngleDeg
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        other as TurnImpl

        if (center != other.center) return false
        if (turnAngleDeg != other.turnAngleDeg) return false
        if (fromAzimuthDeg != other.fromAzimuthDeg) return false
        if (toAzimuthDeg != other.toAzimuthDeg) return false
        if (radiusMeters != other.radiusMeters) return false
        if (centerFromDeg != other.centerFromDeg) return false
        if (centerToDeg != other.centerToDeg) return false
        if (from != other.from) return false
        if (to != other.to) return false
        if (isClockwise != other.isClockwise) return false

        return true
    }

    override fun hashCode(): Int {
        var result = center.hashCode()
        result = 31 * result + turnAngleDeg.hashCode()
        result = 31 * result + fromAzimuthDeg.hashCode()
        result = 31 * result + toAzimuthDeg.hashCode()
        result = 31 * result + radiusMeters.hashCode()
        result = 31 * result + centerFromDeg.hashCode()
        result = 31 * result + centerToDeg.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + to.hashCode()
        result = 31 * result + isClockwise.hashCode()
        return result
    }

    override val distanceMeters: Double get() {
        // Uses radiusMeters rather than r0 or r1: a radius of 100 and a 90 degree turn give about
        // 157.08 meters, and degenerate turns give zero.
        return this.radiusMeters * toRadians(abs(this.turnAngleDeg))
    }
}
