package de.zalrarix.gis.geo

/**
 * Describes geographic bounds by the rectangular latitude and longitude bounds.
 */
interface GeoBounds {
    /**
     * Gets the west bound longitude of this GeoBounds.
     */
    val westBoundLongitude: Double

    /**
     * Gets the east bound longitude of this GeoBounds.
     */
    val eastBoundLongitude: Double

    /**
     * Gets the south bound latitude of this GeoBounds.
     */
    val southBoundLatitude: Double

    /**
     * Gets the north bound latitude of this GeoBounds.
     */
    val northBoundLatitude: Double

    /** Gets the GeoCoordinate which describes the reference point of this GeoBounds.  */
    val refPoint: GeoCoordinate

    /** Gets the Ellipsoid of this GeoBounds.  */
    val ellipsoid: Ellipsoid

    /** Geographic width of bounds in degree. The width is the horizontal distance from `westBoundLongitude` to `eastBoundLongitude` in degree. */
    val widthDeg: Double

    /** Geographic height of bounds in degree. The height is the vertical distance from `southBoundLatitude` to `northBoundLatitude` in degree. */
    val heightDeg: Double

    /** Returns true if the coordinate lies inside this GeoBounds.  */
    operator fun contains(coordinate: GeoCoordinate): Boolean

    /**
     * Returns true if the coordinate which is described by 'lonDeg' and 'latDeg' lies inside this GeoBounds.
     */
    fun contains(lonDeg: Double, latDeg: Double): Boolean

    /**
     * Returns true if this GeoBounds encloses the GeoBounds 'geoBounds'.
     */
    fun encloses(geoBounds: GeoBounds): Boolean

    /** Returns true, if this GeoBounds and the other intersect each other.  */
    infix fun intersects(geoBounds: GeoBounds): Boolean

    /**
     * Declared so implementations hash by their bounds and ellipsoid instead of by identity; must
     * agree with equals.
     */
    override fun hashCode(): Int

    /**
     * Equality covers the four limits and the ellipsoid; a change to one without the other breaks
     * hash-based collections.
     */
    override fun equals(other: Any?): Boolean
}
