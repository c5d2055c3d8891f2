package de.zalrarix.gis.geo

/**
 * Management of Geoid Height for a specific geographic reference (coordinate system).
 */
interface GeoidHeightModel {
    /**
     * Gets the geographic reference (coordinates reference system) of this model.
     */
    val reference: String

    /** Gets the reference ellipsoid, on which the geoid heights of the Grid are based on.  */
    val referenceEllipsoid: Ellipsoid

    /**
     * Gets the geoid height above the geographic reference ellipsoid for a given geographic location.
     */
    fun getGeoidHeightAboveEllipsoidMeters(location: GeoCoordinate): Double

    /**
     * Computes a height above the geoid for a given height above the reference ellipsoid and a given location. The horizontal position of the location is
     * important as the geoid height can locally vary significantly. The method **won't transform** coordinates between geographic
     * references.
     *
     * @param location
     * the geographic location
     * @param heightAboveEllipsoid
     * the height above the geographic reference ellipsoid
     * @return height above the geoid for the given location
     */
    fun toHeightAboveGeoidMeters(location: GeoCoordinate, heightAboveEllipsoid: Double): Double

    /**
     * Computes a height above the reference ellipsoid for a given height above the geoid and a given location. The horizontal position of the location is
     * important as the geoid height can locally vary significantly. The method **won't transform** coordinates between geographic
     * references.
     *
     * @param location
     * the geographic location
     * @param heightAboveGeoid
     * the height referenced to the geoid
     * @return height above the reference ellipsoid for the given location
     */
    fun toHeightAboveEllipsoidMeters(location: GeoCoordinate, heightAboveGeoid: Double): Double
}
