/*
 * Immutable longitude-latitude point on a given ellipsoid, stored as a planar Coordinate whose x
 * is the normalized longitude and whose y is the normalized latitude. lonDeg/latDeg and x/y read
 * that same coordinate. Equality and hashing combine the ellipsoid with the coordinate.
 */
package de.zalrarix.gis.internal.geo

import de.zalrarix.gis.geo.Ellipsoid
import de.zalrarix.gis.geo.GeoCoordinate
import de.zalrarix.gis.util.normalizedLatitude
import de.zalrarix.gis.util.normalizedLongitude
import de.zalrarix.kts.geom.Coordinate

class GeoCoordinateImpl(
    override val ellipsoid: Ellipsoid,
    lonDeg: Double,
    latDeg: Double
) : GeoCoordinate {

    val coordinate: Coordinate

    init {
        // Values are normalized once here, so every getter and equals sees the normalized form.
        coordinate = Coordinate(normalizedLongitude(lonDeg), normalizedLatitude(latDeg))
    }

    override val lonDeg: Double
        get() = coordinate.x

    override val latDeg: Double
        get() = coordinate.y

    override val x: Double
        get() = coordinate.x

    override val y: Double
        get() = coordinate.y

    override fun toString(): String = "GeoCoordinate [lonDeg=$x, latDeg=$y]"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as GeoCoordinateImpl

        if (ellipsoid != other.ellipsoid) return false
        if (coordinate != other.coordinate) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ellipsoid.hashCode()
        result = 31 * result + coordinate.hashCode()
        return result
    }
}
