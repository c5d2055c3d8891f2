package de.zalrarix.gis.geo

/**
 * An Ellipsoid describes the reference ellipsoid for coordinate systems. Ellipsoids are public mathematical objects and
 * are used, for example, in Map Projections. The coordinates of the ellipsoid points of the Earth are spherical
 * coordinates, i.e. 'latitude' and 'longitude' defined in some geodetic datum (coordinate reference system). Definite
 * locations on the ellipsoid are called GeoCoordinates.
 */
interface Ellipsoid {
    /** The ID of the Ellipsoid. */
    val ID: String

    /** The semi major axis of the ellipsoid. */
    val semiMajorAxis: Double

    /** The semi minor axis of the ellipsoid. */
    val semiMinorAxis: Double

    /** The inverse flattening of the ellipsoid. */
    val inverseFlattening: Double

    /** Returns true, if this Ellipsoid is a sphere. */
    val isSphere: Boolean

    /** Checks if this Ellipsoid and the other are compatible regarding map projections. */
    fun isCompatibleWith(ellipsoid: Ellipsoid): Boolean

    /** Creates a GeoCoordinate on this ellipsoid, described by longitude and latitude.  */
    fun createGeoCoordinate(lonDeg: Double, latDeg: Double): GeoCoordinate

    /**
     * Creates rectangular GeoBounds on this ellipsoid, described by a reference point and a width and height in degree.
     */
    fun createGeoBounds(
        refPointLonDeg: Double,
        refPointLatDeg: Double,
        widthDeg: Double,
        heightDeg: Double
    ): GeoBounds

    /** Creates a GeoLineInterpolator between two points on this ellipsoid. */
    fun getGeoLineInterpolator(from: GeoCoordinate, to: GeoCoordinate, lineType: GeoLineType): GeoLineInterpolator

    /**
     * Declared abstract here to force implementations to override the Any default, so ellipsoids
     * with equal parameters hash alike.
     */
    override fun hashCode(): Int

    /**
     * Implementations compare by value; isCompatibleWith is the looser check used for projections,
     * so equal ellipsoids must also be compatible.
     */
    override fun equals(other: Any?): Boolean
}
