package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.RhumbLineInterpolator
import de.zalrarix.gis.util.normalizedLatitude
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.gis.util.normalizedValue360
import de.zalrarix.gis.util.toDegrees
import de.zalrarix.gis.util.toRadians
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * A rhumb line (also called a loxodrome or loxodromic curve) is an arc on the
 * surface of the Earth that crosses all meridians at the same angle. A rhumb
 * line is a path of constant bearing (azimuth). Rhumb lines are straight lines
 * on a Mercator projection. Rhumb line navigation between two locations
 * gives a longer route than a great circle (orthodrome) as great circle routes
 * are geodesics.
 *
 * @param from Start point.
 * @param to End point.
 */
public class RhumbLineInterpolatorImpl(
    from: GeoCoordinate?,
    to: GeoCoordinate?
): RhumbLineInterpolator {

    companion object {
        /**
         * Computes the end position of a rhumb line.
         *
         * @param p Start point.
         * @param rhumbAzimuthRad Constant azimuth of the rhumb line in radians.
         * @param pathLengthRad Angular length of the path in radians.
         * @return The end point, or [p] if it cannot be computed.
         */
        fun rhumbEndPosition(
            p: GeoCoordinate,
            rhumbAzimuthRad: Double,
            pathLengthRad: Double
        ): GeoCoordinate {
            val lat1 = toRadians(p.latDeg)
            val lon1 = toRadians(p.lonDeg)

            if(pathLengthRad == 0.0) {
                return p
            }

            var lat2 = lat1 + pathLengthRad * cos(rhumbAzimuthRad)
            // Difference of Mercator-stretched latitudes, the basis of the rhumb line's
            // constant-bearing geometry.
            val dPhi = ln(tan(lat2 / 2.0 + PI / 4.0) / tan(lat1 / 2.0 + PI / 4.0))
            var q = (lat2 - lat1) / dPhi
            // On an east-west course dPhi tends to zero and q becomes 0/0; cos(lat1) is the limit
            // of that ratio.
            if(dPhi.isNaN() || q.isNaN() || q.isInfinite()) {
                q = cos(lat1)
            }

            val dLon = pathLengthRad * sin(rhumbAzimuthRad) / q
            // A path past a pole is folded back: a lat2 of 100 degrees becomes 80 degrees.
            if(abs(lat2) > PI / 2.0) {
                lat2 = if(lat2 > 0.0) PI - lat2 else -PI - lat2
            }

            // Wraps longitude into [-PI, PI), e.g. lon1 + dLon = 190 degrees gives -170 degrees.
            val lon2 = (lon1 + dLon + PI) % (PI * 2.0) - PI

            // If any step produced NaN, the start point is returned unchanged instead of an
            // invalid coordinate.
            return if(!lat2.isNaN() && !lon2.isNaN()) {
                p.ellipsoid.createGeoCoordinate(
                    normalizedLongitude(toDegrees(lon2)),
                    normalizedLatitude(toDegrees(lat2))
                )
            } else {
                p
            }
        }
    }

    override val from: GeoCoordinate
    override val to: GeoCoordinate

    init {
        require(from != null && to != null) { "Points must not be null." }
        this.from = from
        this.to = to
    }

    override val ellipsoid: Ellipsoid = this.from.ellipsoid

    /**
     * Arithmetic mean radius of the ellipsoid
     */
    private val meanRadius = (ellipsoid.semiMajorAxis * 2.0 + ellipsoid.semiMinorAxis) / 3.0

    private var rhumbDistRad: Double = 0.0
    private var rhumbAzimuthRad: Double = 0.0

    override val distanceMeters: Double
        get() = meanRadius * rhumbDistRad

    override val rhumbAzimuthDeg: Double

    init {
        val latFromRad = toRadians(this.from.latDeg)
        val lonFromRad = toRadians(this.from.lonDeg)
        val latToRad = toRadians(this.to.latDeg)
        val lonToRad = toRadians(this.to.lonDeg)

        // Identical points give zero distance and azimuth, avoiding the 0/0 in dPhi and atan2.
        if(latFromRad == latToRad && lonFromRad == lonToRad) {
            rhumbDistRad = 0.0
            rhumbAzimuthRad = 0.0
        } else {
            val dLat = latToRad - latFromRad
            var dLon = lonToRad - lonFromRad
            val dPhi = ln(tan(latToRad / 2.0 + PI / 4.0) / tan(latFromRad / 2.0 + PI / 4.0))
            var qq = dLat / dPhi
            if(dPhi.isNaN() || qq.isNaN() || qq.isInfinite()) { // E-W course becomes ill-conditioned with 0/0
                qq = cos(latFromRad)
            }

            if(abs(dLon) > PI) { // dLon over 180 begins to be ill-conditioned
                // Takes the shorter way round, e.g. dLon = 270 degrees becomes -90 degrees.
                dLon = if(dLon > 0.0) -(2.0 * PI - dLon) else (2.0 * PI + dLon)
            }

            // Pythagorean sum of the latitude step and the east-west step, scaled by qq to the
            // Mercator frame.
            val tmpRhumbDistRad = sqrt(dLat * dLat + qq * qq * dLon * dLon)

            rhumbDistRad = if(tmpRhumbDistRad.isNaN()) { // Estimate of distance is inadequate for very small distances
                0.0
            } else {
                tmpRhumbDistRad
            }

            // Uses dPhi rather than dLat, so the bearing is the constant angle of the straight
            // line on the Mercator projection.
            rhumbAzimuthRad = atan2(dLon, dPhi)
        }

        // NaN azimuth falls back to 0; the result is kept in [0, 360).
        rhumbAzimuthDeg = normalizedValue360(toDegrees(if(rhumbAzimuthRad.isNaN()) { 0.0 } else { rhumbAzimuthRad }))
    }

    override fun getAzimuthDegAt(t: Double): Double {
        return rhumbAzimuthDeg
    }

    override fun getLocationAt(t: Double): GeoCoordinate {
        // t is the fraction of the rhumb distance from the start point, so only [0, 1] is valid.
        if(t < 0.0 || t > 1.0) {
            throw IllegalArgumentException("Amount must be within [0, 1].")
        }

        // The endpoints are returned exactly rather than recomputed, avoiding rounding drift.
        if(t == 0.0) {
            return from
        }

        if(t == 1.0) {
            return to
        }

        if(from == to) {
            return from
        }

        val pathLengthRad = t * rhumbDistRad

        return rhumbEndPosition(from, rhumbAzimuthRad, pathLengthRad)
    }
}
