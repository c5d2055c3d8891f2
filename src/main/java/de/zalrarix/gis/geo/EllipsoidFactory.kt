package de.zalrarix.gis.geo

/** Factory for the creation of Ellipsoids, GeoLineGenerators and GeoBoundsBuilders. */
interface EllipsoidFactory {

    /**
     * Gets the reference ellipsoid WGS84 (EPSG:4326).
     */
    val WGS84: Ellipsoid

    /**
     * Creates a new Ellipsoid.
     *
     * The 'inverse flattening' is needed to specify correctly the shape of the ellipsoid.
     * The 'inverse flattening' is computed from the 'semi major axis' and the 'semi minor axis' lengths:
     *
     * ```
     *   1/f = 1/( 1 - b/a ).
     * ```
     * Examples:
     * - For an ellipsoid defining a spherical Earth the 'inverse flattening' is set to zero.
     * - The 'inverse flattening' of the reference ellipsoid WGS84/EPSG::4326 is: 298.257223563
     */
    fun createEllipsoid(id: String, semiMajorAxis: Double, inverseFlattening: Double): Ellipsoid

    /** Creates a GeoBoundsBuilder for the given Ellipsoid.  */
    fun createGeoBoundsBuilder(ellipsoid: Ellipsoid): GeoBoundsBuilder

    /** Creates a GeoBoundsBuilder for the given locations.  */
    fun createGeoBoundsBuilder(vararg locations: GeoCoordinate): GeoBoundsBuilder

    /** Creates a GeoBoundsBuilder for the given coordinates.  */
    fun createGeoBoundsBuilder(locations: List<GeoCoordinate>): GeoBoundsBuilder

    /** Creates a GeoLineGenerator for the given GeoLineInterpolator.  */
    fun createGeoLineGenerator(geoLineInterpolator: GeoLineInterpolator): GeoLineGenerator

    /** Creates a GeoLineGenerator for the given ellipsoid and GeoLineType.  */
    fun getGeoLineGenerator(ellipsoid: Ellipsoid, lineType: GeoLineType): GeoLineGenerator
}
