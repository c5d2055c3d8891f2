/*
 * Concrete ellipsoid that acts as a factory for coordinates, bounds and line interpolators, each
 * tied to this ellipsoid. Coordinates get a normalized longitude and a validated latitude. Bounds
 * are built around a coordinate made the same way, and interpolators are chosen by line type.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.GeoBounds
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.geo.GeoLineInterpolator
import de.zalrarix.gis.geo.GeoLineType
import de.zalrarix.gis.util.normalizedLongitude

internal class EllipsoidImpl(
    id: String,
    semiMajorAxis: Double,
    semiMinorAxis: Double,
    inverseFlattening: Double,
    sphere: Boolean
) : AbstractEllipsoidImpl(id, semiMajorAxis, semiMinorAxis, inverseFlattening, sphere) {

    /**
     * Longitude is normalized rather than rejected, while latitude goes through the base class
     * check. The coordinate keeps a reference to this ellipsoid, which coordinate equality and
     * bounds builders compare.
     */
    override fun createGeoCoordinate(lonDeg: Double, latDeg: Double): GeoCoordinate = GeoCoordinateImpl(
        this,
        normalizedLongitude(lonDeg),
        AbstractEllipsoidImpl.validatedLatitude(latDeg)
    )

    override fun createGeoBounds(
        refPointLonDeg: Double,
        refPointLatDeg: Double,
        widthDeg: Double,
        heightDeg: Double
    ): GeoBounds {
        // The reference point is the south-west corner; GeoBoundsImpl throws for widths outside 0
        // to 360 degrees.
        return GeoBoundsImpl(
            createGeoCoordinate(refPointLonDeg, refPointLatDeg),
            widthDeg,
            heightDeg
        )
    }

    /**
     * Any line type other than GEODESIC or RHUMB throws IllegalArgumentException.
     */
    override fun getGeoLineInterpolator(from: GeoCoordinate, to: GeoCoordinate, lineType: GeoLineType): GeoLineInterpolator = when (lineType) {
        GeoLineType.GEODESIC -> GeodesicLineInterpolatorImpl(
            from,
            to
        )

        GeoLineType.RHUMB -> RhumbLineInterpolatorImpl(from, to)
        else -> throw IllegalArgumentException("Unsupported line type: $lineType")
    }
}
