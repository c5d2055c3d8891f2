/*
 * Immutable bounding box given by a south-west reference corner, a longitude width and a latitude
 * height in degrees. At construction the box becomes one or two planar envelopes: the second
 * covers any part east of +180, shifted back by 360. intersects compares these envelopes pairwise.
 * contains instead works from the offset to the reference corner, trying the raw offset and
 * offsets one turn either way, and encloses tests the other box's four corners with contains.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.kts.geom.Envelope

class GeoBoundsImpl(
    override val refPoint: GeoCoordinate,
    override val widthDeg: Double,
    override val heightDeg: Double
) : GeoBounds {
    /**
     * Both envelopes are derived from refPoint, width and height, and they take no part in equals
     * or hashCode.
     */
    @Transient
    private var primaryEnvelope: Envelope

    @Transient
    private var secondaryEnvelope: Envelope

    init {
        // Only the width is range-checked; the height is used as given.
        if ((0.0 <= widthDeg) && (widthDeg <= 360.0)) {
            val eastBoundLonDeg = refPoint.lonDeg + widthDeg
            val northBoundLatDeg = refPoint.latDeg + heightDeg
            // A range that crosses +180 is split into a primary envelope up to +180 and a
            // secondary envelope from -180, one full turn back. West 170 with width 30 gives
            // [170, 180] and [-180, -160].
            if (eastBoundLonDeg > +180.0) {
                this.primaryEnvelope = Envelope(refPoint.lonDeg, +180.0, refPoint.latDeg, northBoundLatDeg)
                this.secondaryEnvelope = Envelope(-180.0, eastBoundLonDeg - 360.0, refPoint.latDeg, northBoundLatDeg)
            } else {
                this.primaryEnvelope = Envelope(refPoint.lonDeg, eastBoundLonDeg, refPoint.latDeg, northBoundLatDeg)
                // An empty envelope marks that there is no second part.
                this.secondaryEnvelope = Envelope()
            }
        } else {
            throw IllegalArgumentException("Width out of range [0° 360°]: $widthDeg")
        }
    }

    override val ellipsoid: Ellipsoid
        get() = refPoint.ellipsoid

    /**
     * Normalized, so a box from 170 with width 30 reports an east bound of -160, smaller than its
     * west bound.
     */
    override val eastBoundLongitude: Double
        get() = normalizedLongitude(
            refPoint.lonDeg + widthDeg
        )

    override val northBoundLatitude: Double
        get() = refPoint.latDeg + heightDeg

    override val westBoundLongitude: Double
        get() = refPoint.lonDeg

    override val southBoundLatitude: Double
        get() = refPoint.latDeg

    override fun contains(coordinate: GeoCoordinate): Boolean {
        return contains(coordinate.lonDeg, coordinate.latDeg)
    }

    override fun contains(lonDeg: Double, latDeg: Double): Boolean {
        if ((-90.0 <= latDeg) && (latDeg <= 90.0)) {
            val refLon = refPoint.lonDeg
            val refLat = refPoint.latDeg
            val normLon = normalizedLongitude(lonDeg)
            // deltaLon is the eastward offset from the west edge, and the ±360 retries cover boxes
            // that cross the antimeridian. Example: with west 170 and width 30, a point at -170
            // gives -340; adding 360 gives 20, which lies inside.
            val deltaLon = normLon - refLon
            val deltaLat = latDeg - refLat

            if ((0.0 <= deltaLat) && (deltaLat <= heightDeg)) {
                if ((0.0 <= deltaLon) && (deltaLon <= widthDeg)) {
                    return true
                } else {
                    var shiftedDeltaLon = (deltaLon + 360)
                    if ((0.0 <= shiftedDeltaLon) && (shiftedDeltaLon <= widthDeg)) {
                        return true
                    } else {
                        shiftedDeltaLon = (deltaLon - 360)
                        return ((0.0 <= shiftedDeltaLon) && (shiftedDeltaLon <= widthDeg))
                    }
                }
            } else {
                return false
            }
        } else {
            // An out-of-range latitude throws, while longitude is normalized first.
            throw IllegalArgumentException("Latitude out of range [-90° +90°]")
        }
    }

    override fun toString(): String = "GeoBoundsImpl [refPoint=" + refPoint +
            ", widthDeg=" + widthDeg +
            ", heightDeg=" + heightDeg +
            "]"

    /**
     * True when all four corners of the other box, taken from its normalized bounds, pass contains
     * on this one.
     */
    override fun encloses(geoBounds: GeoBounds): Boolean {
        return (
                contains(geoBounds.westBoundLongitude, geoBounds.southBoundLatitude) &&
                        contains(geoBounds.westBoundLongitude, geoBounds.northBoundLatitude) &&
                        contains(geoBounds.eastBoundLongitude, geoBounds.northBoundLatitude) &&
                        contains(geoBounds.eastBoundLongitude, geoBounds.southBoundLatitude)
                )
    }

    override fun intersects(geoBounds: GeoBounds): Boolean {
        // Because of this cast, intersects accepts only GeoBoundsImpl, and any other GeoBounds
        // implementation throws ClassCastException.
        val other = geoBounds as GeoBoundsImpl
        return (primaryEnvelope.intersects(other.primaryEnvelope) ||
                secondaryEnvelope.intersects(other.primaryEnvelope) ||
                primaryEnvelope.intersects(other.secondaryEnvelope) ||
                secondaryEnvelope.intersects(other.secondaryEnvelope))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as GeoBoundsImpl

        // Widths and heights are compared as exact doubles, and refPoint through GeoCoordinateImpl
        // equality, which includes the ellipsoid.
        if (refPoint != other.refPoint) return false
        if (widthDeg != other.widthDeg) return false
        if (heightDeg != other.heightDeg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = refPoint.hashCode()
        result = 31 * result + widthDeg.hashCode()
        result = 31 * result + heightDeg.hashCode()
        return result
    }
}
