/*
 * Supplies the error measure that a CurveFlattener uses for geographic points. The measure is how
 * far, in ellipsoid distance, a sampled midpoint lies from the plain average of its two neighbors.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.geographiclib.GeodesicMask
import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.util.CurveFlattener
import de.zalrarix.gis.util.normalizeLongitudeRelativeToPoint
import de.zalrarix.gis.util.normalizedLongitude

abstract class GeoCurveFlattenerImpl(protected val ellipsoid: Ellipsoid) :
    CurveFlattener<GeoCoordinate>() {
    override fun distanceMidpointLine(
        pc0: GeoCoordinate?,
        pcm: GeoCoordinate?,
        pc1: GeoCoordinate?
    ): Double {
        if (pc0 == null) throw IllegalArgumentException("Required value was null.")
        if (pcm == null) throw IllegalArgumentException("Required value was null.")
        if (pc1 == null) throw IllegalArgumentException("Required value was null.")

        // A midpoint equal to either end gives a distance of 0.
        if (pcm != pc0 && pcm != pc1) {
            // Both ends are shifted into the longitude range nearest the midpoint before
            // averaging. With a midpoint near 180, ends at 179 and -179 become 179 and 181 and
            // average to 180 instead of 0.
            val fromLon =
                normalizeLongitudeRelativeToPoint(pc0.lonDeg, pcm.lonDeg)
            val fromLat = pc0.latDeg
            val toLon =
                normalizeLongitudeRelativeToPoint(pc1.lonDeg, pcm.lonDeg)
            val toLat = pc1.latDeg
            val centerLon = normalizedLongitude((fromLon + toLon) / 2)
            // This average is taken in degrees, giving a plain longitude-latitude midpoint, not a
            // geodesic one. The ellipsoid cast below requires an AbstractEllipsoidImpl, and the
            // returned distance is in the units of its axes.
            val centerLat = (fromLat + toLat) / 2
            // The output mask requests the distance only.
            return (ellipsoid as AbstractEllipsoidImpl).geodesic
                .Inverse(pcm.latDeg, pcm.lonDeg, centerLat, centerLon, GeodesicMask.DISTANCE).s12
        } else {
            return 0.0
        }
    }
}
