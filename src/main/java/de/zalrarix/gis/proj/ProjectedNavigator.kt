/*
 * Flat-plane geometry on x/y coordinates, where an azimuth is measured clockwise from the +y axis;
 * pointAt reverses what azimuthDeg and distanceMeters measure.
 */
package de.zalrarix.gis.proj

import de.zalrarix.gis.util.toDegrees
import de.zalrarix.gis.util.toRadians
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object ProjectedNavigator {
    fun azimuthDeg(from: ProjectedCoordinate, to: ProjectedCoordinate): Double {
        val dy = to.y - from.y
        val dx = to.x - from.x
        // The arguments are passed as (dx, dy), so +y gives 0 and +x gives 90; for example dx =
        // -1, dy = 0 gives -90.
        return atan2(dx, dy).toDegrees()
    }

    fun distanceMeters(from: ProjectedCoordinate, to: ProjectedCoordinate): Double {
        val dy = to.y - from.y
        val dx = to.x - from.x
        // Straight-line Euclidean distance on the plane, with no ellipsoid correction.
        return sqrt(dx * dx + dy * dy)
    }

    fun pointAt(p: ProjectedCoordinate, azimuthDeg: Double, distance: Double): ProjectedCoordinate {
        val azimuthRad = azimuthDeg.toRadians()
        // Moving with azimuth 90 and distance 10 adds 10 to x and leaves y unchanged; the result
        // is built by p's own projection.
        return p.projection.createProjectedCoordinate(p.x + distance * sin(azimuthRad), p.y + distance * cos(azimuthRad))
    }
}
