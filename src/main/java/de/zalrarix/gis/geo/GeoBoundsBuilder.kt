package de.zalrarix.gis.geo

/**
 * Convenience class to build a Geographic Bounds.
 */

interface GeoBoundsBuilder {
    /**
     * Adds the GeoCoordinate 'location' to this GeoBoundsBuilder.
     */
    fun addCoordinate(location: GeoCoordinate)

    /**
     * Adds the coordinates which are described by 'lonDeg' and 'latDeg' to this GeoBoundsBuilder.
     */
    fun addCoordinate(lonDeg: Double, latDeg: Double)

    /**
     * Resets this GeoBoundsBuilder to an initial state. The builder is undefined after this.
     */
    fun reset()

    /**
     * Returns true if this builder contains at least one coordinate.
     */
    val isDefined: Boolean

    /**
     * Gets the minimal de-normalized longitude.
     */
    val deNormalizedMinLongitude: Double

    /**
     * Gets the maximal de-normalized longitude.
     */
    val deNormalizedMaxLongitude: Double

    /**
     * Gets the reference point of the bounds, or `null` if there is none.
     */
    val refPoint: GeoCoordinate?

    /**
     * Gets the longitude of the reference point of the bounds
     */
    val refPointLongitude: Double

    /**
     * Gets the latitude of the reference point of the bounds
     */
    val refPointLatitude: Double

    /**
     * Geographic width of bounds in degree.
     */
    val widthDeg: Double

    /**
     * Geographic height of bounds in degree.
     */
    val heightDeg: Double

    /**
     * Gets the GeoCoordinate which describes the center point of this GeoBounds.
     */
    val centerPoint: GeoCoordinate

    /**
     * Gets the longitude of the center point of this GeoBounds.
     */
    val centerPointLongitude: Double

    /**
     * Gets the latitude of the center point of this GeoBounds.
     */
    val centerPointLatitude: Double

    /**
     * Gets the geographic south bound latitude of this GeoBoundsBuilder.
     */
    val southBoundLatitude: Double

    /**
     * Gets the geographic north bound latitude of this GeoBoundsBuilder.
     */
    val northBoundLatitude: Double

    /**
     * Gets the west bound longitude of this GeoBoundsBuilder.
     */
    val westBoundLongitude: Double

    /**
     * Gets the east bound longitude of this GeoBoundsBuilder.
     */
    val eastBoundLongitude: Double

    /**
     * Creates a GeoBounds from the values of this builder.
     */
    fun toGeoBounds(): GeoBounds

    /**
     * Checks whether the GeoCoordinate `location` lies inside the GeoBounds of this
     * Bounds Builder.
     *
     * @param location
     * the location to check
     */
    fun containsCoordinate(location: GeoCoordinate): Boolean

    /**
     * Checks whether the GeoCoordinates described by `lonDeg` and `latDeg` lie inside
     * the GeoBounds of this Bounds Builder.
     *
     * @param lonDeg
     * the longitude of the coordinate to check in degree
     * @param latDeg
     * the latitude of the coordinate to check in degree
     */
    fun containsCoordinate(lonDeg: Double, latDeg: Double): Boolean
}
