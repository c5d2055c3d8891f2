package de.zalrarix.gis.internal.nav

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineInterpolator
import de.zalrarix.gis.geo.GeoLineType
import de.zalrarix.gis.geo.GeodesicLineInterpolator
import de.zalrarix.gis.geo.RhumbLineInterpolator
import de.zalrarix.gis.internal.geo.GeodesicLineInterpolatorImpl
import de.zalrarix.gis.internal.geo.RhumbLineInterpolatorImpl
import de.zalrarix.gis.nav.Navigator
import de.zalrarix.gis.nav.Turn
import de.zalrarix.gis.proj.ProjectedCoordinate
import de.zalrarix.gis.proj.ProjectedNavigator
import de.zalrarix.gis.proj.Projection
import de.zalrarix.gis.proj.ProjectionFactory
import de.zalrarix.gis.util.normalizedValue180
import de.zalrarix.gis.util.normalizedValue360
import de.zalrarix.gis.util.toRadians
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Implementation of the [Navigator] interface.
 * @param projectionFactory The factory used for creating one-time projections.
 */
internal class NavigatorImpl(private val projectionFactory: ProjectionFactory) : Navigator {

    /**
     * The Earth's gravitational acceleration. Standard value at surface level.
     */
    private val EARTH_GRAVITATIONAL_ACCELERATION = 9.80665

    /**
     * See [Navigator.meanEarthRadius].
     */
    override fun meanEarthRadius(ellipsoid: Ellipsoid): Double {
        // Arithmetic mean radius (2a + b) / 3 of the ellipsoid, used to turn metres into the
        // angular distance that rhumbEndPosition expects.
        return (2 * ellipsoid.semiMajorAxis + ellipsoid.semiMinorAxis) / 3
    }

    /**
     * See [Navigator.createLocalProjection].
     */
    override fun createLocalProjection(location: GeoCoordinate): Projection {
        return projectionFactory.createLocalProjection(location)
    }

    /**
     * See [Navigator.geodesicLine].
     */
    override fun geodesicLine(from: GeoCoordinate, to: GeoCoordinate): GeodesicLineInterpolator  {
        return GeodesicLineInterpolatorImpl(from, to)
    }

    /**
     * See [Navigator.geodesicLine].
     */
    override fun geodesicLine(from: GeoCoordinate, geodesicAzimuthDeg: Double, geodesicDistanceMeters: Double): GeodesicLineInterpolator  {
        return GeodesicLineInterpolatorImpl(from, geodesicAzimuthDeg, geodesicDistanceMeters)
    }

    /**
     * See [Navigator.geodesicPoint].
     */
    override fun geodesicPoint(from: GeoCoordinate, geodesicAzimuthDeg: Double, geodesicDistanceMeters: Double): GeoCoordinate  {
        return GeodesicLineInterpolatorImpl(from, geodesicAzimuthDeg, geodesicDistanceMeters).to
    }

    /**
     * See [Navigator.rhumbLine].
     */
    override fun rhumbLine(from: GeoCoordinate, to: GeoCoordinate): RhumbLineInterpolator  {
        return RhumbLineInterpolatorImpl(from, to)
    }

    /**
     * See [Navigator.rhumbLine].
     */
    override fun rhumbLine(from: GeoCoordinate, rhumbAzimuthDeg: Double, rhumbDistanceMeters: Double): RhumbLineInterpolator {
        return RhumbLineInterpolatorImpl(
            from = from,
            to = rhumbPoint(
                from = from,
                rhumbAzimuthDeg = rhumbAzimuthDeg,
                rhumbDistanceMeters = rhumbDistanceMeters
            ),
        )
    }

    /**
     * See [Navigator.rhumbPoint].
     */
    override fun rhumbPoint(from: GeoCoordinate, rhumbAzimuthDeg: Double, rhumbDistanceMeters: Double): GeoCoordinate {
        // The rhumb end point is computed on a sphere of mean radius, so the distance is passed as
        // an angle in radians (metres divided by that radius).
        return RhumbLineInterpolatorImpl.rhumbEndPosition(from, toRadians(rhumbAzimuthDeg), rhumbDistanceMeters / meanEarthRadius(from.ellipsoid))
    }

    /**
     * See [Navigator.smallestTurnAngleDeg].
     */
    override fun smallestTurnAngleDeg(fromAngleDeg: Double, toAngleDeg: Double): Double {
        // Both angles are brought to [0, 360) first so their difference lies in (-360, 360) and a
        // single 180-normalization yields the shortest signed turn. Example: from 350 to 10 gives
        // -340, normalized to +20.
        val normFromAngleDeg = normalizedValue360(fromAngleDeg)
        val normToAngleDeg = normalizedValue360(toAngleDeg)
        val turnAngleDeg = normToAngleDeg - normFromAngleDeg
        return normalizedValue180(turnAngleDeg)
    }

    /**
     * See [Navigator.turnAngleDeg].
     */
    override fun turnAngleDeg(fromAngleDeg: Double, toAngleDeg: Double, clockwise: Boolean): Double {

        // Normalize the angles:
        val normFromAngleDeg = normalizedValue360(fromAngleDeg)
        val normToAngleDeg = normalizedValue360(toAngleDeg)

        // Calculate turn angle:
        var turnAngleDeg = normToAngleDeg - normFromAngleDeg
        // Turning counterclockwise needs a non-positive angle and clockwise a non-negative one, so
        // a difference with the wrong sign is moved by one full turn. Example: from 350 to 10
        // counterclockwise gives 20 - 360 = -340.
        if (!clockwise && turnAngleDeg > 0) {
            turnAngleDeg -= 360
        } else if (clockwise && turnAngleDeg < 0) {
            turnAngleDeg += 360
        }

        // Equalize:
        while (turnAngleDeg > 360) {
            turnAngleDeg -= 360
        }
        while (turnAngleDeg < -360) {
            turnAngleDeg += 360
        }

        // Done:
        return turnAngleDeg
    }

    /**
     * See [Navigator.turnRadiusMeters].
     */
    override fun turnRadiusMeters(speedMetersPerSecond: Double, bankAngleDeg: Double): Double {
        // Level coordinated turn: r = v² / (g · tan(bank)). Example: 50 m/s at 30° bank gives 2500
        // / (9.80665 · 0.577) ≈ 441 m. A bank angle of 0 makes the divisor zero and the result
        // infinite.
        return speedMetersPerSecond * speedMetersPerSecond /
                (EARTH_GRAVITATIONAL_ACCELERATION * tan(toRadians(bankAngleDeg)))
    }

    /**
     * See [Navigator.createTurn].
     */
    override fun createTurn(wp1: GeoCoordinate, wp2: GeoCoordinate, wp3: GeoCoordinate, prefRadiusMeters: Double): Turn {
        return createLocalProjectionTurn(wp1, wp2, wp3, prefRadiusMeters)
    }

    /**
     * See [Navigator.createTurn].
     */
    override fun createTurn(wp1: GeoCoordinate, wp2: GeoCoordinate, wp3: GeoCoordinate, prefRadiusMeters: Double, geoLineType: GeoLineType): Turn {

        // Reference lines:
        val rl12 = interpolatedGeoLine(wp1, wp2, geoLineType)
        val rl23 = interpolatedGeoLine(wp2, wp3, geoLineType)

        // Azimuths:
        val az12 = rl12.getAzimuthDegAt(1.0)
        // The inbound azimuth is taken at the end of the first leg and the outbound one at the
        // start of the second, because on a geodesic the azimuth changes along the line.
        val az23 = rl23.getAzimuthDegAt(0.0)

        // Distances:
        val dist12 = rl12.distanceMeters
        val dist23 = rl23.distanceMeters

        // Turn angle:
        val turnAngleDeg = smallestTurnAngleDeg(az12, az23)
        // A turn angle of exactly 0 counts as clockwise; such turns fall into the degenerate
        // branch below anyway.
        val clockwise = turnAngleDeg >= 0

        // Absolute turn angle:
        val absTurnAngleDeg = abs(turnAngleDeg)

        // Turn parameters:
        var center: GeoCoordinate
        val centerFromDeg: Double
        val centerToDeg: Double
        var from: GeoCoordinate
        var to: GeoCoordinate
        val radiusMeters: Double
        // Epsilon for the turn angle and the leg distances:
        val eps = 0.001

        // Only a noticeable angle with non-zero legs gives a regular turn:
        if (eps < absTurnAngleDeg && eps < dist12 && eps < dist23) {
            // Regular turn:

            // Check upper limit:
            if (absTurnAngleDeg < 180 - eps) {
                // Regular arc:

                // Half of smallest angle between rl12 and rl23:
                val alphaDeg = 90 - absTurnAngleDeg / 2
                // alpha is half of the interior angle between the legs at wp2, so the centre lies
                // on the bisector. Example: a 90° turn gives alpha = 45°.
                val alphaRad = toRadians(alphaDeg)
                val sina = sin(toRadians(alphaDeg))

                // Triangle of wp2, center and tangent point:
                var h = prefRadiusMeters / sina // Hypotenuse
                // a is the tangent length from wp2 to each tangent point, r / tan(alpha). Example:
                // r = 100 and alpha = 45° give h ≈ 141.4 and a = 100.
                var a = sqrt(h * h - prefRadiusMeters * prefRadiusMeters) // Adjacent

                // Can we use pref radius?
                if (a <= dist12 && a <= dist23) {

                    // Yup.
                    // Azimuths are given, we only set the radius:
                    radiusMeters = prefRadiusMeters
                } else {

                    // No, radius was too big,
                    // select max arc within bounds:
                    a = min(dist12, dist23)
                    // With the tangent length capped by the shorter leg, the radius shrinks to a ·
                    // tan(alpha) so the arc still touches both legs inside them.
                    radiusMeters = a * tan(alphaRad)
                    h = radiusMeters / sina
                }

                // The azimuth to the center lies alphaDeg
                // to the left or right of az23:
                // The centre lies on the inside of the turn: to the right of the outbound course
                // for a clockwise (positive) turn, to the left otherwise.
                val beta = if (turnAngleDeg > 0) {
                    az23 + alphaDeg
                } else {
                    az23 - alphaDeg
                }
                center = interpolatedPoint(wp2, beta, h, geoLineType)

                // Set from and to:
                from = interpolatedPoint(wp2, normalizedValue180(az12 + 180), a, geoLineType)
                to = interpolatedPoint(wp2, normalizedValue180(az23), a, geoLineType)

                // Azimuths of the lines from center to turn endpoints:
                val rlcf = interpolatedGeoLine(center, from, geoLineType)
                val rlct = interpolatedGeoLine(center, to, geoLineType)
                centerFromDeg = rlcf.getAzimuthDegAt(0.0)
                centerToDeg = rlct.getAzimuthDegAt(0.0)
            } else {
                // Almost 180 degree, return degenerate turn at wp2:
                center = wp2
                radiusMeters = 0.0
                // For a near reversal the centre sits at wp2 with radius 0 and the two centre
                // azimuths are opposite, describing a half turn in place.
                centerFromDeg = normalizedValue180(az12 + 90)
                centerToDeg = centerFromDeg - 180
                from = wp2
                to = wp2
            }
        } else {
            // Almost parallel, return degenerate turn at wp2:
            center = wp2
            radiusMeters = 0.0
            centerFromDeg = normalizedValue180(az12 + 90)
            // Here the legs continue almost straight or one leg has no length, so there is no arc;
            // both centre azimuths are equal and from, to and centre all collapse to wp2.
            centerToDeg = centerFromDeg
            from = wp2
            to = wp2
        }

        // Created it, return it:
        return TurnImpl(
            center = center,
            turnAngleDeg = turnAngleDeg,
            fromAzimuthDeg = az12,
            toAzimuthDeg = az23,
            radiusMeters = radiusMeters,
            centerFromDeg = centerFromDeg,
            centerToDeg = centerToDeg,
            from = from, to = to,
            isClockwise = clockwise,
        )
    }

    /**
     * See [Navigator.isClockwise].
     */
    override fun isClockwise(vertices: List<GeoCoordinate>): Boolean {
        require (vertices.size >= 3) {
            "Number of vertices must be >= 3"
        }

        // A closing vertex that repeats the first one is left out, so it adds no zero-length edge
        // and the modulo wraps to the true first vertex.
        val len = if (vertices[0].equals(vertices[vertices.size - 1])) vertices.size - 1 else vertices.size
        var s  = 0.0
        for (i in 0..<len) {
            val v1 = vertices[i]
            val v2 = vertices[(i + 1) % len]
            val x1 = v1.lonDeg
            val y1 = v1.latDeg
            val x2 = v2.lonDeg
            val y2 = v2.latDeg
            // Shoelace formula on raw lon/lat treated as planar x/y; a negative signed area means
            // the ring runs clockwise. Rings crossing the antimeridian are not unwrapped.
            s += x1 * y2 - x2 * y1
        }
        s /= 2.0
        // A zero area, for example from collinear points, gives no orientation and is rejected.
        require (s != 0.0) {
            "The area described by the vertices must not be zero."
        }
        return s < 0.0
    }

    /**
     * See [Navigator.azimuthDeg].
     */
    override fun azimuthDeg(from: ProjectedCoordinate, to: ProjectedCoordinate): Double {
        return ProjectedNavigator.azimuthDeg(from, to)
    }

    /**
     * See [Navigator.distanceMeters].
     */
    override fun distanceMeters(from: ProjectedCoordinate, to: ProjectedCoordinate): Double {
        return ProjectedNavigator.distanceMeters(from, to)
    }

    /**
     * See [Navigator.pointAt].
     */
    override fun pointAt(p: ProjectedCoordinate, azimuthDeg: Double, distance: Double): ProjectedCoordinate {
         return ProjectedNavigator.pointAt(p, azimuthDeg, distance)
    }

    // Private --------------------------------------------------:

    /**
     * Returns a [GeoLineInterpolator] between two [GeoCoordinate] instances.
     * @param from A [GeoCoordinate] instance.
     * @param to Another [GeoCoordinate] instance.
     * @param geoLineType The type of interpolated line. One of [GeoLineType.GEODESIC] or [GeoLineType.RHUMB].
     * @return A [GeoLineInterpolator] instance.
     */
    private fun interpolatedGeoLine(from: GeoCoordinate, to: GeoCoordinate, geoLineType: GeoLineType): GeoLineInterpolator {
        return when (geoLineType) {
            GeoLineType.GEODESIC -> geodesicLine(from, to)
            GeoLineType.RHUMB -> rhumbLine(from, to)
            else -> throw RuntimeException("Illegal line type.")
        }
    }

    /**
     * Calculates an end point at [azimuthDeg] from a start point [from].
     * @param from A [GeoCoordinate] instance.
     * @param azimuthDeg The azimuth in degrees from North.
     * @param distanceMeters The distance from the start point to the end point.
     * @param geoLineType The type of line to interpolate (one of [GeoLineType.GEODESIC] or [GeoLineType.RHUMB]).
     * @return The end point.
     */
    private fun interpolatedPoint(from: GeoCoordinate, azimuthDeg: Double, distanceMeters: Double, geoLineType: GeoLineType): GeoCoordinate {
        return when (geoLineType) {
            GeoLineType.GEODESIC -> geodesicPoint(from, azimuthDeg, distanceMeters)
            GeoLineType.RHUMB -> rhumbPoint(from, azimuthDeg, distanceMeters)
            else -> throw RuntimeException("Illegal line type.")
        }
    }

    /**
     * Creates a turn by creating a one-time local projection. The parameters equal those in the corresponding
     * public method [Navigator.createTurn].
     * @return A [Turn] instance.
     */
    private fun createLocalProjectionTurn(wp1: GeoCoordinate, wp2: GeoCoordinate, wp3: GeoCoordinate, prefRadiusMeters: Double): Turn {
        // Projection:
        val proj = projectionFactory.createLocalProjection(wp2)

        // Projected coordinates:
        val rp1 = proj.toProjectedCoordinate(wp1)
        val rp2 = proj.toProjectedCoordinate(wp2)
        val rp3 = proj.toProjectedCoordinate(wp3)

        // Azimuths:
        val az12 = normalizedValue360(this.azimuthDeg(rp1, rp2))
        val az23 = normalizedValue360(this.azimuthDeg(rp2, rp3))

        // Distances:
        val dist12 = this.distanceMeters(rp1, rp2)
        val dist23 = this.distanceMeters(rp2, rp3)

        // Turn angle:
        val turnAngleDeg = smallestTurnAngleDeg(az12, az23)
        val clockwise = turnAngleDeg >= 0

        // Absolute turn angle:
        val absTurnAngleDeg = abs(turnAngleDeg)

        // Turn parameters:
        val center: ProjectedCoordinate
        val centerFromDeg: Double
        val centerToDeg: Double
        var from: ProjectedCoordinate
        var to: ProjectedCoordinate
        val radiusMeters: Double
        // Epsilon for the turn angle and the leg distances:
        val eps = 0.001

        // Only a noticeable angle with non-zero legs gives a regular turn:
        if (eps < absTurnAngleDeg && eps < dist12 && eps < dist23) {
            // Regular turn:

            // Check upper limit:
            if (absTurnAngleDeg < 180 - eps) {
                // Regular arc:

                // Half of smallest angle between rl12 and rl23:
                val alphaDeg = (180 - absTurnAngleDeg) / 2
                val alphaRad = toRadians(alphaDeg)
                val sina = sin(alphaRad)

                // Triangle of wp2, center and tangent point:
                var h = prefRadiusMeters / sina // Hypotenuse
                var a = sqrt(h * h - prefRadiusMeters * prefRadiusMeters) // Adjacent

                // Can we use pref radius?
                if (a <= dist12 && a <= dist23) {

                    // Yup.
                    // Azimuths are given, we only set the radius:
                    radiusMeters = prefRadiusMeters
                } else {

                    // No, radius was too big,
                    // select max arc within bounds:
                    a = min(dist12, dist23)
                    radiusMeters = a * tan(alphaRad)
                    h = radiusMeters / sina
                }

                // The azimuth to the center lies alphaDeg
                // to the left or right of az23:
                val beta = if (turnAngleDeg > 0) {
                    az23 + alphaDeg
                } else {
                    az23 - alphaDeg
                }
                center = this.pointAt(rp2, beta, h)

                // Set from and to:
                from = this.pointAt(rp2, normalizedValue180(az12 + 180), a)
                to = this.pointAt(rp2, normalizedValue180(az23), a)

                // Azimuths of the lines from center to turn endpoints:
                centerFromDeg = this.azimuthDeg(center, from)
                centerToDeg = this.azimuthDeg(center, to)
            } else {
                // Almost 180 degree, return degenerate turn at wp2:
                center = rp2
                radiusMeters = 0.0
                centerFromDeg = normalizedValue180(az12 + 90)
                centerToDeg = centerFromDeg - 180
                from = rp2
                to = rp2
            }
        } else {
            // Almost parallel, return degenerate turn at wp2:
            center = rp2
            radiusMeters = 0.0
            centerFromDeg = normalizedValue180(az12 + 90)
            centerToDeg = centerFromDeg
            from = rp2
            to = rp2
        }

        // Created it, return it:
        return TurnImpl(
            center = proj.toGeoCoordinate(center),
            turnAngleDeg = turnAngleDeg,
            fromAzimuthDeg = az12,
            toAzimuthDeg = az23,
            radiusMeters = radiusMeters,
            centerFromDeg = centerFromDeg,
            centerToDeg = centerToDeg,
            from = proj.toGeoCoordinate(from),
            to = proj.toGeoCoordinate(to),
            isClockwise = clockwise,
        )
    }

}
