package de.zalrarix.gis.geo

import de.zalrarix.gis.GISCoordinate

/**
 * Describes a point in the GIS world coordinate system by its geographic coordinates, i.e. the longitude and latitude
 * of the point in decimal degree on the specified ellipsoid.
 */
interface GeoCoordinate : GISCoordinate {

    /** The ellipsoid of this GeoCoordinate.  */
    val ellipsoid: Ellipsoid

    /** The longitude of this GeoCoordinate.  */
    val lonDeg: Double

    /** The latitude of this GeoCoordinate.  */
    val latDeg: Double

    /**
     * Forces a value-based hash over the coordinate and its ellipsoid instead of the identity
     * default.
     */
    override fun hashCode(): Int

    /**
     * Two coordinates are equal only on the same ellipsoid; keep this consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean
}
